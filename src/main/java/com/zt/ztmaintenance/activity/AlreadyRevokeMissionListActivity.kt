/*
 * Lists tasks with status "10" for the missionType given in the intent, with pull-to-refresh,
 * load-more and a re-publish action. requestMissions builds page params and filters, then asks
 * MissionViewModel to load. The observer set in registerLoginOutReceiver replaces or extends the
 * shared missions list and turns load-more off when a page comes back short. loadingMore, set by
 * the gesture that fired, decides between replacing and appending, and row taps open
 * MissionDetailActivity with the tapped bean.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.beans.MissionBean
import com.zt.ztlibrary.network.DeviceUtils
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.SharePreUtils
import com.zt.ztmaintenance.View.adapters.MissionListAdapter2
import com.zt.ztmaintenance.ViewModels.MissionViewModel
import com.zt.ztmaintenance.activity.mission.MissionDetailActivity
import com.zt.ztmaintenance.activity.mission.TaskReleaseActivity
import com.zt.ztmaintenance.request.RequestParams
import kotlinx.android.synthetic.main.activity_already_revoke_mission_list.*
import java.text.SimpleDateFormat
import java.util.Date

class AlreadyRevokeMissionListActivity : BaseActivity() {
    private lateinit var activity: Activity
    private var loadingMore = false
    private lateinit var adapter: MissionListAdapter2
    private lateinit var missionViewModel: MissionViewModel
    private var missionType=""
    /**
     * Every request sent from this screen filters task_status to this value.
     */
    private var taskStatus="10"
    private var pageSize = 20
    private val missions = ArrayList<MissionBean>()
    /**
     * Passed to RequestParams.getPageParams on every request.
     */
    private val requestKey=DeviceUtils.toHexString(0, intArrayOf(1,2,4,6,7,9,13,14,15).toList())

    override fun onCreate(saveInstanceState: Bundle?) {
        super.onCreate(saveInstanceState)
        setContentView(R.layout.activity_already_revoke_mission_list)
        activity = this
        val tvTitle = topBar.inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(v: View?) {
                finish()
            }

            override fun onBackClick(v: View?) {
            }
        })
        tvTitle.text = "已撤销任务"
        topBar.setBottomLineVisibility(View.VISIBLE)
        // Assigned to a non-null String, so a missing extra throws here; requestMissions compares
        // it with "0", "1" and "3".
        missionType=intent.getStringExtra("missionType")
        missionViewModel = ViewModelProviders.of(this).get(MissionViewModel::class.java)
        // Must run after missionViewModel is set, because the observer reads
        // missionViewModel.missionList.
        registerLoginOutReceiver()
        swipeRefreshView.setOnRefreshListener {
            loadingMore = false
            requestMissions(0, pageSize)
        }
        swipeRefreshView.setOnLoadMoreListener {
            loadingMore = true
            // The skip passed is the number of rows already loaded; requestMissions adds 1 before
            // sending it.
            requestMissions(missions.size, pageSize)
        }
        revokeListView.emptyView= emptyView
        adapter = MissionListAdapter2(activity,missions)
        revokeListView.adapter=adapter
        revokeListView.setOnItemClickListener { adapterView, view, i, l ->
            val intent=Intent(activity, MissionDetailActivity::class.java)
            intent.putExtra("missionBean",missions[i])
            startActivity(intent)
        }
        // Only the button labelled "重新发布" does anything; it hands that MissionBean to
        // TaskReleaseActivity under "revokeMission".
        adapter.setOnBtnCLickListener(object : MissionListAdapter2.ButtonClickListener{
            override fun onBottomButtonClick(missionState: Int, btnCharact: String, missionBean: MissionBean) {
                when(btnCharact){
                    "重新发布" ->{//重新发布
                        val intent= Intent(activity, TaskReleaseActivity::class.java)
                        intent.putExtra("revokeMission",missionBean)
                        startActivity(intent)
                    }
                }
            }

            override fun onHandlerItemClick(maintHandlerInfoBean: MissionBean.MaintHandlerInfoBean) {

            }
        })
        requestMissions(0, pageSize)
    }

    /**
     * Load-more stays enabled only when a page holds exactly pageSize rows: 20 rows keeps it on,
     * while 7 or 0 turns it off until a later full page turns it back on.
     */
    private fun registerLoginOutReceiver() {

        missionViewModel.missionList.observe(this, Observer { missionsList ->
            swipeRefreshView.isRefreshing = false
            if (!loadingMore) {
                missions.clear()
            }
            missions.addAll(missionsList!!)
            if(missionsList.size!=pageSize){
                swipeRefreshView.setOnLoadMore(false)
            }else{
                swipeRefreshView.setOnLoadMore(true)
            }
            adapter.notifyDataSetChanged()
        })
    }
    private fun requestMissions(skip:Int,limit:Int){
        // The skip sent is one more than the caller's value: refresh sends 1, and load-more after
        // 20 rows sends 21.
        val map= RequestParams.getPageParams(skip+1,limit,requestKey)
        map["task_status"]=taskStatus
        map["sort"]="-task_time"
        val sdf=SimpleDateFormat("yyyy-MM-dd")
        val calendar=Date()
        // For type "0" only, end_time is two days ahead (2*24*60*60*1000 = 172800000 ms) as
        // yyyy-MM-dd; format, parse and format again keeps just the date, so a request made on day
        // D sends D+2.
        if(missionType=="0"){
            map["end_time"]=sdf.format(sdf.parse(sdf.format(calendar.time+2*24*60*60*1000L)))
        }
        // Only for permission id "3001" is an interval read from SharePreUtils by type (3, 1 or 0)
        // and sent with getCommonHeader2; other users get getCommonHeaderOfParam and no interval.
        if(SharePreUtils.getPermissionId()=="3001"){
            var time=""
            when{
                missionType=="3"->{//维修类型 3=救援 0 = 保养 1 = 维修
                    time=SharePreUtils.getRescueOverTime()
                }
                missionType=="1"->{
                    time=SharePreUtils.getRepairOverTime()
                }
                missionType=="0"->{
                    time=SharePreUtils.getMaintOverTime()
                }
            }
            // Type "0" sends the interval as completion_time; every other type sends it as
            // arrival_time.
            if(missionType=="0"){
                map["completion_time"]=time//打卡完成类型的时间间隔
            }else{
                map["arrival_time"]=time//到达类型的时间间隔
            }
            val header=RequestParams.getCommonHeader2()
            missionViewModel.loadMissions(missionType!!,header,map)
        }else{
            val header=RequestParams.getCommonHeaderOfParam()
            missionViewModel.loadMissions(missionType!!,header,map)
        }
    }
}
