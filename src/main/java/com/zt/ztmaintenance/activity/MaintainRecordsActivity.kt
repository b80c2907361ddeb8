/*
 * Shows a paged list of mission records for one piece of equipment, with the record kind and
 * equipment code taken from the launching Intent. The setup method reads the extras, sets the
 * title and record type, and wires pull-to-refresh and load-more to fetchMissions. fetchMissions
 * asks MissionViewModel for a page, and the missionList observer either replaces or appends to the
 * shared missions list. The loadingMore flag carries the choice between replace and append from
 * the listener that started a request to the observer that handles its result. Tapping a row opens
 * MissionDetailActivity with that row's MissionBean.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zt.ztlibrary.View.SearchBar
import com.zt.ztlibrary.View.SwipeRefreshView
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.View.TopBarSwich.TopBarSwitch
import com.zt.ztlibrary.beans.MissionBean
import com.zt.ztlibrary.network.DeviceUtils
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.View.adapters.MaintenanceRecordsListAdapter
import com.zt.ztmaintenance.ViewModels.MissionViewModel
import com.zt.ztmaintenance.activity.mission.MissionDetailActivity
import com.zt.ztmaintenance.request.RequestParams
import java.io.Serializable

class MaintainRecordsActivity : BaseActivity() {

    /**
     * Gets the same missions list instance, so the observer only has to change that list and call
     * notifyDataSetChanged.
     */
    private lateinit var adapter: MaintenanceRecordsListAdapter
    private lateinit var activity: Activity
    private var tag = "MaintainRecordsActivity"
    private val pageSize=20
    private val missions = ArrayList<MissionBean>()
    /**
     * Stays "" when the "type" extra matches none of the four known values.
     */
    private var recordType = ""
    private var equipmentCode = ""
    private lateinit var missionViewModel: MissionViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_selcet_project)
        registerLoginOutReceiver()
    }

    /**
     * Must run after setContentView, because every view it looks up comes from that layout.
     */
    private fun registerLoginOutReceiver() {
        activity = this
        var tvTitle:TextView = findViewById<TopBarSwitch>(R.id.topBar).inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(view: View) {
                finish()
            }

            override fun onBackClick(view: View) {
            }
        })
        // Both extras are required, and !! throws NullPointerException if either is missing.
        val type = intent.getStringExtra("type")!!
        var equipmentCode = intent.getStringExtra("elev_equipment_code")!!
        this.equipmentCode = equipmentCode

        // Maps the Intent type to the title and to the record type sent to loadMissions, for
        // example "maintain" gives "1" and "rescue" gives "3".
        if (type == "maintain") {
            tvTitle.text = "维修记录"
            recordType="1"
        } else if (type == "maintenance") {
            tvTitle.text = "维保记录"
            recordType="0"
        }else if (type == "other") {
            tvTitle.text = "其它任务记录"
            recordType="2"
        }else if (type == "rescue") {
            tvTitle.text = "救援记录"
            recordType="3"
        }


        tvTitle.setTextColor(ContextCompat.getColor(activity, R.color.FC33))
        var list =
            findViewById<TopBarSwitch>(R.id.topBar).inflateIcons(intArrayOf(1, 0, 0, 1))
        val map = list[0] as Map<String, *>
        val right = map["icon"] as TextView
        right.setBackgroundResource(R.drawable.icon_back_bule)

        val searchBar = findViewById<SearchBar>(R.id.searchBar)
        searchBar.visibility=View.GONE

        missionViewModel =
            ViewModelProviders.of(this).get(MissionViewModel::class.java)
        // A refresh clears loadingMore so that the next result replaces the list, and it asks
        // again from offset 0.
        findViewById<SwipeRefreshView>(R.id.swipeRefreshView).setOnRefreshListener(object :SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                loadingMore=false
                fetchMissions(0,pageSize)
            }
        })
        // Asks for the page after what is already loaded, for example offset 40 once two pages of
        // 20 are shown.
        findViewById<SwipeRefreshView>(R.id.swipeRefreshView).setOnLoadMoreListener(object :SwipeRefreshView.OnLoadMoreListener{
            override fun onLoadMore() {
                loadingMore=true
                fetchMissions(missions.size,pageSize)
            }
        })

        adapter = MaintenanceRecordsListAdapter(activity, missions, type)
        findViewById<ListView>(R.id.listView).adapter = adapter
        findViewById<ListView>(R.id.listView).emptyView = findViewById<View>(R.id.emptyView)

        // Attaches the missionList observer before the first request is made.
        showForceLogoutDialog()
        fetchMissions(0,pageSize)

        // The position indexes missions directly, which matches the order the adapter shows.
        findViewById<ListView>(R.id.listView).setOnItemClickListener(object :AdapterView.OnItemClickListener{
            override fun onItemClick(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                var intent = Intent(
                    activity,
                    MissionDetailActivity::class.java
                )
                intent.putExtra(
                    "missionBean",
                    missions[position] as Serializable
                )
                startActivity(intent)
            }

        })
    }

    /**
     * Worked out once when the activity is built and passed to every page request.
     */
    private val headerKey=DeviceUtils.toHexString(0,
        intArrayOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 18).toList())
    private fun fetchMissions(startPosition:Int,pageSize:Int) {
        // Passes the zero-based offset plus one, so offset 0 becomes 1 and offset 20 becomes 21.
        val params = RequestParams.getPageParams(startPosition+1, pageSize,headerKey)
        // Each request filters on status "5" and on this equipment code, and sorts by
        // "-task_time".
        params.put("task_status", "5")
        params.put("elev_equipment_code", equipmentCode)
        params.put("sort", "-task_time")
        val header = RequestParams.getCommonHeaderOfParam()
        missionViewModel.loadMissions(recordType,header, params)
    }
    /**
     * Set by the refresh and load-more listeners, and read by the observer when the matching
     * result arrives.
     */
    private var loadingMore=false

    private fun showForceLogoutDialog() {
        // Turns off the refresh spinner, merges the page into missions, and decides whether
        // load-more stays on.
        missionViewModel.missionList.observe(this, Observer {
            findViewById<SwipeRefreshView>(R.id.swipeRefreshView).isRefreshing = false
            if(!loadingMore){
                missions.clear()
            }
            // A null emission throws here, because of the !!.
            missions.addAll(it!!)
            //如果数据长度小于pageSize，说明已经没有更多数据了，不再开启svr的loadmorelistener；否则就开启
            if(it.size!=pageSize){
                findViewById<SwipeRefreshView>(R.id.swipeRefreshView).setOnLoadMore(false)
            }else{
                findViewById<SwipeRefreshView>(R.id.swipeRefreshView).setOnLoadMore(true)
            }
            adapter.notifyDataSetChanged()
        })
    }
}
