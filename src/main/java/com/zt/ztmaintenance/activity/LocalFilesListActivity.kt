/*
 * Lists the files in the app's downloaded PDF directory, opens a tapped one in PdfActivity, and
 * lets the user delete the whole directory after confirming. Every change to what is shown goes
 * through reloadFiles: resume, pull-to-refresh and deletion. reloadFiles refills the one files
 * list the adapter was built with and then notifies it.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.FileUtils
import com.zt.ztlibrary.View.CustomAlertDialog
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.View.adapters.LocalFilesListAdapter
import com.zt.ztmaintenance.config.AppConfig
import kotlinx.android.synthetic.main.common_listview.*
import java.io.File

class LocalFilesListActivity : BaseActivity() {
  private lateinit var activity: Activity
  private lateinit var adapter: LocalFilesListAdapter
  private val files=ArrayList<File>()
  /**
   * The directory whose contents fill the list. The delete action removes it entirely, after which
   * reloadFiles finds it missing and shows nothing.
   */
  private val pdfDirPath=AppConfig.getMaintenanceDir(this) + "pdf/"

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.common_listview)
    registerLoginOutReceiver()
  }


  private fun registerLoginOutReceiver() {
    activity=this
    val titleView=topBar.inflateTextCenter(object : TopBarClickAdapter() {
      override fun onLeftClick(v: View?) {
        finish()
      }
      override fun onBackClick(v: View?) {
        // Only the positive button deletes, and it reloads right after so the list keeps no stale
        // entries.
        CustomAlertDialog(this@LocalFilesListActivity).builder()
          .setTitle("温馨提示")
          .setMsg("是否删除所有已下载资料")
          .setPositiveButton("确定",View.OnClickListener {
            FileUtils.delete(pdfDirPath)
            reloadFiles()
          })
          .setPositiveButtonColor(ContextCompat.getColor(this@LocalFilesListActivity, R.color.main_color_blue))
          .setNegativeButton("取消",View.OnClickListener { })
          .show()
      }
    })
    titleView.text="已下载"
    titleView.setTextColor(resources.getColor(R.color.black))
    topBar.setBottomLineVisibility(View.VISIBLE)
    val addBtnView=(topBar.inflateIcons(intArrayOf(1,0,0,1))[1]as Map<String,TextView>)["icon"] as TextView

    addBtnView.textSize = 16f
    addBtnView.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
    addBtnView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
    addBtnView.text = "清理缓存"
    addBtnView.setTextColor(resources.getColor(R.color.main_color_blue))



    swipeRefreshView.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
      override fun onRefresh() {
        reloadFiles()
      }
    })

    // The adapter gets the files list itself, so reloadFiles clears and refills it in place
    // instead of assigning a new list. With no entries, the ListView shows emptyView.
    adapter= LocalFilesListAdapter(activity,files)
    listView.adapter=adapter
    listView.emptyView=emptyView
    listView?.onItemClickListener=object : AdapterView.OnItemClickListener{
      override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        var intent= Intent(activity,PdfActivity::class.java)
        intent.putExtra("elevFileName",files[position].name)
        intent.putExtra("pdfUrlPath",files[position].path)
        startActivity(intent)
      }
    }

  }




   override fun onResume() {
    super.onResume()
    reloadFiles()
  }

  private fun reloadFiles(){
    // The refresh spinner is stopped first, so a pull-to-refresh ends even though the listing runs
    // right here on the main thread.
    swipeRefreshView.isRefreshing = false
    files.clear()
    // A missing directory, as after deletion, or an empty one leaves files empty; otherwise the
    // entries are added in the order FileUtils returns them.
    if(FileUtils.isFileExists(pdfDirPath))
    {
      var fileList=FileUtils.listFilesInDir(pdfDirPath)
      if(fileList?.size!!>0)
      {
        files.addAll(fileList)
      }
    }
    adapter.notifyDataSetChanged()
  }

}
