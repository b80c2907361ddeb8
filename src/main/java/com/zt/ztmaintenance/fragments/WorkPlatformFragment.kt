package com.zt.ztmaintenance.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.orhanobut.logger.Logger
import com.xuexiang.xpush.XPush
import com.zt.ztlibrary.View.ImageIndicatorView.AutoPlayController
import com.zt.ztlibrary.View.ImageIndicatorView.ImageIndicatorView
import com.zt.ztlibrary.View.MyGridView
import com.zt.ztlibrary.View.bulletin.BulletinItem
import com.zt.ztmaintenance.Beans.UnReadMsgTipNumBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.SharePreUtils
import com.zt.ztmaintenance.ViewModels.WorkPlatformFrgViewModel
import com.zt.ztmaintenance.View.adapters.GridMenuAdapter
import com.zt.ztmaintenance.View.widgets.NetworkImageIndicatorView
import com.zt.ztmaintenance.config.MenuConfig
import com.zt.ztmaintenance.request.RequestParams
import com.zt.ztmaintenance.activity.AlarmInformationActivity
import com.zt.ztmaintenance.activity.ApproveManageActivity2
import com.zt.ztmaintenance.activity.ComplaintManagementActivity
import com.zt.ztmaintenance.activity.LeaveRequestListActivity
import com.zt.ztmaintenance.activity.MaintPersonLocationActivity
import com.zt.ztmaintenance.activity.MaintenancePlanActivity
import com.zt.ztmaintenance.activity.PartsManageActivity
import com.zt.ztmaintenance.activity.ProjectInfoActivity
import com.zt.ztmaintenance.activity.RepairOrderApprovalActivity
import com.zt.ztmaintenance.activity.SelectElevatorActivity
import com.zt.ztmaintenance.activity.WorkloadStatisticsActivity
import com.zt.ztmaintenance.activity.announcement.AnnouncementRecordsActivity
import com.zt.ztmaintenance.activity.elevatorInspection.ElevatorInspectionActivity
import com.zt.ztmaintenance.activity.fault.FaultRepairActivity
import com.zt.ztmaintenance.activity.inspection.ElevatorAnnualInspectionActivity
import com.zt.ztmaintenance.activity.inspection.SpeedLimiterInspectionActivity
import com.zt.ztmaintenance.activity.mission.MaintMissionActivity
import com.zt.ztmaintenance.activity.mission.OtherMissionActivity
import com.zt.ztmaintenance.activity.mission.RateLimitingActivity
import com.zt.ztmaintenance.activity.mission.RepairMissionActivity
import com.zt.ztmaintenance.activity.mission.RescueMissionActivity
import com.zt.ztmaintenance.activity.mission.SelfCheckActivity
import com.zt.ztmaintenance.activity.mission.TaskReleaseActivity
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

/**
 * 工作台
 */
class WorkPlatformFragment : BaseFragment(), View.OnClickListener {
    private val tag: String = WorkPlatformFragment::class.java.simpleName

    /**
     * Holds three keys: "text" for titles, "icon" for icons and "note" for counts. Each entry is
     * replaced as a whole array when the permission or the counts change.
     */
    private val menuItems = ArrayMap<String, Any>()
    private lateinit var adapter: GridMenuAdapter
    private lateinit var model: WorkPlatformFrgViewModel
    private var bannerController: AutoPlayController? = null

    private lateinit var mAct: Activity
    private var retryCount = 0 //重试次数
    private val maxRetries = 5 //最大重试次数

