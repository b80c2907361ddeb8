/*
 * Lists alarm or early-warning missions in a paged, pull-to-refresh list and opens a mission's
 * detail screen from a button in a row. The alarmType argument decides which kind loadData
 * requests from AlarmInfomationViewModel. Refresh and load-more share the missions list and the
 * loadingMore flag, and the missions observer either replaces or extends that list. A row button
 * sends a detail request through MissionViewModel and raises detailRequested. The mission observer
 * starts MissionDetailActivity only while that flag is up.
 */
package com.zt.ztmaintenance.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zt.ztlibrary.View.SwipeRefreshView
import com.zt.ztlibrary.beans.MissionBean
import com.zt.ztlibrary.network.DeviceUtils
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.View.adapters.AlarmInformationListAdapter
import com.zt.ztmaintenance.ViewModels.AlarmInfomationViewModel
import com.zt.ztmaintenance.ViewModels.MissionViewModel
import com.zt.ztmaintenance.activity.mission.MissionDetailActivity
import com.zt.ztmaintenance.request.RequestParams

class AlarmInformationFragment : BaseFragment() {
    companion object {
        /**
         * The type travels in the arguments bundle under "alarmType", so it survives fragment
         * re-creation.
         */
        fun newInstance(alarmType: String): AlarmInformationFragment {
            val bundle = Bundle()
            bundle.putString("alarmType", alarmType)
            val fragment = AlarmInformationFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Built once from the task types 1 through 18 and passed into the parameters of every page
     * request.
     */
    private val taskTypes = DeviceUtils.toHexString(0, IntArray(18) { i -> i + 1 }.toList())
    private lateinit var activity: Activity
    private var alarmType: String = "0"  //alarm=报警 early_warning=预警
    private lateinit var alarmViewModel: AlarmInfomationViewModel
    private lateinit var missionViewModel: MissionViewModel
    private lateinit var adapter: AlarmInformationListAdapter
    private val pageSize = 20
    private var loadingMore = false
    private var detailRequested = false
    private val missions = ArrayList<MissionBean>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_policy_management, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        activity = requireActivity()
        // If the argument is missing, toString on null gives the string "null". That matches
        // neither branch in loadData, so no missions are ever requested.
        alarmType = arguments?.getString("alarmType").toString()
        alarmViewModel = ViewModelProviders.of(this).get(AlarmInfomationViewModel::class.java)
        missionViewModel = ViewModelProviders.of(this).get(MissionViewModel::class.java)

        requireView().findViewById<SwipeRefreshView>(R.id.swipeRefreshView).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                loadingMore = false
                loadData(0, pageSize)
            }
        })
        requireView().findViewById<SwipeRefreshView>(R.id.swipeRefreshView).setOnLoadMoreListener(object : SwipeRefreshView.OnLoadMoreListener {
            override fun onLoadMore() {
                loadingMore = true
                // The offset equals the number of rows shown: after two pages of 20, missions.size
                // is 40, so the next request skips 40.
                loadData(missions.size, pageSize)
            }
        })
        adapter = AlarmInformationListAdapter(activity, missions, alarmType)
        requireView().findViewById<ListView>(R.id.listView).adapter = adapter
        requireView().findViewById<ListView>(R.id.listView).emptyView = requireView().findViewById<View>(R.id.emptyView)

        adapter.setOnBtnCLickListener(object : AlarmInformationListAdapter.OnBtnClickListener {
            override fun onBtnClick(bean: MissionBean) {
                val taskType = bean.task_type
                val taskId = bean.task_id
                val query_string = RequestParams.getCommonHeaderOfParam()
                val form_data = RequestParams.params()
                // The flag is raised before the request so that the next mission value is treated
                // as the answer to this press.
                detailRequested = true
                missionViewModel.loadMissionDetail(taskType, taskId, query_string, form_data)
            }
        })

        observeViewModels()

        loadData(0, pageSize)
    }

    private fun loadData(skip: Int, limit: Int) {
        val query_string = RequestParams.getPageParams(skip, limit, taskTypes)
        // Every page carries the same status filter and sort, so load-more pages continue the
        // ordering of the first page.
        query_string["task_status"] = "0,1,2,3,4,5,6,7,8,9,10"
        query_string["sort"] = "-task_time"
        // "alarm" requests with the key "alarm" and "early_warning" with the key "alert". Any
        // other type sends nothing and the list stays empty.
        if (alarmType == "alarm") {
            val form_data = RequestParams.getCommonHeaderOfParam()
            alarmViewModel.loadMissions("alarm", form_data, query_string)
        } else if (alarmType == "early_warning") {
            val form_data = RequestParams.getCommonHeaderOfParam()
            alarmViewModel.loadMissions("alert", form_data, query_string)
        }
    }

    private fun observeViewModels() {
        alarmViewModel.getMissions().observe(this, Observer { list ->
            requireView().findViewById<SwipeRefreshView>(R.id.swipeRefreshView).isRefreshing = false
            if (!loadingMore) {
                missions.clear()
            }
            missions.addAll(list)
            adapter.notifyDataSetChanged()
        })
        // A detail requested by a button press starts MissionDetailActivity with that mission attached.
        missionViewModel.mission.observe(this, Observer {
            // A newly registered observer is handed the last stored mission, so without this check
            // a rebuilt view would reopen the previous detail. The flag is cleared before
            // navigating, so one press opens at most one screen.
            if (!detailRequested) return@Observer
            detailRequested = false
            val intent = Intent(activity, MissionDetailActivity::class.java)
            intent.putExtra("missionBean", it)
            startActivity(intent)
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
