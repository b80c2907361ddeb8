/*
 * Lists missions of one task status and mission type, fetched page by page through
 * MissionViewModel and shown with MissionListAdapter. Every fetch goes through fetchMissions,
 * which also adds any dates set by filterByDate. The first page is requested on each onResume and
 * on pull-to-refresh, and load-more continues from the current count. Results and errors come back
 * as LiveData. The isLoadingMore flag is set before each request and tells the observer whether to
 * replace or append.
 */
package com.zt.ztmaintenance.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.orhanobut.logger.Logger
import com.zt.ztlibrary.View.SwipeRefreshView
import com.zt.ztlibrary.beans.MissionBean
import com.zt.ztlibrary.network.DeviceUtils
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.View.adapters.MissionListAdapter
import com.zt.ztmaintenance.ViewModels.MissionViewModel
import com.zt.ztmaintenance.request.RequestParams
import com.zt.ztmaintenance.activity.mission.MissionDetailActivity
import java.io.Serializable

class PolicyManagementFragment : BaseFragment() {
    companion object {
        /**
         * Stores taskStatus and missionType in the arguments under those keys, which onViewCreated
         * reads back.
         */
        fun newInstance(taskStatus: String, missionType: String) = PolicyManagementFragment().apply {
            arguments = Bundle().apply {
                putString("taskStatus", taskStatus)
                putString("missionType", missionType)
            }
        }
    }

    private lateinit var mAct: Activity
    private val TAG4 = "PolicyManagementFragment"
    private var taskStatus: String = "0"
    private var missionType: String = "0"

    private val pageSize = 20
    private lateinit var missionViewModel: MissionViewModel
    private lateinit var adapter: MissionListAdapter
    private var missions = ArrayList<MissionBean>()
    private var isLoadingMore = false

    /**
     * Empty means no date limit. Once filterByDate sets these, they apply to every later fetch,
     * including load-more and the refetch in onResume.
     */
    private var startTime = ""
    private var endTime = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_policy_management, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mAct = activity!!
        // If an argument is missing, toString on the null result gives the text "null", which
        // replaces the "0" default.
        taskStatus = arguments?.getString("taskStatus").toString()
        missionType = arguments?.getString("missionType").toString()

        missionViewModel = ViewModelProviders.of(this).get(MissionViewModel::class.java)

        requireView().findViewById<SwipeRefreshView>(R.id.swipeRefreshView).setOnRefreshListener({
            isLoadingMore = false
            fetchMissions(taskStatus, 0, pageSize, missionType)
        })
        requireView().findViewById<SwipeRefreshView>(R.id.swipeRefreshView).setOnLoadMoreListener ({
            isLoadingMore = true
            fetchMissions(taskStatus, missions.size, pageSize, missionType)
        })

        adapter = MissionListAdapter(mAct, missions, missionType)
        requireView().findViewById<ListView>(R.id.listView).adapter = adapter
        requireView().findViewById<ListView>(R.id.listView).emptyView = requireView().findViewById(R.id.emptyView)
        observeViewModel()

        requireView().findViewById<ListView>(R.id.listView).onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            val intent = Intent(mAct, MissionDetailActivity::class.java)
            // The position indexes the same list the adapter shows, so the clicked row maps to its
            // MissionBean.
            intent.putExtra("missionBean", missions[position] as Serializable)
            startActivity(intent)
        }
    }

    private fun fetchMissions(missionStatus: String, page: Int, pageSize: Int, missionType: String) {
        // page is 0 for a refresh and the held count for load-more. One is added before the paging
        // parameters are built, so a refresh sends 1.
        val requestParams = RequestParams.getPageParams(page+1, pageSize)
        requestParams.put("sort", "-task_time")
        requestParams.put("task_status", missionStatus)
        if(!TextUtils.isEmpty(startTime)) {
            requestParams.put("start_time", startTime)
        }
        if(!TextUtils.isEmpty(endTime)) {
            requestParams.put("end_time", endTime)
        }
        requestParams.put("fileds", DeviceUtils.toHexString(
                                                0,
                                              listOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18)
                                                )
                          )

        val _request_params = RequestParams.getCommonHeaderOfParam()

        // No result is returned here. It arrives later through missionList or errorInfo, which
        // observeViewModel handles.
        missionViewModel.loadMissions(missionType, _request_params, requestParams)
    }

    private fun observeViewModel() {
        val missionsObserver = Observer<List<MissionBean>> { newMissions ->
            requireView().findViewById<SwipeRefreshView>(R.id.swipeRefreshView).isRefreshing = false

            if(!isLoadingMore) {
                missions.clear()
            }

            missions.addAll(newMissions!!)

            // A short page turns paging off: 20 results keep load-more on, while 7 or 0 turn it
            // off until a full page comes back.
            if(newMissions.size != pageSize) {
                requireView().findViewById<SwipeRefreshView>(R.id.swipeRefreshView).setOnLoadMore(false)
            } else {
                requireView().findViewById<SwipeRefreshView>(R.id.swipeRefreshView).setOnLoadMore(true)
            }

            adapter.notifyDataSetChanged()
        }
        missionViewModel.missionList.observe(viewLifecycleOwner, missionsObserver)

        // On failure the spinner stops and the error is only logged, and the held missions stay as
        // they were.
        missionViewModel.errorInfo.observe(viewLifecycleOwner) { errorInfo ->
            requireView().findViewById<SwipeRefreshView>(R.id.swipeRefreshView).isRefreshing = false
            Logger.t(TAG4)
                .d("errorInfo:" + errorInfo?.interfaceName + " | " + errorInfo?.errorCode + " | " + errorInfo?.errorBody)
        }
    }

    fun filterByDate(startTime2: String, endTime2: String) {
        startTime = startTime2
        endTime = endTime2
        // Cleared so the filtered results replace the list instead of being appended.
        isLoadingMore = false
        fetchMissions(taskStatus, 0, pageSize, missionType)
    }

    override fun onResume() {
        super.onResume()

        // This also runs on first display, so the list is refetched from the start each time the
        // fragment resumes.
        isLoadingMore = false
        fetchMissions(taskStatus, 0, pageSize, missionType)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