    companion object {
        fun createInstance(): WorkPlatformFragment {
            return WorkPlatformFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_work_platform2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Kept for building intents. The activity is non-null while the view is being created, so
        // the !! holds at this point.
        mAct = activity!!

        model = ViewModelProviders.of(this).get(WorkPlatformFrgViewModel::class.java)

        observeViewModel()

        // 用户进入工作台首页，加载汇总信息
        loadSummary()

        // Fills menuItems, which is then passed to the adapter and read by the click handler
        // below.
        setupMenuItems()

        adapter = GridMenuAdapter(mAct, menuItems)

        val gvPic = requireView().findViewById<MyGridView>(R.id.gvPic)
        gvPic.setAdapter(adapter)
        val gvPic1 = requireView().findViewById<MyGridView>(R.id.gvPic)
        gvPic1.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            // 菜单点击事件
            override fun onItemClick(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                // Dispatch goes by the title at position i, so each title in the MenuConfig arrays
                // must match one of these strings exactly.
                val text = menuItems["text"] as Array<String>
                lateinit var intent: Intent
                when (text[i]) {
                    "公告信息" -> intent = Intent(mAct, AnnouncementRecordsActivity::class.java)
                    "工单管理" -> intent = Intent(mAct, RepairOrderApprovalActivity::class.java)
                    "审批管理" -> intent = Intent(mAct, ApproveManageActivity2::class.java)
                    "请假申请" -> intent = Intent(mAct, LeaveRequestListActivity::class.java)
                    "报警/告警" -> intent = Intent(mAct, AlarmInformationActivity::class.java)
                    "工作量统计" -> intent = Intent(mAct, WorkloadStatisticsActivity::class.java)
                    "维保计划" -> intent = Intent(mAct, MaintenancePlanActivity::class.java)
                    "故障上报" -> intent = Intent(mAct, FaultRepairActivity::class.java)
                    "投诉管理" -> intent = Intent(mAct, ComplaintManagementActivity::class.java)
                    "电梯档案" -> intent = Intent(mAct, SelectElevatorActivity::class.java)
                    "配件管理" -> intent = Intent(mAct, PartsManageActivity::class.java)
                    "项目管理" -> intent = Intent(mAct, ProjectInfoActivity::class.java)
                    "技工定位" -> intent = Intent(mAct, MaintPersonLocationActivity::class.java)
                    "电梯年检" -> intent = Intent(mAct, ElevatorAnnualInspectionActivity::class.java)
                    "限速器年检" -> intent = Intent(mAct, SpeedLimiterInspectionActivity::class.java)
                    "巡检管理" -> intent = Intent(mAct, ElevatorInspectionActivity::class.java)
                    "任务下达" -> intent = Intent(mAct, TaskReleaseActivity::class.java)
                }
                startActivity(intent)
            }
        })

        reloadMsgTips()

        buildBulletins()
        setupBanner()

        registerPushToken()

