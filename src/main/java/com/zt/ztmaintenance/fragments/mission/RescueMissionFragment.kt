/*
 * Shows a paged, pull-to-refresh list of missions for one type and status, both taken from the
 * newInstance arguments, and sends each row's action buttons either to other screens or to
 * MissionViewModel requests. loadMissions builds the query maps and asks the view model, and
 * results come back through three LiveData observers that observeViewModel registers once. The
 * missions list is shared with the adapter, and loadingMore decides whether a result replaces it
 * or extends it. Button handlers store clickBean before any request, and the result dialogs read
 * it later. Withdrawing a mission takes two requests: a detail load flagged by detailRequested,
 * then a status change.
 */
package com.zt.ztmaintenance.fragments.mission

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.blankj.utilcode.util.PermissionUtils
import com.zt.ztlibrary.View.CallDialog
import com.zt.ztlibrary.View.TipDialog
import com.zt.ztlibrary.View.TipToast
import com.zt.ztlibrary.beans.MissionBean
import com.zt.ztlibrary.network.DeviceUtils
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CallUtils
import com.zt.ztmaintenance.Utils.CommonUtils
import com.zt.ztmaintenance.Utils.ProjectDialogUtil
import com.zt.ztmaintenance.Utils.SharePreUtils
import com.zt.ztmaintenance.View.adapters.MissionListAdapter2
import com.zt.ztmaintenance.ViewModels.MissionViewModel
import com.zt.ztmaintenance.activity.RevokeOrderActivity
import com.zt.ztmaintenance.activity.RoutePlanActivity
import com.zt.ztmaintenance.activity.contacts.UrgentIncomingActivity
import com.zt.ztmaintenance.activity.mission.MissionDescriptionActivity2
import com.zt.ztmaintenance.activity.mission.MissionDetailActivity
import com.zt.ztmaintenance.activity.mission.TaskReleaseActivity
import com.zt.ztmaintenance.fragments.BaseFragment
import com.zt.ztmaintenance.request.RequestParams
import kotlinx.android.synthetic.main.fragment_rescue_mission.*
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date

class RescueMissionFragment: BaseFragment() {

    companion object Factory{
        /**
         * Puts both strings into the arguments bundle under the keys that setupViews reads back,
         * so a fragment built here knows which list to show.
         */
        fun newInstance(missionType: String, missionStatus: String): RescueMissionFragment{
            val bundle = Bundle()
            bundle.putString("missionType", missionType)
            bundle.putString("missionStatus", missionStatus)

            val fragment = RescueMissionFragment()
            fragment.arguments =  bundle

            return fragment
        }
    }

