/*
 * Lists fault codes from a local repository, filtered by the elevator name, elevator stid and
 * error code passed in the starting intent. setupViews reads those extras, sets up the top bar and
 * the list, and registers the refresh and load-more handlers. onResume and both handlers all go
 * through queryErrorCodes, which rebuilds the whole list on each call.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ListView
import com.orhanobut.logger.Logger
import com.zt.ztlibrary.View.SearchBar
import com.zt.ztlibrary.View.SwipeRefreshView
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.View.TopBarSwich.TopBarSwitch
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.View.adapters.ErrorCodeListAdapter
import com.zt.ztmaintenance.db.RepositoryErrorCodeUtils
import com.zt.ztmaintenance.db.entity.RepositoryErrorCodeDb

class SelectResultListActivity : BaseActivity() {

    private var loadingMore = false
    private val errorCodes = java.util.ArrayList<RepositoryErrorCodeDb>()

    /**
     * Set in setupViews before the adapter is built with activity!!.
     */
    private var activity: Activity? = null

    private lateinit var adapter: ErrorCodeListAdapter

    private val pageSize = 20
    /**
     * Starts at 1; the load-more handler passes the current value and then increments it.
     */
    private var page = 1

    private var elevatorName = ""
    private var elevatorStid = ""
    private var errorCode = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_selcet_project)
        setupViews()
    }

    private fun setupViews() {
        activity = this@SelectResultListActivity
        elevatorName = intent.getStringExtra("elevName")
        elevatorStid = intent.getStringExtra("elevStid")
        errorCode = intent.getStringExtra("elevErrorCode")
        val topBarSwitch = findViewById<TopBarSwitch>(R.id.topBar)
        val titleView = topBarSwitch.inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(v: View) {
                finish()
            }

            override fun onBackClick(v: View?) {
            }
        })
        titleView.text = "故障查询"
        findViewById<SearchBar>(R.id.searchBar).visibility = View.GONE
        titleView.setTextColor(resources.getColor(R.color.black))

        findViewById<TopBarSwitch>(R.id.topBar).setBottomLineVisibility(View.VISIBLE)
        findViewById<TopBarSwitch>(R.id.topBar).inflateIcons(intArrayOf(1, 0, 0, 0))
        findViewById<SwipeRefreshView>(R.id.swipeRefreshView).setOnRefreshListener {
            loadingMore = false
            queryErrorCodes(page, pageSize)
        }
        findViewById<SwipeRefreshView>(R.id.swipeRefreshView).setOnLoadMoreListener {
            loadingMore = true
            queryErrorCodes(page++, pageSize)
        }


        adapter = ErrorCodeListAdapter(activity!!, errorCodes)
        findViewById<ListView>(R.id.listView).adapter = adapter
        findViewById<ListView>(R.id.listView).emptyView = findViewById(R.id.emptyView)
        findViewById<ListView>(R.id.listView).setOnItemClickListener { parent, view, position, id ->
        }
    }

    /**
     * Querying here instead of in onCreate reloads the list each time the screen comes back to the
     * foreground.
     */
    override fun onResume() {
        super.onResume()
        queryErrorCodes(page, pageSize)

    }

    private fun queryErrorCodes(page: Int, pageSize: Int) {
        // The refresh spinner is stopped first, because the query returns its rows directly and
        // nothing else clears the spinner.
        findViewById<SwipeRefreshView>(R.id.swipeRefreshView).isRefreshing = false
        // Clearing before addAll makes every call replace the list instead of appending to it,
        // whichever handler triggered the call.
        errorCodes.clear()
        errorCodes.addAll(RepositoryErrorCodeUtils.getInstances().selcetErrorContent(elevatorName,elevatorStid,errorCode))
        adapter.notifyDataSetChanged()
        Logger.t("devuser").d("数量>${errorCodes.size}")
    }


}
