/*
 * Lists the current user's leave requests with pull-to-refresh and offset-based paging, and opens
 * the request screen either empty (new request) or with a chosen item. Refresh, load-more and
 * onResume each set loadingMore before asking the view model for a page. The single LiveData
 * observer reads that flag to decide whether the returned page replaces leaveList or is appended
 * to it. The adapter holds the same list instance, so the list is changed in place and the adapter
 * is notified.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zt.ztlibrary.View.SwipeRefreshView
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztmaintenance.Beans.LeaveApproveListBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.SharePreUtils
import com.zt.ztmaintenance.View.adapters.LeaveRequestListAdapter
import com.zt.ztmaintenance.ViewModels.LeaveApproveViewModel
import kotlinx.android.synthetic.main.activity_leave_request_list.*

class LeaveRequestListActivity : BaseActivity() {

    private lateinit var mAct: Activity
    private val TAG = LeaveRequestListActivity::class.java.simpleName
    private lateinit var viewModel: LeaveApproveViewModel
    private lateinit var adapterLeave: LeaveRequestListAdapter
    // Shared with the adapter, so it is never reassigned, only cleared and filled.
    private val leaveList = ArrayList<LeaveApproveListBean>()
    // Read by the observer: false replaces the list, true appends the next page.
    private var loadingMore = false
    // Load-more uses the current size as its offset; with 40 rows loaded, the next request asks
    // for 20 rows from offset 40.
    private val pageSize = 20
    private lateinit var userId: String

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leave_request_list)
        mAct = this

        topBar.inflateTextCenter(object : TopBarClickAdapter() {
            override fun onBackClick(view: View?) {
                // The top bar's back action opens the request screen with no extra, as a new
                // request.
                val intent = Intent(mAct, LeaveRequestActivity::class.java)
                startActivity(intent)
            }

            override fun onLeftClick(view: View?) {
                finish()
            }
        }).text = "请假申请"

        // The returned item at index 1 is restyled from an icon into the text label that sits
        // beside the title.
        val items = topBar.inflateIcons(intArrayOf(1, 0, 0, 1))
        topBar.setBottomLineVisibility(View.VISIBLE)
        (items[1]["icon"] as TextView).apply {
            textSize = 16f
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            text = "新增"
        }

        userId = SharePreUtils.getUserId()
        viewModel = ViewModelProviders.of(this).get(LeaveApproveViewModel::class.java)
        swipeRefreshView.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                loadingMore = false
                // A refresh always restarts from offset 0, so its page replaces the whole list.
                viewModel.loadUserLeaves(userId, "", "", 0, pageSize)
            }
        })
        swipeRefreshView.setOnLoadMoreListener(object : SwipeRefreshView.OnLoadMoreListener {
            override fun onLoadMore() {
                loadingMore = true
                viewModel.loadUserLeaves(userId, "", "", leaveList.size, pageSize)
            }
        })

        adapterLeave = LeaveRequestListAdapter(mAct, leaveList)
        listView.adapter = adapterLeave
        // The empty view shows whenever the adapter has no rows.
        listView.emptyView = emptyView

        listView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val intent = Intent(mAct, LeaveRequestActivity::class.java)
                // The item's bean is passed under this key so the request screen opens with that
                // request.
                intent.putExtra("leaveInfoBean", leaveList[position])
                startActivity(intent)
            }
        }


        viewModel.leaveList.observe(this, Observer {
            // Stops the spinner for both refresh and load-more results.
            swipeRefreshView.isRefreshing = false
            if (!loadingMore) {
                leaveList.clear()
            }
            // A null value posted to the LiveData throws here.
            leaveList.addAll(it!!)
            adapterLeave.notifyDataSetChanged()
        })

        // Together with onResume, the first start issues two requests from offset 0; each result
        // replaces the list, so no rows are duplicated.
        viewModel.loadUserLeaves(userId, "", "", 0, pageSize)

    }

    //刷新数据
    override fun onResume() {
        super.onResume()
        // Resetting the flag makes the page returned after coming back replace the list, so
        // changes made on the request screen show.
        loadingMore = false
        viewModel.loadUserLeaves(userId, "", "", 0, pageSize)
    }


}