    /**
     * These defaults are replaced in setupViews from the arguments. missionType then picks the
     * date filter, the overtime setting and the view-model call in loadMissions.
     */
    private var missionStatus = "0"
    private var missionType = "3"
    private lateinit var mAct: Activity
    private lateinit var missionViewModel: MissionViewModel
    private lateinit var adapter: MissionListAdapter2
    /**
     * The same row count is requested on every refresh and every load-more.
     */
    private var pageSize = 20
    private var clickPosition = 0
    /**
     * True only between a load-more request and its result. While it is false, the next result
     * replaces the list instead of being appended.
     */
    private var loadingMore = false
    /**
     * Set just before the withdraw detail load, so the mission observer acts only on the detail
     * this fragment asked for.
     */
    private var detailRequested = false
    /**
     * Set on every bottom-button click and read by the success dialogs. Reading it before any such
     * click throws UninitializedPropertyAccessException.
     */
    private lateinit var clickBean: MissionBean
    private val TAG = RescueMissionFragment::class.java.simpleName
    /**
     * The adapter holds this same list, so every change to it is followed by notifyDataSetChanged.
     */
    private val missions = ArrayList<MissionBean>()
    /**
     * Computed once from the fixed integer list and passed as the filter argument of every page
     * request.
     */
    private val typeFilter = DeviceUtils.toHexString(0, intArrayOf(1,2,4,6,7,9,13,14,15).toList())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_rescue_mission, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()
    }

    private fun setupViews(){
        // Throws if the fragment is detached. Every dialog, toast and intent below uses mAct as
        // its context.
        mAct = activity!!
        missionType = arguments?.getString("missionType").toString()
        missionStatus = arguments?.getString("missionStatus").toString()
        // The guard keeps the view model and its observers from being created again when the view
        // is rebuilt, which would otherwise register duplicate observers.
        if (!this::missionViewModel.isInitialized) {
            missionViewModel = ViewModelProviders.of(this).get(MissionViewModel::class.java) as MissionViewModel

            observeViewModel()
        }

        // A refresh clears loadingMore so that the result replaces the list with the first page.
        swipeRefreshView.setOnRefreshListener {
            loadingMore = false
            loadMissions(0, pageSize)
        }

        // Passes the current row count as the start value. For example, with 20 rows loaded,
        // loadMissions(20, 20) asks getPageParams for 21 and 20.
        swipeRefreshView.setOnLoadMoreListener {
            loadingMore = true
            loadMissions(missions.size, pageSize)
        }

        this.listView.emptyView = emptyView
        adapter = MissionListAdapter2(mAct, missions)
        listView.adapter = adapter
        // Opens the detail screen with the whole tapped bean, without setting clickBean.
        listView.setOnItemClickListener { _, _, position, _ ->
            val intent = Intent(mAct, MissionDetailActivity::class.java)
            intent.putExtra("missionBean", missions[position] as Serializable)
            startActivity(intent)
        }

        adapter.setOnBtnCLickListener(object : MissionListAdapter2.ButtonClickListener{

            // Builds the dialog title from the handler's name. The dialog returns a type: "phone"
            // dials the number, while "video" and "voice" go through CallUtils.isGranted with the
            // sip id, and the boolean tells video from voice.
            override fun onHandlerItemClick(bean: MissionBean.MaintHandlerInfoBean) {
                val title = "是否呼叫维保技工" + bean.getMaint_staff_name()

                val callDialog = CallDialog(mAct, title, bean.getSip_id(), bean.getMaint_staff_phone())
                callDialog.setOnCallConfirmListener(object: CallDialog.OnCallConfirmListener {
                    override fun onConfirm(type: String, sip_id: String, maint_staff_phone: String) {
                        when (type) {
                            "phone" -> CallUtils.callPhone(maint_staff_phone, mAct)
                            "video" -> CallUtils.isGranted(true, sip_id)
                            "voice" -> CallUtils.isGranted(false, sip_id)
                        }
                    }
                })
                callDialog.show()
            }

            // Dispatches on the button label the adapter passes in. Position and bean are stored
            // first, so the result observers can refer back to this row.
            override fun onBottomButtonClick(position: Int, source: String, mission: MissionBean) {
                this@RescueMissionFragment.clickPosition = position
                this@RescueMissionFragment.clickBean = mission

                when(source){
                    "出发" -> {
                        // Departing needs at least two entries in the handler list. With only one,
                        // a failure toast asks the user to add a co-worker.
                        if (mission.getMaint_handler_info().size >= 2) {
                            val intent = Intent(mAct, RoutePlanActivity::class.java)
                            intent.putExtra("missionBean", mission as Serializable)
                            startActivity(intent)
                        } else {
                            TipToast.show(mAct, "操作失败","请添加协同工", TipToast.typeDefeat)
                        }
                    }

                    "退单" -> {
                        // The revoke-order screen gets the whole bean and handles the rest.
                        val intent = Intent(mAct, RevokeOrderActivity::class.java)
                        intent.putExtra("missionBean", mission as Serializable)
                        startActivity(intent)
                    }

                    "任务指派" -> {
                        // Assign, add-co-worker and reassign all open MissionDescriptionActivity2,
                        // told apart only by operateType "0", "1" and "2".
                        val intent = Intent(mAct, MissionDescriptionActivity2::class.java)
                        intent.putExtra("operateType", "0")
                        intent.putExtra("missionBean", mission as Serializable)
                        startActivity(intent)
                    }

                    "任务改派" -> {
                        val intent = Intent(mAct, MissionDescriptionActivity2::class.java)
                        intent.putExtra("operateType", "2")
                        intent.putExtra("missionBean", mission as Serializable)
                        startActivity(intent)
                    }

                    "添加协同技工" -> {
                        val intent = Intent(mAct, MissionDescriptionActivity2::class.java)
                        intent.putExtra("operateType", "1")
                        intent.putExtra("missionBean", mission as Serializable)
                        startActivity(intent)
                    }

                    "任务群发" -> {}

                    "任务撤销" -> {
                        // A first check against the locally held status: "2" or "9" refuses at
                        // once. Otherwise the withdraw goes through the confirm dialog and a fresh
                        // detail load.
                        if (mission.getTask_status() == "2" || mission.getTask_status() == "9") {
                            TipToast.show(mAct, "任务撤销失败", "任务已开始，无法撤销", TipToast.typeDefeat)
                        }
                        else {
                            TipDialog(mAct)
                                .create()
                                .setMessage("是否确认撤销当前任务，维保技工将看不到这条任务信息")
                                .setCancelable(true)
                                .setPositiveButton("确认", View.OnClickListener {
                                    val taskType1 = mission.getTask_type()
                                    val taskId1 = mission.getTask_id()
                                    val map2 = RequestParams.getCommonHeaderOfParam()
                                    val map3 = RequestParams.params()
                                    // The flag is set before the request so that the mission
                                    // observer will process the reply.
                                    detailRequested = true
                                    missionViewModel.loadMissionDetail(taskType1, taskId1, map2, map3)
                                })
                                .setNegativeButton("取消", View.OnClickListener { })
                                .show()
                        }
                    }

                    "视频对讲" -> {
                        // Drops rapid repeat taps, then opens the intercom screen only if both
                        // camera and audio permissions are already granted. Otherwise it only
                        // shows a toast.
                        if (CommonUtils.isFastDoubleClick()) return

                        if (PermissionUtils.isGranted("android.permission.CAMERA", "android.permission.RECORD_AUDIO")) {
                            val intent = Intent(mAct, UrgentIncomingActivity::class.java)
                            intent.putExtra("elevEquipmentCode", mission.getElev_equipment_code())
                            intent.putExtra("address", mission.getElev_address())
                            startActivity(intent)
                        } else {
                            com.blankj.utilcode.util.ToastUtils.showShort("请设置相机,录音权限！")
                        }
                    }

                    "领取任务" -> {
                        // The loading indicator goes up before the signature check. Both branches
                        // must end it: the unsigned branch here, the success branch in the
                        // stringResult observer.
                        CommonUtils.showLoadingProgress(mAct, "领取任务...")
                        if (TextUtils.isEmpty(SharePreUtils.getUserSignatureUrl())) {
                            CommonUtils.dismissLoadingProgress()
                            ProjectDialogUtil.showSignDialog(mAct)
                        } else{
                            // The handler list holds only the current user, built from the values
                            // stored in SharePreUtils.
                            val list = ArrayList<MissionBean.MaintHandlerInfoBean>()
                            val bean = MissionBean.MaintHandlerInfoBean()
                            bean.setMaint_staff_name(SharePreUtils.getUsername())
                            bean.setMaint_staff_id(SharePreUtils.getUserId())
                            bean.setMaint_staff_phone(SharePreUtils.getUserPhone())
                            bean.setMaint_staff_photo_url(SharePreUtils.getUserHeader())
                            bean.setSip_id(SharePreUtils.getSipAccount())
                            list.add(bean)

                            val map = RequestParams.params()
                            val map1 = RequestParams.getCommonHeaderOfParam()
                            map.put("maint_handler_info", list)
                            // Claiming sends the user as handler and "1" as the new task_status.
                            map.put("task_status", "1")

                            val taskType = mission.getTask_type()
                            val taskId = mission.getTask_id()
                            // The button label is passed as the action name, and the stringResult
                            // observer matches the same labels.
                            missionViewModel.performMissionAction(source, taskType, taskId, map1, map)
                        }
                    }
                }
            }
        })

        // The first page is loaded as soon as the views are wired.
        loadMissions(0, pageSize)
    }

    /**
     * This can be called before the view exists, so it reloads only once the view model is set.
     * Showing the page resets to the first page.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (isVisibleToUser && this::missionViewModel.isInitialized) {
            loadingMore = false
            loadMissions(0, pageSize)
        }
    }

    /**
     * Each return to the foreground reloads the first page, which picks up changes made on the
     * screens opened above.
     */
    override fun onResume() {
        super.onResume()

        if (this::missionViewModel.isInitialized) {
            loadingMore = false
            loadMissions(0, pageSize)
        }
    }

    /**
     * page is a row offset, and it is sent plus one. So a refresh (0) sends 1, and a load-more
     * with 40 rows sends 41.
     */
    private fun loadMissions(page: Int, size: Int){
        val map = RequestParams.getPageParams(page + 1, size, typeFilter)
        map.put("task_status", missionStatus)
        map.put("sort", "-task_time")

        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        val curDate = Date() //获取当前时间
        // For type "0" only, end_time is today plus two days (2*24*60*60*1000 = 172,800,000 ms),
        // formatted as yyyy-MM-dd.
        if (missionType == "0") {
            val begin = simpleDateFormat.format(curDate.time + 2 * 24 * 60 * 60 * 1000)
            map.put("end_time", simpleDateFormat.format(simpleDateFormat.parse(begin)))
        }

        // Only when the stored permission id equals "3001" is an overtime value added and the
        // getCommonHeader2 header used. Any other id sends neither.
        if (SharePreUtils.getPermissionId() == "3001") {
            val overTime : String = when {
                missionType == "3" -> SharePreUtils.getRescueOverTime()
                missionType == "1" -> SharePreUtils.getRepairOverTime()
                missionType == "0" -> SharePreUtils.getMaintOverTime()
                else -> ""
            }

            // Type "0" sends the overtime as completion_time, and every other type sends it as
            // arrival_time. An unmatched type sends an empty string.
            if (missionType == "0") {
                map.put("completion_time", overTime)
            }
            else {
                map.put("arrival_time", overTime)
            }

            val map1 = RequestParams.getCommonHeader2()
            missionViewModel.loadMissions(missionType, map1, map)
        }
        else {
            val map1 = RequestParams.getCommonHeaderOfParam()
            missionViewModel.loadMissions(missionType, map1, map)
        }
    }

    private fun observeViewModel(){
        // Stops the refresh spinner for both refresh and load-more. The list is cleared only when
        // loadingMore is false, so a load-more result is appended. A null result throws at the !!
        // below.
        missionViewModel.missionList.observe(this, Observer<List<MissionBean>> { result ->
            swipeRefreshView.isRefreshing = false
            if (!loadingMore) {
                missions.clear()
            }
            missions.addAll(result!!)
            adapter.notifyDataSetChanged()
        })

        // Only the two labels below get any handling. Any other string is ignored.
        missionViewModel.stringResult.observe(this, Observer<String> { result ->
            when(result) {
                "领取任务" -> {
                    // Ends the loading shown when the claim began, then offers to open the claimed
                    // task by id and type from clickBean.
                    CommonUtils.dismissLoadingProgress()
                    val dialog = TipDialog(mAct)
                        .create()
                        .setMessage("领取成功")
                        .setCancelable(true)
                        .setPositiveButton("去完成", View.OnClickListener {
                            val intent = Intent(mAct, MissionDetailActivity::class.java)
                            intent.putExtra("missionId", clickBean.getTask_id())
                            intent.putExtra("missionType", clickBean.getTask_type())
                            startActivity(intent)
                        })
                        .setNegativeButton("继续领取", View.OnClickListener { })
                    dialog.show()
                    // The dialog closes itself after 3000 ms if the user has not answered.
                    Handler().postDelayed({
                        dialog.dismiss2()
                    }, 3000)

                    // The list is reloaded from the first page so the claimed task's new status
                    // shows.
                    loadingMore = false
                    loadMissions(0, pageSize)
                }

                "任务撤销" -> {
                    // A successful withdraw offers to release the task again, passing clickBean to
                    // TaskReleaseActivity. The dialog closes itself after 4000 ms.
                    val dialog = TipDialog(mAct)
                        .create()
                        .setMessage("撤销成功")
                        .setCancelable(true)
                        .setPositiveButton("重新发布", View.OnClickListener {
                            val intent = Intent(mAct, TaskReleaseActivity::class.java)
                            intent.putExtra("revokeMission", clickBean as Serializable)
                            startActivity(intent)
                        })
                        .setNegativeButton("关闭", View.OnClickListener { })
                    dialog.show()
                    Handler().postDelayed({
                        dialog.dismiss2()
                    }, 4000)

                    loadingMore = false
                    loadMissions(0, pageSize)
                }
            }
        })

        // Ignores any emission not preceded by a withdraw confirmation, and clears the flag so one
        // request leads to at most one action.
        missionViewModel.mission.observe(this, Observer<MissionBean> { mission ->
            if (!detailRequested) return@Observer
            detailRequested = false
            // Checks the freshly loaded status again, because the row's copy may be stale. "2" or
            // "9" still refuses the withdraw.
            if (mission.getTask_status() == "2" || mission.getTask_status() == "9") {
                TipToast.show(mAct, "任务撤销失败", "任务已开始，无法撤销", TipToast.typeDefeat)
            }
            else {
                val map = RequestParams.params()
                val map1 = RequestParams.getCommonHeaderOfParam()
                // Withdrawing sets task_status to "10". The success dialog comes through the
                // stringResult observer under the same label.
                map.put("task_status", "10")

                val taskType = mission.getTask_type()
                val taskId = mission.getTask_id()
                missionViewModel.performMissionAction("任务撤销", taskType, taskId, map1, map)
            }
        })
    }

    /**
     * Only delegates to the superclass. Nothing else is released here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
