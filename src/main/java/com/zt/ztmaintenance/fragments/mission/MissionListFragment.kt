/*
 * Shows a paged, pull-to-refresh list of maintenance missions of one mission type. Each row's
 * action buttons either open other screens or call the view model. Requests go out through
 * loadMissions into MissionViewModel. Results come back through three LiveData observers: one
 * refills the shared missions list, one reacts to finished actions, and one continues the revoke
 * flow. The loadMore and detailRequested flags are shared between the click handlers and these
 * observers, so each is set before the request whose result it qualifies. initViews must run
 * before any load, since loadMissions uses the view model it creates.
 */
package com.zt.ztmaintenance.fragments.mission

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.zt.ztlibrary.View.SwipeRefreshView
import com.zt.ztlibrary.View.TipDialog
import com.zt.ztlibrary.View.TipToast
import com.zt.ztlibrary.beans.MissionBean
import com.zt.ztlibrary.beans.MissionBean.MaintHandlerInfoBean
import com.zt.ztlibrary.network.DeviceUtils
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils
import com.zt.ztmaintenance.Utils.SharePreUtils
import com.zt.ztmaintenance.View.adapters.MissionListAdapter2
import com.zt.ztmaintenance.ViewModels.MissionViewModel
import com.zt.ztmaintenance.activity.ElevatorArchivesActivity
import com.zt.ztmaintenance.activity.RevokeOrderActivity
import com.zt.ztmaintenance.activity.RoutePlanActivity
import com.zt.ztmaintenance.activity.contacts.UrgentIncomingActivity
import com.zt.ztmaintenance.activity.mission.MissionDescriptionActivity2
import com.zt.ztmaintenance.activity.mission.MissionDetailActivity
import com.zt.ztmaintenance.activity.mission.TaskReleaseActivity
import com.zt.ztmaintenance.fragments.BaseFragment
import com.zt.ztmaintenance.request.RequestParams

class MissionListFragment : BaseFragment() {
    private val tag = MissionListFragment::class.java.simpleName