        requireView().findViewById<LinearLayout>(R.id.llMaintMission).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llRescueMission).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llRepairMission).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llOtherMission).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llSelfCheckMission).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llCheckMission).setOnClickListener(this)
    }

    private fun reloadMsgTips() {
        model.loadUnReadMessages()
    }

    /**
     * 获取推送 token，为空时延迟重试，否则上传 pushId
     */
    private fun registerPushToken() {
        // The check runs before scheduling and the counter rises only inside the delayed block, so
        // with maxRetries at 5 at most six attempts run, 3 seconds apart, about 18 seconds in all.
        // The counter is a field and is not reset here, so a recreated view continues from the old
        // count.
        if (retryCount > maxRetries)
            return

        // Handler() binds to the looper of the calling thread, here the main thread, so the
        // delayed block runs on the UI thread.
        val mHandler = Handler()
        mHandler.postDelayed({
            retryCount += 1

            val pushId = XPush.c()
            if (TextUtils.isEmpty(pushId)) {
                Logger.t(tag).d("获取push token为空", *arrayOfNulls(0))
                // Each retry goes through a fresh postDelayed rather than a direct loop, so every
                // attempt waits another 3 seconds.
                registerPushToken()
            } else {
                Logger.t(tag).d("获取push token不为空：" + pushId
                        + " | " + RequestParams.aliasPrefix + XPush.c() + SharePreUtils.getUserPhone(), *arrayOfNulls(0))

                model.registerPush(pushId)

                // The tag joins RequestParams.aliasPrefix, the value from XPush.c() and the stored
                // user phone with no separator.
                XPush.a(arrayOf(RequestParams.aliasPrefix + XPush.c() + SharePreUtils.getUserPhone()))
            }
        }, 3000)
    }

    private fun observeViewModel() {
        model.taskNums.observe(viewLifecycleOwner, Observer { bean ->
            val jsonObject = JSONObject(bean)
            // 维保
            val maint_plan = jsonObject.optJSONObject("maint_plan")
            val repair_record = jsonObject.optJSONObject("repair_record")
            val other_task = jsonObject.optJSONObject("other_task")
            val rescue_record = jsonObject.optJSONObject("rescue_record")
            if (maint_plan != null) {
                // Key "0" is the waiting count. Keys "1", "2", "4" and "9" are summed as done, and
                // any other key is counted in neither. A missing key reads as 0, so
                // {"0":3,"1":2,"9":1} shows 3 waiting and 3 done.
                val maintWaitQty = maint_plan.optInt("0", 0)
                val maintAlreadyQtyOterms1 = maint_plan.optInt("1", 0)
                val maintAlreadyQtyOterms2 = maint_plan.optInt("2", 0)
                val maintAlreadyQtyOterms4 = maint_plan.optInt("4", 0)
                val maintAlreadyQtyOterms9 = maint_plan.optInt("9", 0)

                val maintAlreadyQty = maintAlreadyQtyOterms1 + maintAlreadyQtyOterms2 + maintAlreadyQtyOterms4 + maintAlreadyQtyOterms9
                val maintWaitNum = requireView().findViewById<TextView>(R.id.maintWaitNum)
                maintWaitNum.setText(maintWaitQty.toString())
                val maintAlreadyNum = requireView().findViewById<TextView>(R.id.maintAlreadyNum)
                maintAlreadyNum.setText(maintAlreadyQty.toString())
            }
            // 维修
            if (repair_record != null) {
                val repairWaitQty = repair_record.optInt("0", 0)
                val repairAlreadyQtyOterms1 = repair_record.optInt("1", 0)
                val repairAlreadyQtyOterms2 = repair_record.optInt("2", 0)
                val repairAlreadyQtyOterms4 = repair_record.optInt("4", 0)
                val repairAlreadyQtyOterms9 = repair_record.optInt("9", 0)

                val repairAlreadyQty = repairAlreadyQtyOterms1 + repairAlreadyQtyOterms2 + repairAlreadyQtyOterms4 + repairAlreadyQtyOterms9
                val repairWaitNum = requireView().findViewById<TextView>(R.id.repairWaitNum)
                repairWaitNum.setText(repairWaitQty.toString())
                val repairAlreadyNum = requireView().findViewById<TextView>(R.id.repairAlreadyNum)
                repairAlreadyNum.setText(repairAlreadyQty.toString())
            }
            // 其他
            if (other_task != null) {
                val otherWaitQty = other_task.optInt("0", 0)
                val otherAlreadyQtyOterms1 = other_task.optInt("1", 0)
                val otherAlreadyQtyOterms2 = other_task.optInt("2", 0)
                val otherAlreadyQtyOterms4 = other_task.optInt("4", 0)
                val otherAlreadyQtyOterms9 = other_task.optInt("9", 0)

                val otherAlreadyQty = otherAlreadyQtyOterms1 + otherAlreadyQtyOterms2 + otherAlreadyQtyOterms4 + otherAlreadyQtyOterms9
                val otherWaitNum = requireView().findViewById<TextView>(R.id.otherWaitNum)
                otherWaitNum.setText(otherWaitQty.toString())
                val otherAlreadyNum = requireView().findViewById<TextView>(R.id.otherAlreadyNum)
                otherAlreadyNum.setText(otherAlreadyQty.toString())
            }
            // 救援
            if (rescue_record != null) {
                val rescueWaitQty = rescue_record.optInt("0", 0)
                val rescueAlreadyQtyOterms1 = rescue_record.optInt("1", 0)
                val rescueAlreadyQtyOterms2 = rescue_record.optInt("2", 0)
                val rescueAlreadyQtyOterms4 = rescue_record.optInt("4", 0)
                val rescueAlreadyQtyOterms9 = rescue_record.optInt("9", 0)

                val rescueAlreadyQty = rescueAlreadyQtyOterms1 + rescueAlreadyQtyOterms2 + rescueAlreadyQtyOterms4 + rescueAlreadyQtyOterms9
                val rescueWaitNum = requireView().findViewById<TextView>(R.id.rescueWaitNum)
                rescueWaitNum.setText(rescueWaitQty.toString())
                val rescueAlreadyNum = requireView().findViewById<TextView>(R.id.rescueAlreadyNum)
                rescueAlreadyNum.setText(rescueAlreadyQty.toString())
            }
            // 发送下个请求

            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
            // Two days in milliseconds: 2 * 24 * 60 * 60 * 1000 = 172,800,000. This still fits in
            // an Int before it is added to the Long clock value.
            val day = 2 * 24 * 60 * 60 * 1000
            val date: Date = Date(System.currentTimeMillis() + day)
            // The range runs from today to the date two days ahead, both as yyyy-MM-dd in the
            // device's default time zone. Run on the 10th of a month, it asks for the 10th through
            // the 12th.
            var startDay: String? = simpleDateFormat.format(Date())
            var endDay: String? = simpleDateFormat.format(date)
            // This request is sent only after a summary arrives, so every summary refresh is
            // followed by a range refresh whose result overwrites the maint counts set above.
            model.loadTaskNumsByType("0,1,2,3", startDay!!, endDay!!)

        })

        // Only the maint block is redrawn from the range result; repair, other and rescue keep the
        // values from today's summary.
        model.taskNumsByType.observe(viewLifecycleOwner, Observer { bean ->
            val jsonObject = JSONObject(bean)
            // 维保
            val maint_plan = jsonObject.optJSONObject("maint_plan")
            if (maint_plan != null) {
                val maintWaitQty = maint_plan.optInt("0", 0)
                val maintAlreadyQtyOterms1 = maint_plan.optInt("1", 0)
                val maintAlreadyQtyOterms2 = maint_plan.optInt("2", 0)
                val maintAlreadyQtyOterms4 = maint_plan.optInt("4", 0)
                val maintAlreadyQtyOterms9 = maint_plan.optInt("9", 0)

                val maintAlreadyQty = maintAlreadyQtyOterms1 + maintAlreadyQtyOterms2 + maintAlreadyQtyOterms4 + maintAlreadyQtyOterms9
                val maintWaitNum = requireView().findViewById<TextView>(R.id.maintWaitNum)
                maintWaitNum.setText(maintWaitQty.toString())
                val maintAlreadyNum = requireView().findViewById<TextView>(R.id.maintAlreadyNum)
                maintAlreadyNum.setText(maintAlreadyQty.toString())
            }
        })

        model.pushResult.observe(viewLifecycleOwner, Observer {
            Logger.t(tag).d("pushId 上传成功", *arrayOfNulls(0))
        })

        model.unReadMsg.observe(viewLifecycleOwner, Observer { bean: UnReadMsgTipNumBean ->
            val task_num = bean.getTask_num().toInt()
            val alarm_num = bean.getAlarm_num().toInt()
            val notice_num = bean.getNotice_num().toInt()
            val approval_num = bean.getApproval_num().toInt()
            val complaint_num = bean.getComplaint_num().toInt()
            val failure_report_num = bean.getFailure_report_num().toInt()
            val inspection_num = bean.getInspection_num().toInt()
            val speed_inspection_num = bean.getSpeed_inspection_num().toInt()

            // The count arrays are indexed by menu position, so each index written here must line
            // up with the same position in the title array that setupMenuItems chose for this
            // permission id.
            val permissionId = SharePreUtils.getPermissionId()
            if (permissionId != null) {
                when (permissionId) {
                    "1001" -> {
                        // These writes change the arrays held by MenuConfig itself, so the counts
                        // are shared with anything else reading them and remain after this
                        // fragment is gone.
                        MenuConfig.countsFault[1] = task_num
                        MenuConfig.countsFault[3] = alarm_num
                        MenuConfig.countsFault[5] = notice_num
                        menuItems.put("note", MenuConfig.countsFault)
                    }
                    "1002" -> {
                        MenuConfig.countsFaultApproval[1] = task_num
                        MenuConfig.countsFaultApproval[3] = alarm_num
                        MenuConfig.countsFaultApproval[5] = notice_num
                        MenuConfig.countsFaultApproval[6] = approval_num
                        menuItems.put("note", MenuConfig.countsFaultApproval)
                    }
                    "1003" -> {
                        // 任务待办
                        MenuConfig.countsFull[1] = task_num
                        // 审批待办
                        MenuConfig.countsFull[2] = approval_num
                        // 投诉待办
                        MenuConfig.countsFull[3] = complaint_num
                        // 故障上报
                        MenuConfig.countsFull[4] = failure_report_num
                        // 公告信息
                        MenuConfig.countsFull[5] = notice_num
                        // 报警消息
                        MenuConfig.countsFull[6] = alarm_num
                        // 电梯巡检待办
                        MenuConfig.countsFull[7] = inspection_num
                        // 限速器巡检待办
                        MenuConfig.countsFull[8] = speed_inspection_num
                        menuItems.put("note", MenuConfig.countsFull)
                    }
                    "2001", "2002" -> {
                        // 公告信息
                        MenuConfig.countsMainten[1] = notice_num
                        // 投诉待办
                        MenuConfig.countsMainten[2] = complaint_num
                        // 故障上报
                        MenuConfig.countsMainten[3] = failure_report_num
                        // 电梯巡检待办
                        MenuConfig.countsMainten[4] = inspection_num
                        // 限速器巡检待办
                        MenuConfig.countsMainten[5] = speed_inspection_num
                        // 报警消息
                        MenuConfig.countsMainten[6] = alarm_num
                        menuItems.put("note", MenuConfig.countsMainten)
                    }
                    "3001" -> {
                        // For 3001 the text and icon entries are put again alongside the counts,
                        // matching what setupMenuItems set for that id.
                        menuItems.put("text", MenuConfig.titlesMainten)
                        menuItems.put("icon", MenuConfig.iconsMainten)
                        menuItems.put("note", MenuConfig.countsMainten)
                    }
                }
            }
            // Runs for every permission id, including null or unlisted ones where nothing above
            // changed.
            adapter.notifyDataSetChanged()
        })

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // This hint can arrive before onViewCreated, while model is not yet set; the isInitialized
        // check keeps those early calls from touching it.
        if (isVisibleToUser && this::model.isInitialized) {
            loadSummary()
            reloadMsgTips()
        }
    }

    override fun onResume() {
        super.onResume()
        // On first display onViewCreated has already sent both requests, so this sends a second
        // round. Later resumes refresh the counts after returning from another screen.
        if (this::model.isInitialized) {
            loadSummary()
            reloadMsgTips()
        }
    }

    /**
     * Start and end are both today, so this summary covers a single day.
     */
    private fun loadSummary() {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        var endDay: String? = simpleDateFormat.format(Date())
        var startDay: String? = simpleDateFormat.format(Date())
        model.loadTaskNums("0,1,2,3", startDay!!, endDay!!)
    }

    private fun buildBulletins() {
        val bulletinItems = ArrayList<BulletinItem>()

        val bulletinItem1 = BulletinItem(
            "1",
            "关于发布《自动扶梯和自动人行道主要部件报废技术条件》国家表追的通知",
            ""
        )
        val bulletinItem2 = BulletinItem(
            "2",
            "如何做一名出色的维保工",
            ""
        )
        bulletinItems.add(bulletinItem1)
        bulletinItems.add(bulletinItem2)
    }

    private fun setupBanner() {
        val urls = ArrayList<String>()
        urls.add("file:///android_asset/banner_1.png")
        urls.add("file:///android_asset/banner_2.png")
        urls.add("file:///android_asset/banner_3.png")
        urls.add("file:///android_asset/banner_4.png")
        // Banner images are read from the app's assets folder.
        requireView().findViewById<NetworkImageIndicatorView>(R.id.networkIndicator).setShowIndicator(true)
        requireView().findViewById<NetworkImageIndicatorView>(R.id.networkIndicator).setIndicateGravity(Gravity.RIGHT)
        requireView().findViewById<NetworkImageIndicatorView>(R.id.networkIndicator).setupLayoutByImageUrl(urls)
        requireView().findViewById<NetworkImageIndicatorView>(R.id.networkIndicator).show()
        // Taps on banner images are ignored.
        requireView().findViewById<NetworkImageIndicatorView>(R.id.networkIndicator).setOnItemClickListener(NoOpIndicatorClickListener)

        val controller = AutoPlayController(requireView().findViewById<NetworkImageIndicatorView>(R.id.networkIndicator))
        controller.setLoopEnabled(true)
        controller.setPlayTimes(10000)
        controller.setPlayInterval(3000, 3000)
        controller.start()
        bannerController = controller
    }

    /**
     * The listener holds no state, so one shared object serves every banner.
     */
    object NoOpIndicatorClickListener : ImageIndicatorView.OnIndicatorClickListener {
        override fun onIndicatorClick(view: View?, position: Int) {
            // Do nothing
        }
    }

    /**
     * Each id opens its own screen; any other view id, or a null view, does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.llMaintMission ->
                startActivity(Intent(mAct, MaintMissionActivity::class.java))
            R.id.llRescueMission ->
                startActivity(Intent(mAct, RescueMissionActivity::class.java))

            R.id.llRepairMission ->
                startActivity(Intent(mAct, RepairMissionActivity::class.java))
            R.id.llOtherMission ->
                startActivity(Intent(mAct, OtherMissionActivity::class.java))

            R.id.llSelfCheckMission ->
                startActivity(Intent(mAct, SelfCheckActivity::class.java))

            R.id.llCheckMission ->
                startActivity(Intent(mAct, RateLimitingActivity::class.java))
        }
    }

    // 添加判断权限获取菜单item方法
    private fun setupMenuItems() {
        // With a null or unlisted permission id the map stays empty, and the grid built from it
        // has no items to click.
        val permissionId = SharePreUtils.getPermissionId()
        if (permissionId != null) {
            when (permissionId) {
                "1001" -> {
                    menuItems.put("text", MenuConfig.titlesFault)
                    menuItems.put("icon", MenuConfig.iconsFault)
                    menuItems.put("note", MenuConfig.countsFault)
                }
                "1002" -> {
                    menuItems.put("text", MenuConfig.titlesFaultApproval)
                    menuItems.put("icon", MenuConfig.iconsFaultApproval)
                    menuItems.put("note", MenuConfig.countsFaultApproval)
                }
                "1003" -> {
                    menuItems.put("text", MenuConfig.titlesFull)
                    menuItems.put("icon", MenuConfig.iconsFull)
                    menuItems.put("note", MenuConfig.countsFull)
                }
                "2001" -> {
                    menuItems.put("text", MenuConfig.titlesMainten)
                    menuItems.put("icon", MenuConfig.iconsMainten)
                    menuItems.put("note", MenuConfig.countsMainten)
                }
                "2002" -> {
                    menuItems.put("text", MenuConfig.titlesInspection)
                    menuItems.put("icon", MenuConfig.iconsInspection)
                    menuItems.put("note", MenuConfig.countsMainten)
                }
                "3001" -> {
                    menuItems.put("text", MenuConfig.titlesMainten)
                    menuItems.put("icon", MenuConfig.iconsMainten)
                    menuItems.put("note", MenuConfig.countsMainten)
                }
            }
        }
    }

    override fun onDestroyView() {
        bannerController?.stop()
        bannerController = null
        super.onDestroyView()
    }
}
