/*
 * Shows a grid of four work-order categories and marks which of them currently return any tasks.
 * When the view is created, and again each time the fragment becomes visible, it starts a chain of
 * four requests through MissionViewModel, one per category type code. Each response comes back
 * through the observed missionList. It sets that category's flag, fires the next request and
 * refreshes the grid. loadStage and chainRunning carry the chain's position across these
 * callbacks. Tapping a cell opens WorkOrderConfirmActivity with that category's type code.
 */
package com.zt.ztmaintenance.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.GridView
import androidx.collection.ArrayMap
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.zt.ztlibrary.View.TopBarSwich.TopBarSwitch
import com.zt.ztlibrary.beans.MissionBean
import com.zt.ztlibrary.network.DeviceUtils
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.View.adapters.ApprovalManageGridAdapter
import com.zt.ztmaintenance.ViewModels.MissionViewModel
import com.zt.ztmaintenance.activity.mission.WorkOrderConfirmActivity
import com.zt.ztmaintenance.request.RequestParams

class ApprovalFragment :
    BaseFragment() {
    /**
     * Which response the chain expects next, from 0 to 3. It goes 0 → 1 → 2 → 3 and then wraps
     * back to 0 when the last response is handled.
     */
    private var loadStage: Int = 0
    /**
     * True from the first request of a chain until its last response, so only one chain runs.
     */
    private var chainRunning = false
    private lateinit var activity: Activity
    private lateinit var missionViewModel: MissionViewModel
    private lateinit var adapter: ApprovalManageGridAdapter
    /**
     * Each response sets the flag of its own type, true or false.
     */
    private var hasRepairData = false
    private var hasRescueData = false
    private var hasMaintainData = false
    private var hasOtherData = false

    /**
     * Kept in the same order as titles, so icon i belongs to grid cell i.
     */
    private val iconIds = intArrayOf(
        R.drawable.icon_repair,
        R.drawable.icon_rescue,
        R.drawable.icon_maintain,
        R.drawable.icon_other
    )


    private var noteFlags = booleanArrayOf(
        false,
        false,
        false,
        false,
        false,
        false
    )


    private val titles = arrayOf(
        "维修工单", "救援工单",
        "维保工单", "其它任务"
    )


    /**
     * This same map instance is handed to the adapter. onTasksLoaded swaps its "note" entry in
     * place before notifying, so the adapter itself is never rebuilt.
     */
    private val adapterData = ArrayMap<String, Any>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.activity_approve_manage2, container,
            false
        )
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Throws if the fragment is not attached. Later, tap handlers use this reference to build
        // intents.
        activity = getActivity()!!;
        requireView().findViewById<TopBarSwitch>(R.id.topBar).inflateTextCenter(TopBarListener()).run {
            text = "工单确认"
            // Scoped to the fragment rather than the view. It must exist before observeTasks and
            // loadInitialTasks run below.
            missionViewModel = ViewModelProviders.of(this@ApprovalFragment)
                .get(MissionViewModel::class.java)
            setTextColor(this@ApprovalFragment.resources.getColor(R.color.black))
            requireView().findViewById<TopBarSwitch>(R.id.topBar)
                .inflateIcons(intArrayOf(0, 0, 0, 0))
            requireView().findViewById<TopBarSwitch>(R.id.topBar).setBottomLineVisibility(0)

        }

        adapterData.put("text", titles)
        adapterData.put("icon", iconIds)
        adapterData.put("note", noteFlags)
        adapter = ApprovalManageGridAdapter(activity, adapterData)
        requireView().findViewById<GridView>(R.id.gridView).adapter = adapter

        requireView().findViewById<GridView>(R.id.gridView).setOnItemClickListener(object :
            AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Grid position maps to a type code: 0 → "1", 1 → "3", 2 → "0", 3 → "2". These are
                // the same codes the load chain requests, in the same order.
                when (titles[position]) {
                    "维修工单" -> {
                        var intent =
                            Intent(activity, WorkOrderConfirmActivity::class.java)
                        intent.putExtra("type", "1");
                        startActivity(intent);
                    }

                    "救援工单" -> {
                        var intent =
                            Intent(activity, WorkOrderConfirmActivity::class.java)
                        intent.putExtra("type", "3");
                        startActivity(intent);
                    }

                    "维保工单" -> {
                        var intent =
                            Intent(activity, WorkOrderConfirmActivity::class.java)
                        intent.putExtra("type", "0");
                        startActivity(intent);
                    }
                    "自检任务" -> {
                        var intent =
                            Intent(activity, WorkOrderConfirmActivity::class.java)
                        intent.putExtra("type", "4");
                        startActivity(intent);
                    }
                    "校验任务" -> {
                        var intent =
                            Intent(activity, WorkOrderConfirmActivity::class.java)
                        intent.putExtra("type", "5");
                        startActivity(intent);
                    }
                    "其它任务" -> {
                        var intent =
                            Intent(activity, WorkOrderConfirmActivity::class.java)
                        intent.putExtra("type", "2");
                        startActivity(intent);
                    }

                }
            }
        })
        observeTasks()
        loadInitialTasks()
    }

    /**
     * This can be called before onViewCreated, while missionViewModel is still uninitialized. The
     * isInitialized check skips the load in that case.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            if (::missionViewModel.isInitialized) {
                loadInitialTasks()
            }
        }
    }

    private fun loadInitialTasks() {
        // A chain under way already covers this load; a second would take its replies.
        if (chainRunning) return
        chainRunning = true
        // The first link of the chain asks for type "1", and its response is handled at stage 0.
        // All four requests share status "3,5,8".
        loadTasks("3,5,8", "1")
    }

    private fun loadTasks(status: String, type: String) {
        val params = RequestParams.params()
        params.put("sort", "-task_time")
        params.put("task_status", status)
        // The requested field list is built by DeviceUtils.toHexString from the index list below,
        // with index 15 left out.
        params.put(
            "fileds",
            DeviceUtils.toHexString(
                0,
                intArrayOf(
                    1,
                    2,
                    3,
                    4,
                    5,
                    6,
                    7,
                    8,
                    9,
                    10,
                    11,
                    12,
                    13,
                    14,
                    16,
                    17,
                    18
                ).toList()
            )
        )
        // The result is not returned here. It arrives later through the missionList observer
        // registered in observeTasks.
        missionViewModel.loadMissions(type, RequestParams.getCommonHeaderOfParam(), params)
    }

    private fun observeTasks() {
        // The cast expects missionList to post only List<MissionBean>. Any other value throws
        // ClassCastException.
        // Registered once per fragment, so a recreated view does not add a second observer.
        if (missionViewModel.missionList.hasObservers()) return
        missionViewModel.missionList.observe(this, Observer<Any> { result ->
            onTasksLoaded(result as List<MissionBean>)
        })
    }


    // Each stage records whether its task type has entries, then requests the next type.
    private fun onTasksLoaded(result: List<MissionBean>) {
        when (loadStage) {
            0 -> {
                // An empty list clears the flag. For example, 0 results gives false and 2 results
                // gives true.
                hasRepairData = result.size > 0
                loadTasks("3,5,8", "3")
                loadStage++
            }
            1 -> {
                hasRescueData = result.size > 0
                loadTasks("3,5,8", "0")
                loadStage++
            }
            2 -> {
                hasMaintainData = result.size > 0
                loadTasks("3,5,8", "2")
                loadStage++
            }

            3 -> {
                hasOtherData = result.size > 0
                // Resetting both values here lets the next loadInitialTasks start a fresh chain at
                // stage 0.
                loadStage = 0
                chainRunning = false
            }
        }
        // Rebuilt in grid order on every response, so note i matches titles[i]. Types not yet
        // re-queried in the current chain keep their flags from the previous chain.
        noteFlags = booleanArrayOf(
            hasRepairData,
            hasRescueData,
            hasMaintainData,
            hasOtherData
        )
        adapterData.put("note", noteFlags)
        adapter.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object ApprovalFragmentFactory {
        fun create(): ApprovalFragment {
            return ApprovalFragment()
        }
    }

}
