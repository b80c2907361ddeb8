/*
 * Shows a paged list of technical files for one elevator name and opens a chosen file as a PDF,
 * downloading it to a local cache first when needed. The name comes from the "elevName" extra.
 * Each request goes through RepositoryReportViewModel, and a single LiveData observer applies
 * every result to the records list the adapter shares. The loadingMore flag, set before each
 * request, decides whether a result replaces the list or extends it. pageNumber tracks the last
 * page asked for.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.orhanobut.logger.Logger
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.FileCallBack
import com.zt.ztlibrary.View.SwipeRefreshView
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztmaintenance.Beans.RepositoryTechfilesBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils
import com.zt.ztmaintenance.View.adapters.RepositoryFilesAdapter
import com.zt.ztmaintenance.ViewModels.RepositoryReportViewModel
import com.zt.ztmaintenance.config.AppConfig
import com.zt.ztmaintenance.request.RequestParams
import kotlinx.android.synthetic.main.common_listview.*
import okhttp3.Call
import java.io.File

class RrandFilesListActivity : BaseActivity() {


    private lateinit var mAct : Activity
    private lateinit var repositoryReportViewModel : RepositoryReportViewModel
    private lateinit var adapter: RepositoryFilesAdapter
    private var loadingMore = false
    private var TAG = "RrandFilesActivity"
    /**
     * The adapter holds this same list object, so it is changed only in place and followed by
     * notifyDataSetChanged.
     */
    private var records = ArrayList<RepositoryTechfilesBean.RecordsBean>()
    private val pageSize = 20
    /**
     * Sent as the page to request. Load-more increments it and then sends the new value.
     */
    private var pageNumber = 1
    private var elevName = ""
    /**
     * Set on each download and read again when the download completes, to build the path handed to
     * PdfActivity.
     */
    private var pdfDir = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_listview)
        registerLoginOutReceiver()
    }

    /**
     * Does the screen setup: title, refresh and load-more listeners, adapter, the result observer
     * and item clicks.
     */
    private fun registerLoginOutReceiver() {
        mAct = this@RrandFilesListActivity
        // Serves both as the top bar title and as the filter sent with every page request.
        elevName = intent.getStringExtra("elevName")
        topBar.inflateTextCenter(object : TopBarClickAdapter() {
            override fun onBackClick(view: View?) {

            }

            override fun onLeftClick(view: View?) {
                finish()
            }
        }).also {
            it.setText(elevName)
            it.setTextColor(resources.getColor(R.color.black))
        }
        topBar.setBottomLineVisibility(View.VISIBLE)
        topBar.inflateIcons(intArrayOf(1, 0, 0, 0))
        repositoryReportViewModel = ViewModelProviders.of(this).get(RepositoryReportViewModel::class.java)
        swipeRefreshView.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // With loadingMore false, the result replaces the whole list. The request starts
                // again from the first page.
                loadingMore = false
                pageNumber = 1
                requestRecords(pageNumber, pageSize)
            }

        })
        swipeRefreshView.setOnLoadMoreListener(object : SwipeRefreshView.OnLoadMoreListener {
            override fun onLoadMore() {
                loadingMore = true
                // Advances the page counter, then requests that page
                requestRecords(++pageNumber, pageSize)
            }

        })
        adapter = RepositoryFilesAdapter(mAct, records)
        listView.adapter = adapter
        listView.emptyView = emptyView
        // Registers the observer that applies each page result to records.
        showForceLogoutDialog()

        listView.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The position indexes records directly, the same list the adapter shows.
                val recordsBean = records.get(position)
                downloadRecord(recordsBean)

            }

        })
    }

    /**
     * Each return to the foreground, including first start and coming back from PdfActivity,
     * reloads page 1 and replaces the list, so pages added by scrolling are dropped.
     */
    override fun onResume() {
        super.onResume()
        loadingMore = false
        pageNumber = 1
        requestRecords(pageNumber, pageSize)
    }

    /**
     * Requests exactly the page it is given. Callers update the pageNumber field themselves before
     * calling.
     */
    private fun requestRecords(pageNumber: Int, pageSize: Int) {
        val params = RequestParams.getPageParams(pageNumber, pageSize)
        params.put("elevName", elevName.toString())
        val c = RequestParams.getCommonHeaderOfParam()
        repositoryReportViewModel.loadTechfiles(c, params)
    }


    private fun showForceLogoutDialog() {
        repositoryReportViewModel.getTechfilesLiveData().observe(this, object : Observer<RepositoryTechfilesBean> {
            // With pageSize 20, a refresh leaves up to 20 records, and a following load-more for
            // page 2 appends, giving up to 40. A null records field throws at the !!.
            override fun onChanged(t: RepositoryTechfilesBean) {
                swipeRefreshView.isRefreshing = false
                if (!loadingMore)
                    records.clear()
                records.addAll(t.records!!)
                adapter.notifyDataSetChanged()
            }
        })
    }




    /**
     * The cache path is the maintenance dir plus "pdf/" plus elevFileName and ".pdf"; a record
     * named A maps to .../pdf/A.pdf. An existing file opens with no network call. Otherwise
     * elevFileLocal is fetched into that same path, so a later tap finds it cached.
     */
    private fun downloadRecord(recordsBean : RepositoryTechfilesBean.RecordsBean) {
        val elevFileLocal = recordsBean.elevFileLocal
        CommonUtils.showLoadingProgress(mAct, "正在缓存中...")
        pdfDir = AppConfig.getMaintenanceDir(this) + "pdf/"
        val fileName = recordsBean.elevFileName+".pdf"
        val file = File(pdfDir, fileName)
        if (file.exists()) {
            CommonUtils.dismissLoadingProgress()
            openPdf(file.getName(), file.getPath())

        } else {
            OkHttpUtils.d()
                    .a(elevFileLocal)
                    .a()
                    .b(object : FileCallBack(pdfDir,fileName){
                        override fun inProgress(progress: Float, total: Long, id: Int) {
                            Logger.t(TAG).d("更新progress："+progress)
                        }

                        // On failure the dialog closes and the error is only logged; nothing
                        // opens.
                        override fun onError(call: Call, e: Exception, id: Int) {
                            CommonUtils.dismissLoadingProgress()
                            Logger.t(TAG).e(e, "download failed")
                        }
                        override fun onResponse(response: File, id: Int) {
                            CommonUtils.dismissLoadingProgress()
                            openPdf(recordsBean.elevFileName, "$pdfDir$fileName")
                        }

                    })

        }
    }



    /**
     * Passes the display name and local file path to PdfActivity as extras.
     */
    private fun openPdf(elevFileName: String,pdfUrlPath: String) {
        startActivity(Intent(mAct, PdfActivity::class.java).apply {
            putExtra("elevFileName", elevFileName)
            putExtra("pdfUrlPath", pdfUrlPath)
        })
    }
}
