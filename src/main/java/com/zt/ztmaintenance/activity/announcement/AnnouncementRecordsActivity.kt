/*
 * Shows a paged list of running announcements: page 0 is reloaded on resume, on pull-to-refresh
 * and after a date range is picked, and load-more appends the next page. Every request goes
 * through AnnouncementReportViewModel, and one observer receives each result. That observer reads
 * the loadingMore flag, set just before each request, to decide whether to replace or append to
 * the records list the adapter shows. startTime and endTime start empty, are set only by the date
 * dialog, and are then reused by every later request.
 */
package com.zt.ztmaintenance.activity.announcement

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zt.ztlibrary.View.DoubleDatePickerDialog
import com.zt.ztlibrary.View.SwipeRefreshView
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.View.TopBarSwich.TopBarSwitch
import com.zt.ztmaintenance.Beans.AnnouncementBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.SharePreUtils
import com.zt.ztmaintenance.View.adapters.AnnounceListAdapter
import com.zt.ztmaintenance.ViewModels.AnnouncementReportViewModel
import com.zt.ztmaintenance.activity.BaseActivity
import com.zt.ztmaintenance.request.RequestParams
import java.io.Serializable
import java.text.SimpleDateFormat

class AnnouncementRecordsActivity : BaseActivity() {
    private val tag = "AnnouncementRecordsActivity"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_announcement_records)
        initViews()
    }

    /**
     * Load-more uses records.size as the offset, so after two full pages of 20 the next request
     * asks for offset 40.
     */
    private val pageSize = 20
    private val records = ArrayList<AnnouncementBean>()
    private lateinit var adapter: AnnounceListAdapter
    private lateinit var announcementReportViewModel: AnnouncementReportViewModel
    private lateinit var dateDialog: DoubleDatePickerDialog
    /**
     * Only onLoadMore sets this true; every other request path resets it to false so the observer
     * clears records before adding the new page.
     */
    private var loadingMore = false
    private lateinit var mAct: Activity
    private fun initViews() {
        mAct = this
        val topBar = findViewById<TopBarSwitch>(R.id.topBar).inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(v: View) {
                finish()
            }

            override fun onBackClick(v: View) {
                // dateDialog is lateinit and is built by initDateDialog at the end of initViews,
                // so this callback depends on that call having run.
                dateDialog.show()
            }
        })
        topBar.text = "公告列表"
        topBar.setTextColor(resources.getColor(R.color.black))
        // Entry 0 of the returned list gets the back icon; entry 1 gets the date icon, blue text,
        // padding and wrap-content sizing.
        val path = findViewById<TopBarSwitch>(R.id.topBar).inflateIcons(intArrayOf(1, 0, 0, 1))
        path[0]["icon"]!!.setBackgroundResource(R.drawable.icon_back_bule)
        val p0 = path[1]["icon"]!!
        p0.setBackgroundResource(R.drawable.icon_date)
        p0.setTextColor(resources.getColor(R.color.main_color_blue))
        p0.textSize = 15f
        p0.setPadding(35,9,35,9)
        p0.layoutParams.width=ViewGroup.LayoutParams.WRAP_CONTENT
        p0.layoutParams.height=ViewGroup.LayoutParams.WRAP_CONTENT
        // Only permission ids 1003 and 3001 see the button that opens the management screen; for
        // every other id it is hidden.
        if (SharePreUtils.getPermissionId() == "1003" || SharePreUtils.getPermissionId() == "3001"){
            findViewById<ImageView>(R.id.btnAnnouncement).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.btnAnnouncement).setOnClickListener {
                startActivity(Intent(mAct,AnnouncementManagementActivity::class.java))

            }
        }else{
            findViewById<ImageView>(R.id.btnAnnouncement).visibility = View.GONE
        }

        announcementReportViewModel = ViewModelProviders.of(this).get(AnnouncementReportViewModel::class.java)
        findViewById<SwipeRefreshView>(R.id.swipeRefreshView).setOnRefreshListener (object:SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                loadingMore = false
                // A refresh asks for page 0 under the current date range, the same range that later
                // load-more requests use.
                requestRecords(0, pageSize, startTime, endTime)
            }
        })
        findViewById<SwipeRefreshView>(R.id.swipeRefreshView).setOnLoadMoreListener(object:
            SwipeRefreshView.OnLoadMoreListener{
            override fun onLoadMore() {
                loadingMore = true//上拉加载
                requestRecords(records.size, pageSize,startTime, endTime)
            }
        })
        adapter = AnnounceListAdapter(mAct, records)
        findViewById<ListView>(R.id.listView).adapter = adapter
        findViewById<ListView>(R.id.listView).emptyView = findViewById(R.id.emptyView)
        // The observer is attached here in onCreate, before onResume sends the first request.
        observeData()
        adapter.setOnBtnCLickListener(object: AnnounceListAdapter.OnBtnClickListener {
            override fun onDetails(bean: AnnouncementBean) {
                val intent = Intent(mAct,AnnouncementManagementActivity::class.java)
                intent.putExtra("isShow",false)
                // The bean is passed as Serializable; the details path sends isShow=false, while
                // onBlack sends edit=true instead.
                intent.putExtra("bean",bean as Serializable)
                startActivity(intent)
            }
            override fun onBlack(bean: AnnouncementBean) {
                val intent = Intent(mAct,AnnouncementManagementActivity::class.java)
                intent.putExtra("edit",true)
                intent.putExtra("bean",bean as Serializable)
                startActivity(intent)
            }
        })
        initDateDialog()
    }

    override fun onResume() {
        super.onResume()
        // Each time the screen comes to the foreground, including the first start, the list is
        // replaced from offset 0 using the current range.
        loadingMore = false
        requestRecords(0, pageSize, startTime, endTime)
    }

    var startTime = ""
    var endTime = ""
    /**
     * Paging params come from getPageParams(offset, limit), then fixed requester and data_status
     * values and the date range are added; the range stays empty until a range is picked.
     */
    private fun requestRecords(offset: Int, limit: Int, start_time: String, end_time: String) {
        val paramsMap = RequestParams.getPageParams(offset, limit)
        paramsMap["requester"] = "wyapp"
        paramsMap["data_status"] = "running"
        // 加多的搜索参数
        paramsMap["start_time"] = start_time
        paramsMap["end_time"] = end_time
        val requestBody = RequestParams.getCommonHeaderOfParam()
        announcementReportViewModel.loadAnnouncements(requestBody, paramsMap)
    }

    private fun observeData() {
        announcementReportViewModel.getAnnouncements().observe(this, Observer {
            // The refresh indicator stops on every result; it!! throws if the LiveData delivers
            // null.
            findViewById<SwipeRefreshView>(R.id.swipeRefreshView).isRefreshing = false
            if (!loadingMore) {
                records.clear()
            }
            records.addAll(it!!)
            adapter.notifyDataSetChanged()
        })

    }

    private fun initDateDialog() {
        dateDialog = DoubleDatePickerDialog(mAct)
        // The lambda parameters shadow the fields, hence this.startTime; parse then format
        // normalises each date to yyyy-MM-dd, e.g. a one-digit month becomes two digits, and parse
        // throws ParseException on input it cannot read.
        dateDialog.setCallback { startTime, endTime ->
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
            this.startTime = simpleDateFormat.format(simpleDateFormat.parse(startTime))
            this.endTime = simpleDateFormat.format(simpleDateFormat.parse(endTime))
            loadingMore = false
            requestRecords(0, pageSize, this.startTime, this.endTime)
        }
    }
}
