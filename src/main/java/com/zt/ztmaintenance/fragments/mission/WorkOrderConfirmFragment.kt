/*
 * Shows a paged list of missions filtered by task status and mission type, both read from the
 * arguments that newInstance puts in place. Every fetch goes through requestData, which builds
 * page parameters and asks MissionViewModel to load. Results come back through the missionList
 * LiveData observed in observeData. The shared loadingMore flag tells that observer whether to
 * replace the missions list or append to it, and the adapter draws that same list in place.
 * Tapping a row opens MissionDetailActivity for a result, and a result code equal to requestCode
 * reloads the first page.
 */
package com.zt.ztmaintenance.fragments.mission

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.orhanobut.logger.Logger
import com.zt.ztlibrary.View.SwipeRefreshView
import com.zt.ztlibrary.beans.MissionBean
import com.zt.ztlibrary.network.DeviceUtils
import com.zt.ztmaintenance.Beans.ErrorInfoBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.View.adapters.MissionAdapter
import com.zt.ztmaintenance.ViewModels.MissionViewModel
import com.zt.ztmaintenance.activity.mission.MissionDetailActivity
import com.zt.ztmaintenance.fragments.BaseFragment
import com.zt.ztmaintenance.request.RequestParams
import kotlinx.android.synthetic.main.fragment_policy_management.*
import java.io.Serializable

/**
 *工单签收
 */
class WorkOrderConfirmFragment : BaseFragment() {
    private val logTag = "ztmaintenance"
    private lateinit var adapter: MissionAdapter
    private lateinit var mAct: Activity
    private lateinit var missionViewModel: MissionViewModel
    private val pageSize = 20
    /**
     * The adapter is built over this same list, and the list is changed in place and then followed
     * by notifyDataSetChanged; reassigning it would leave the adapter showing the old list.
     */
    private var missions = ArrayList<MissionBean>()
    private var taskStatus = "0"
    private var loadingMore = false
    private var missionType = "0"
    /**
     * Passed to startActivityForResult and also compared against the returned resultCode in
     * onActivityResult.
     */
    private var requestCode = 1001
    companion object {
        fun newInstance(
            taskStatus: String,
            missionType: String
        ): WorkOrderConfirmFragment {
            val args = Bundle()
            args.putString("taskStatus", taskStatus)
            args.putString("missionType", missionType)
            val fragment = WorkOrderConfirmFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_policy_management, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView(){
        mAct = activity!!
        // toString on a null String? gives the text "null", so a missing argument becomes "null"
        // rather than keeping the "0" default.
        taskStatus = arguments?.getString("taskStatus").toString()
        missionType = arguments?.getString("missionType").toString()
        missionViewModel = ViewModelProviders.of(this)[MissionViewModel::class.java]
        swipeRefreshView.setOnRefreshListener {
            loadingMore = false
            requestData(taskStatus,0, pageSize, missionType)
        }

        swipeRefreshView.setOnLoadMoreListener(object : SwipeRefreshView.OnLoadMoreListener {
            override fun onLoadMore() {
                loadingMore = true
                // The offset is the number of items already held; for example, after two full
                // pages of 20 the next request starts at 40.
                requestData(taskStatus,missions.size, pageSize, missionType)
            }
        })

        adapter = MissionAdapter(mAct, missions, taskStatus)
        listView.adapter = adapter
        listView.emptyView = emptyView

        listView.setOnItemClickListener { parent, view, position, id ->
            val intent = Intent(mAct, MissionDetailActivity::class.java)
            // The position indexes missions directly, which matches the rows because the adapter
            // is built over the same list.
            intent.putExtra("missionBean", missions[position] as Serializable)
            startActivityForResult(intent, requestCode)
        }
        observeData()
    }


    private fun requestData(taskStatus: String, offset: Int, limit: Int, missionType: String){
        val reqMap = RequestParams.getPageParams(offset, limit)
        reqMap.put("sort","-task_time")
        reqMap.put("task_status", taskStatus) //task_status
        reqMap.put("fileds",DeviceUtils.toHexString(0, listOf(1,2,3,4,5,6,7,8,9,10,11,12,13,14,16,17,18)))
        val headers = RequestParams.getCommonHeaderOfParam()
        missionViewModel.loadMissions(missionType, headers, reqMap)
    }

    private fun observeData(){
        missionViewModel.missionList.observe(viewLifecycleOwner, Observer<List<MissionBean>>{ it ->
            swipeRefreshView.setRefreshing(false)
            if (!loadingMore){
                missions.clear()
            }
            // it!! throws if the LiveData ever emits null.
            missions.addAll(it!!)
            // A short page means there is nothing more to load
            if (it.size != pageSize){
                // For example, a page of 7 turns load-more off while a page of 20 keeps it on, and
                // a later full page turns it back on.
                swipeRefreshView.setOnLoadMore(false)
            }else{
                swipeRefreshView.setOnLoadMore(true)
            }
            adapter.notifyDataSetChanged()
        })

        missionViewModel.errorInfo.observe(viewLifecycleOwner, Observer<ErrorInfoBean> {
            // The ?. calls let a null ErrorInfoBean be logged with null parts instead of throwing.
            val str = "errorInfo:${it?.interfaceName} | ${it?.errorCode} | ${it?.errorBody}"
            Logger.t(logTag).d(str)
        })
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The detail screen reports a change by returning the request code as its result
        if (resultCode == this.requestCode){
            requestData(taskStatus,0, pageSize, missionType)
        }
    }

    override fun onResume() {
        super.onResume()
        // Clearing the flag makes the observer replace the list rather than append to it, so
        // returning to the screen shows a fresh first page.
        loadingMore = false
        requestData(taskStatus,0, pageSize, missionType)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