    companion object Factory {
        /**
         * Stores missionType in the arguments bundle under "missionType", where initViews reads it
         * back before the first load.
         */
        fun newInstance(missionType: String): MissionListFragment {
            val bundle = Bundle()
            bundle.putString("missionType", missionType)
            val fragment = MissionListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var activity: Activity
    private lateinit var adapter: MissionListAdapter2
    /**
     * True while the pending request is for the next page, so the missionList observer appends
     * instead of replacing the list.
     */
    private var loadMore = false
    /**
     * Marks that the next mission detail result comes from a revoke confirmation; without it, any
     * detail emission reaching the observer would start a revoke.
     */
    private var detailRequested = false
    private var missionType = "0"
    /**
     * Used both as the requested page size and as the reference the observer compares each reply
     * against to decide whether more pages exist.
     */
    private val pageSize = 20
    /**
     * The same list object is handed to the adapter, so rows change only when this list is mutated
     * and notifyDataSetChanged is called.
     */
    private val missions = ArrayList<MissionBean>()
    private lateinit var missionViewModel: MissionViewModel
    /**
     * Built once and sent as the filter argument of every page request in loadMissions.
     */
    private val filterParam = DeviceUtils.toHexString(0, listOf(
        0x01,
        0x02,
        0x03,
        0x04,
        0x05,
        0x06,
        0x07,
        0x08,
        0x09,
        0x0a,
        0x0b,
        0x0c,
        0x0d,
        0x0e,
        0x0f,
        0x10,
        0x11,
        0x12
    ))

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_rescue_mission, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    // 用户可见时获取列表信息
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // This hint can arrive before onViewCreated; the isInitialized check skips loading until
        // initViews has created the view model, and every later showing reloads the first page.
        if (isVisibleToUser && ::missionViewModel.isInitialized) {
            loadMore = false
            loadMissions(0, pageSize)
        }
    }

    private fun initViews() {
        // Asserts the fragment is attached; the activity is kept for intents, dialogs and toasts.
        activity = getActivity()!!
        val bundle = arguments
        missionType = bundle?.getString("missionType").toString()
        missionViewModel = ViewModelProviders.of(this).get(MissionViewModel::class.java)

        requireView().findViewById<SwipeRefreshView>(R.id.swipeRefreshView)
            .setOnRefreshListener {
                loadMore = false
                loadMissions(0, pageSize)
            }
        requireView().findViewById<SwipeRefreshView>(R.id.swipeRefreshView)
            .setOnLoadMoreListener {
                loadMore = true
                // Load-more uses the current row count as offset, e.g. with 40 rows loaded it asks
                // from offset 40.
                loadMissions(missions.size, pageSize)
            }

        adapter = MissionListAdapter2(activity, missions)
        (requireView().findViewById<ListView>(R.id.listView)).apply {
            this.adapter = this@MissionListFragment.adapter
            emptyView = requireView().findViewById<View>(R.id.emptyView)
            onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
                val intent =
                    Intent(activity, MissionDetailActivity::class.java)
                // The position indexes missions directly; isShowButton is cleared on the list's
                // own element before it is put into the intent.
                val bean = missions[position]
                bean.isShowButton = false
                intent.putExtra("missionBean", bean)
                startActivity(intent)
            }
        }

        // 观察数据
        observeViewModel()
        // 开始加载数据
        loadMissions(0, pageSize)
        // The source argument is the button label, and each branch matches it exactly, so a label
        // with no branch does nothing.
        adapter.setOnBtnCLickListener(object : MissionListAdapter2.ButtonClickListener {
            override fun onBottomButtonClick(
                position: Int,
                source: String,
                bean: MissionBean
            ) {
                // Kept for every button click so the revoke success dialog can pass the same
                // mission to the re-publish screen.
                clickedBean = bean
                when (source) {
                    "出发" -> if (bean.maint_handler_info.size >= 2) {
                        // Departure needs at least two entries in maint_handler_info; with one or
                        // none, a failure toast asks to add a co-worker instead of opening route
                        // planning.
                        val intent =
                            Intent(activity, RoutePlanActivity::class.java)
                        intent.putExtra(
                            "missionBean", bean
                        )
                        startActivity(intent)
                    } else {
                        TipToast.show(
                            activity, "操作失败",
                            "请添加协同工", TipToast.typeDefeat
                        )
                    }
                    "退单" -> {
                        val intent = Intent(
                            activity,
                            RevokeOrderActivity::class.java
                        )
                        intent.putExtra("missionBean", bean)
                        startActivity(intent)
                    }
                    "任务指派" -> {
                        // Assignment, adding a co-worker and reassignment all open
                        // MissionDescriptionActivity2 with the bean, differing only in operateType
                        // "0", "1" or "2".
                        val intent = Intent(
                            activity,
                            MissionDescriptionActivity2::class.java
                        )
                        intent.putExtra("operateType", "0")  // 指派
                        intent.putExtra("missionBean", bean)
                        startActivity(intent)
                    }
                    "电梯档案" -> {
                        val intent =
                            Intent(activity, ElevatorArchivesActivity::class.java)
                        intent.putExtra(
                            "elev_equipment_code",
                            bean.elev_equipment_code
                        )
                        startActivity(intent)
                    }
                    "视频对讲" -> {
                        // The fast-double-click guard drops rapid repeat taps, and both camera and
                        // audio permission must already be granted before the call screen opens.
                        if (!CommonUtils.isFastDoubleClick()) {
                            if (PermissionUtils.isGranted(
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.RECORD_AUDIO
                                )
                            ) {
                                val intent1 = Intent(
                                    activity, UrgentIncomingActivity::class.java
                                )
                                intent1.putExtra(
                                    "elevEquipmentCode",
                                    bean.elev_equipment_code
                                )
                                intent1.putExtra(
                                    "address",
                                    bean.elev_address
                                )
                                startActivity(intent1)
                            } else {
                                ToastUtils.showShort("请设置相机,录音权限！")
                            }
                        }
                    }
                    "领取任务" -> {
                        // Claiming sends a handler list holding only the current user, filled from
                        // stored preferences, together with task_status "1".
                        val list =
                            ArrayList<MaintHandlerInfoBean>()
                        val handlerBean = MaintHandlerInfoBean()
                        handlerBean.maint_staff_name = SharePreUtils.getUsername()
                        handlerBean.maint_staff_id = SharePreUtils.getUserId()
                        handlerBean.maint_staff_phone = SharePreUtils.getUserPhone()
                        handlerBean.maint_staff_photo_url = SharePreUtils.getUserHeader()
                        handlerBean.sip_id = SharePreUtils.getSipAccount()
                        list.add(handlerBean)
                        val params =
                            RequestParams.params()
                        val headers =
                            RequestParams.getCommonHeaderOfParam()
                        params["maint_handler_info"] = list
                        params["task_status"] = "1"
                        missionViewModel.performMissionAction(
                            source,
                            bean.task_type, bean.task_id, headers, params
                        )
                    }
                    "添加协同技工" -> {
                        val intent = Intent(
                            activity,
                            MissionDescriptionActivity2::class.java
                        )
                        intent.putExtra("operateType", "1")  // 添加协同工
                        intent.putExtra("missionBean", bean)
                        startActivity(intent)
                    }
                    "任务撤销" -> if (bean.task_status != "2" && bean.task_status != "9") {
                        // Status 2 or 9 is rejected up front. Confirming does not revoke directly:
                        // it reloads the mission detail so the status is checked again on fresh
                        // data in the mission observer.
                        TipDialog(activity).create()
                            .setMessage("是否确认撤销当前任务，维保技工将看不到这条任务信息")
                            .setCancelable(true)
                            .setPositiveButton("确认") {
                                // Set before the request so the mission observer accepts the
                                // detail that comes back.
                                detailRequested = true
                                missionViewModel.loadMissionDetail(
                                    bean.task_type,
                                    bean.task_id,
                                    RequestParams
                                        .getCommonHeaderOfParam(),
                                    RequestParams.params()
                                )
                            }.setNegativeButton("取消") {
                            }.show()
                    } else {
                        TipToast.show(
                            activity, "任务撤销失败",
                            "任务已开始，无法撤销", TipToast.typeDefeat
                        )
                    }
                    "任务群发" -> {
                    }
                    "任务改派" -> {
                        val intent = Intent(
                            activity,
                            MissionDescriptionActivity2::class.java
                        )
                        intent.putExtra("operateType", "2")  // 改派
                        intent.putExtra("missionBean", bean)
                        startActivity(intent)
                    }
                }
            }

            override fun onHandlerItemClick(handlerBean: MaintHandlerInfoBean) {}
        })
    }

