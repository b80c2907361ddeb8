/*
 * Shows a paged, pull-to-refresh list of records for one elevator equipment code, with the record
 * kind and the code both taken from the launching intent. Setup wires the refresh and load-more
 * gestures to requestAlarms, which builds paging params and asks AlarmInfomationViewModel to load.
 * The observer registered in showForceLogoutDialog then replaces or extends the shared missions
 * list that the adapter displays. The loadingMore flag, set by whichever gesture fired, tells that
 * observer which to do, and tapping a row opens AlarmDetailActivity with that row's MissionBean.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.beans.MissionBean
import com.zt.ztlibrary.network.DeviceUtils
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.View.adapters.AlarmRecordsListAdapter
import com.zt.ztmaintenance.ViewModels.AlarmInfomationViewModel
import com.zt.ztmaintenance.request.RequestParams
import kotlinx.android.synthetic.main.activity_selcet_project.*

class AlarmRecordsActivity : BaseActivity() {

    private lateinit var activity: Activity
    // Set just before each request and read when the result arrives: false makes the next result
    // replace the list, true appends to it.
    private var loadingMore = false
    private lateinit var adapter: AlarmRecordsListAdapter
    private lateinit var alarmViewModel: AlarmInfomationViewModel
    private var tag: String = "MaintainRecordsActivity"
    // Load-more uses the current list size as the skip, so with 40 rows shown the next request
    // starts at 40 and asks for 20.
    private  val pageSize=20
    // Shared with the adapter, which displays this same list; it is changed in place so
    // notifyDataSetChanged shows the new rows, and row clicks index into it.
    private var missions = ArrayList<MissionBean>()
    private  var type=""//alarm=报警  early_warning=告警  call_the_police=预警
    private  var elevEquipmentCode=""
    // Passed to RequestParams.getPageParams on every page request.
    private val requestKey=DeviceUtils.toHexString(0, intArrayOf(1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18
    ).toList())

    override fun onCreate(saveInstanceState: Bundle?) {
        super.onCreate(saveInstanceState)
        setContentView(R.layout.activity_selcet_project)
        registerLoginOutReceiver()
    }


    // Sets the title from the intent's type, hides the search bar, wires the swipe gestures and
    // list, registers the result observer, then sends the first page request.
    private fun registerLoginOutReceiver() {
        activity = this
        val tvTitle = topBar.inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(v: View?) {
                finish()
            }

            override fun onBackClick(v: View?) {
            }
        })
        // Both extras are assigned to non-null String fields, so a missing extra throws here.
        type=intent.getStringExtra("type")
        elevEquipmentCode=intent.getStringExtra("elev_equipment_code")
        // Any type outside these three leaves the title text unchanged.
        if(type=="alarm"){
            tvTitle.text="报警记录"
        }else if(type=="early_warning"){
            tvTitle.text="告警记录"
        }else if(type=="call_the_police"){
            tvTitle.text="预警记录"
        }
        tvTitle.setTextColor(ContextCompat.getColor(activity, R.color.FC33))
        val map = topBar.inflateIcons(intArrayOf(1, 0, 0, 0))[0]
        // The !! and the cast throw unless the first icon map holds a TextView under "icon".
        val ivLeft = map["icon"]!! as TextView
        ivLeft.setBackgroundResource(R.drawable.icon_back_bule)
        searchBar.visibility = View.GONE

        alarmViewModel=ViewModelProviders.of(this).get(AlarmInfomationViewModel::class.java)
        swipeRefreshView.setOnRefreshListener {
            loadingMore = false
            requestAlarms(0, pageSize)
        }
        swipeRefreshView.setOnLoadMoreListener {
            loadingMore = true
            requestAlarms(missions.size, pageSize)
        }
        adapter=AlarmRecordsListAdapter(activity,missions)
        listView.adapter=adapter
        listView.emptyView=emptyView
        showForceLogoutDialog()
        requestAlarms(0,pageSize)

        listView.onItemClickListener=AdapterView.OnItemClickListener { adapterView, view, i, l ->
            //跳转到详情界面
            val intent= Intent(activity,AlarmDetailActivity::class.java)
            intent.putExtra("waitAcceptMissionBean",missions[i])
            startActivity(intent)
        }
    }

    // Results come back through the observer, not a return value; the view-model endpoint is
    // "alarm" for type alarm and "alert" for early_warning.
    private fun requestAlarms(skip:Int,limit:Int) {
        val map = RequestParams.getPageParams(skip,limit,requestKey)
        map["task_status"] = "5"
        map["sort"] = "-task_time"
        map["elev_equipment_code"] = elevEquipmentCode
        if (type == "alarm") {
            val header = RequestParams.getCommonHeaderOfParam()
            alarmViewModel.loadMissions("alarm",header, map)
        }else if(type == "early_warning"){
            val header = RequestParams.getCommonHeaderOfParam()
            alarmViewModel.loadMissions("alert",header, map)
        }

    }

    // With 20 rows shown, a 20-row result leaves 20 rows when loadingMore is false and 40 when it
    // is true; the spinner is stopped either way.
    private fun showForceLogoutDialog() {
        alarmViewModel.getMissions().observe(this, Observer<List<MissionBean>> { missionList ->
            swipeRefreshView.isRefreshing = false
            if (!loadingMore) {
                missions.clear()
            }
            // The !! throws if the view model publishes a null list.
            missions.addAll(missionList!!)
            adapter.notifyDataSetChanged()
        })
    }
}