    private fun loadMissions(offset: Int, size: Int) {
        // The page argument is offset plus one, so the first page asks for 1 and, after 20 rows,
        // the next asks for 21.
        val params = RequestParams.getPageParams(
            offset + 1,
            size,
            filterParam
        )
        // Permission id "1003" selects getCommonHeader2; any other id uses the common header.
        val headers =
            if (SharePreUtils.getPermissionId() == "1003") RequestParams.getCommonHeader2() else RequestParams.getCommonHeaderOfParam()
        // Requests every status from 0 to 9, sorted on task_time with a leading minus.
        params["task_status"] = "0,1,2,3,4,5,6,7,8,9"
        params["sort"] = "-task_time"
        missionViewModel.loadMissions(missionType, headers, params)
    }

    /**
     * Assigned in each button click before the action runs, and read only by the revoke success
     * dialog.
     */
    private lateinit var clickedBean: MissionBean

    private fun observeViewModel() {
        missionViewModel.missionList.observe(this, Observer {
            // The refresh indicator is stopped for both first-page and next-page results.
            requireView().findViewById<SwipeRefreshView>(R.id.swipeRefreshView).isRefreshing = false
            // A first-page result replaces the list; a load-more result is appended after the
            // existing rows.
            if (!loadMore) {
                missions.clear()
            }
            missions.addAll(it!!)
            // Only a full page keeps load-more enabled, e.g. 20 rows enable it, while 13 or 0 rows
            // disable it.
            if (it.size != pageSize) {
                requireView().findViewById<SwipeRefreshView>(R.id.swipeRefreshView).setOnLoadMore(false)
            } else {
                requireView().findViewById<SwipeRefreshView>(R.id.swipeRefreshView).setOnLoadMore(true)
            }

            adapter.notifyDataSetChanged()
        })

        missionViewModel.stringResult.observe(this, Observer {
            // Only the revoke result is handled here; other action names that arrive here have no
            // effect.
            when (it) {
                "任务撤销" -> {
                    val tipDialog = TipDialog(activity).create()
                        .setMessage("撤销成功")
                        .setCancelable(true)
                        .setPositiveButton("重新发布") {
                            val intent = Intent(
                                activity,
                                TaskReleaseActivity::class.java
                            )
                            intent.putExtra("revokeMission", clickedBean)
                            startActivity(intent)
                        }.setNegativeButton("关闭") {
                        }
                    tipDialog.show()
                    // The success dialog dismisses itself after 4000 ms if it is still open. The
                    // first page is then reloaded so the revoked task shows its new state.
                    Handler().postDelayed(Runnable { tipDialog.dismiss2() }, 4000)
                    loadMore = false
                    loadMissions(0, pageSize)
                }
            }
        })

        missionViewModel.mission.observe(this, Observer {
            // Emissions not requested by a revoke confirmation are ignored. The flag is cleared at
            // once so one detail result starts at most one revoke.
            if (!detailRequested) return@Observer
            detailRequested = false
            // The status is checked again on the freshly loaded mission; if it is now 2 or 9, the
            // revoke is refused with the same failure toast as the button check.
            if (it.task_status != "2" && it.task_status != "9") {
                val params = RequestParams.params()
                val headers =
                    RequestParams.getCommonHeaderOfParam()
                params["task_status"] = "10" //10--已撤销
                missionViewModel.performMissionAction(
                    "任务撤销", it.task_type, it.task_id, headers,
                    params
                )
            } else {
                TipToast.show(
                    activity, "任务撤销失败",
                    "任务已开始，无法撤销", TipToast.typeDefeat
                )
            }
        })
    }
}
