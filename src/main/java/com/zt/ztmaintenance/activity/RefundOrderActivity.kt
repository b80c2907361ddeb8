/*
 * Shows one withdrawal request awaiting approval, together with the task it concerns, and sends
 * the reviewer's decision. The request bean comes from the launching intent. onCreate fills the
 * applicant fields and registers LiveData observers, then asks MissionViewModel to load the linked
 * task, which bindMission renders when it arrives. The approve and reject buttons pass the
 * request's secede_id to RevokeApprovalViewModel. Whichever result LiveData then emits shows a
 * toast and closes the screen.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.blankj.utilcode.util.TimeUtils
import com.zt.ztlibrary.View.CallDialog
import com.zt.ztlibrary.View.TipToast
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.beans.MissionBean
import com.zt.ztmaintenance.Beans.RevokeApproveListBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CallUtils
import com.zt.ztmaintenance.Utils.CommonUtils
import com.zt.ztmaintenance.View.adapters.UserNameListAdapter
import com.zt.ztmaintenance.ViewModels.MissionViewModel
import com.zt.ztmaintenance.ViewModels.RevokeApprovalViewModel
import kotlinx.android.synthetic.main.activity_refund_order.*
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Also acts as the click listener for btnAgree and btnRefuse, and routes both through onClick.
 */
class RefundOrderActivity : BaseActivity(), View.OnClickListener {

    private val TAG = RefundOrderActivity::class.java.simpleName
    /**
     * Holds this activity so the anonymous observers and listeners below can use it as a Context
     * for toasts, colors, drawables and dialogs.
     */
    private lateinit var activity: Activity
    private lateinit var revokeApproveListBean: RevokeApproveListBean

    private lateinit var missionViewModel: MissionViewModel
    private lateinit var revokeApprovalViewModel: RevokeApprovalViewModel

    /**
     * Starts empty and is filled from the bean in onCreate. Both approve and reject send this
     * value.
     */
    private var secedeId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_refund_order)
        activity = this
        // The non-null cast throws if the intent carries no such extra, so callers must always
        // supply the bean under this key.
        revokeApproveListBean = intent.getSerializableExtra("revokeApproveListBean") as RevokeApproveListBean
        missionViewModel = ViewModelProviders.of(this).get(MissionViewModel::class.java)
        revokeApprovalViewModel = ViewModelProviders.of(this).get(RevokeApprovalViewModel::class.java)
        // The left button closes the screen. onBackClick is left empty.
        val mTitleView = topBar.inflateTextCenter(object : TopBarClickAdapter() {

            override fun onLeftClick(v: View) {
                finish()
            }

            override fun onBackClick(v: View) {
            }
        })
        mTitleView.text = "退单审批"
        topBar.setBottomLineVisibility(View.VISIBLE)
        secedeId = revokeApproveListBean.secede_id
        // Registers the mission and approve/reject observers before loadTask is called on the next
        // line.
        registerLoginOutReceiver()
        // The arguments are passed through unchanged. The loaded task comes back through
        // missionViewModel.mission and is drawn by bindMission.
        missionViewModel.loadTask("0,1,2", revokeApproveListBean.task_id, 0, listOf(1,2,4,5,6,7,13,14))
        applyPerson.text = revokeApproveListBean.application_user_name
        applyPersonGroup.text = revokeApproveListBean.team_name
        applyReason.text = revokeApproveListBean.application_info

        // "0" shows the agree/refuse buttons. "1" and "2" hide them and show the handle time with
        // a pass or defeat stamp. Any other value leaves the layout's default visibility
        // untouched.
        when (revokeApproveListBean.handle_type) {
            "0" -> {
                llOperation.visibility = View.VISIBLE
                llPassTime.visibility = View.GONE
                passOrDefeat.visibility = View.GONE
            }
            "1" -> {
                llOperation.visibility = View.GONE
                llPassTime.visibility = View.VISIBLE
                passOrDefeat.visibility = View.VISIBLE
                passOrDefeat.setImageResource(R.drawable.pass)
                passTime.text = revokeApproveListBean.handle_time
            }
            "2" -> {
                llOperation.visibility = View.GONE
                llPassTime.visibility = View.VISIBLE
                passOrDefeat.visibility = View.VISIBLE
                passOrDefeat.setImageResource(R.drawable.defeat)
                passTime.text = revokeApproveListBean.handle_time
            }
        }

        btnRefuse.setOnClickListener(this)
        btnAgree.setOnClickListener(this)

    }

    private fun registerLoginOutReceiver() {
        // The !! makes a null mission emission throw instead of being skipped.
        missionViewModel.mission.observe(this, object : Observer<MissionBean> {
            override fun onChanged(mission: MissionBean?) {
                bindMission(mission!!)
            }
        })
        // The emitted message is ignored. Every approve result shows the same success toast and
        // then finishes the activity.
        revokeApprovalViewModel.approveResult.observe(this, object : Observer<String> {
            override fun onChanged(string: String) {
                showResult(string)
            }

            private fun showResult(msg: String?) {
                TipToast.ApproveNoticeStyle.show(activity, "审批通过", "", TipToast.ApproveNoticeStyle.typeSuccess)
                finish()
            }
        })
        // Same pattern as the approve observer, but with the rejection text and the defeat style.
        revokeApprovalViewModel.rejectResult.observe(this, object : Observer<String> {
            override fun onChanged(string: String) {
                showResult(string)
            }

            private fun showResult(msg: String?) {
                TipToast.ApproveNoticeStyle.show(activity, "审批拒绝", "", TipToast.ApproveNoticeStyle.typeDefeat)
                finish()
            }
        })
    }

    /**
     * Fills the task card from a loaded MissionBean. It runs on the main thread each time the
     * mission LiveData emits.
     */
    private fun bindMission(mission: MissionBean) {
        missionNum.text = mission.task_id
        // Accepts either a numeric code or the matching label. An unknown source clears the title
        // and leaves taskSourceImg as it was.
        when (mission.task_source) {
            "0", "系统生成" -> {
                taskSourceImg!!.setImageResource(R.drawable.icon_system)
                missionTitle.text = "系统生成"
            }
            "1", "物业下达" -> {
                taskSourceImg!!.setImageResource(R.drawable.icon_house)
                missionTitle.text = "物业下达"
            }
            "2", "企业下达", "维保公司下达" -> {
                taskSourceImg!!.setImageResource(R.drawable.icon_enterprise)
                missionTitle.text = "企业下达"
            }
            "3", "监管下达" -> {
                taskSourceImg!!.setImageResource(R.drawable.icon_system)
                missionTitle.text = "监管下达"
            }
            else -> missionTitle.text = ""
        }
        // Appends a type suffix to the title set above. With an unknown source the title becomes,
        // for example, "/维修任务".
        when (mission.task_type) {
            "0" -> missionTitle.text = missionTitle.text.toString() + "/维保任务"
            "1" -> missionTitle.text = missionTitle.text.toString() + "/维修任务"
            "2" -> missionTitle.text = missionTitle.text.toString() + "/其它任务"
        }
        // A null or empty level hides the badge. Levels outside 0–2 show the badge with whatever
        // text it already had.
        if (TextUtils.isEmpty(mission.task_level)) {
            urgentType.visibility = View.GONE
        } else {
            urgentType.visibility = View.VISIBLE
            when (mission.task_level) {
                "0" -> {
                    urgentType.text = "一般"
                    urgentType.setTextColor(ContextCompat.getColor(activity, R.color.main_color_orange))
                    urgentType.background = ContextCompat.getDrawable(activity, R.drawable.shape_round_corner12_orange_light_bg)
                }
                "1", "2" -> {
                    var urgentTypeStr = ""
                    if (mission.task_level == "1") {
                        urgentTypeStr = "紧急"
                    } else if (mission.task_level == "2") {
                        urgentTypeStr = "困人"
                    }
                    urgentType.text = urgentTypeStr
                    urgentType.setTextColor(ContextCompat.getColor(activity, R.color.main_color_red))
                    urgentType.background = ContextCompat.getDrawable(activity, R.drawable.shape_round_corner12_red_light_bg)
                }
            }

        }

        // Maintenance tasks ("0") take their deadline from task_plan_date parsed as yyyy-MM-dd,
        // which is midnight of that day. Other types use task_time in TimeUtils' default pattern.
        // Either way, !! throws if parsing fails.
        val planCompleteTimeDate: Date
        if ("0" == mission.task_type) {
            planCompleteTimeDate = TimeUtils.string2Date(mission.task_plan_date, SimpleDateFormat("yyyy-MM-dd"))!!
        } else {
            planCompleteTimeDate = TimeUtils.string2Date(mission.task_time)!!
        }
        val nowDate = Date()

        // Milliseconds left until the deadline. It is negative once the deadline has passed.
        val planCompleteTimeI: Long = planCompleteTimeDate.time - nowDate.time
        // Three days is 259,200,000 ms. The Long operand makes the product a Long.
        val needTimeI = 24 * 60 * 60 * 1000 * 3.toLong()
        // Examples: 50 hours left is above 48 h and shows "3天到期". 30 hours shows "2天到期". 10 hours
        // shows "1天到期". A remainder of exactly three days, or exactly zero, matches neither of the
        // first two conditions and lands in the overdue branch.
        if (planCompleteTimeI > needTimeI) {
            overdue.visibility = View.GONE
        } else if (planCompleteTimeI < needTimeI && planCompleteTimeI > 0) {
            overdue.visibility = View.VISIBLE
            overdue.background = ContextCompat.getDrawable(activity, R.drawable.shape_round_corner12_orange_light_bg)
            if (planCompleteTimeI > (24 * 60 * 60 * 1000 * 2.toLong())) {
                overdue.text = String.format("%s天到期", java.lang.String.valueOf(3))
            } else if (planCompleteTimeI > 24 * 60 * 60 * 1000) {
                overdue.text = String.format("%s天到期", java.lang.String.valueOf(2))
            } else {
                overdue.text = String.format("%s天到期", java.lang.String.valueOf(1))
            }

        } else {
            overdue.visibility = View.VISIBLE
            overdue.background = ContextCompat.getDrawable(activity, R.drawable.shape_round_corner12_red_light_bg)
            // Counts whole days overdue, up to 100, using the absolute gap. A gap under one day
            // reads "逾期"; otherwise the text shows the whole days, capped at 100.
            for (i in 1..100) {
                // Long arithmetic keeps large multiples of a day from overflowing Int. Example:
                // 2.5 days late passes i=1 and i=2, then stops at i=3 with 3 days > 2.5 days, and
                // prints i-1, so "逾期2天". 0.4 days late stops at i=1 and prints "逾期".
                val timeInterval = i * (24 * 60 * 60 * 1000L)
                if (Math.abs(planCompleteTimeI) < timeInterval && i == 1) {
                    overdue.text = "逾期"
                    break
                } else if (Math.abs(planCompleteTimeI) >= timeInterval && i < 100) {
                    continue
                } else {
                    overdue.text = String.format("逾期%s天", java.lang.String.valueOf(if (Math.abs(planCompleteTimeI) >= timeInterval) i else i - 1))
                    break
                }
            }
        }

        /*赋值*/
        distributeTime.text = mission.task_time
        missionLocation.text = mission.elev_address
        // The click handler indexes the same security_user_info list, so adapter position and list
        // index must match.
        val propertyAdapter = UserNameListAdapter(activity.applicationContext, mission.security_user_info)
        propertyPersonList.adapter = propertyAdapter
        CommonUtils.setListViewHeightBasedOnChildren(propertyPersonList)
        propertyPersonList.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, l: Long) {
                val clickPerson = mission.security_user_info[position]
                // The dialog title is built from the person's name. The SIP id and phone are
                // passed to showCallDialog for the chosen call type.
                showCallDialog(activity, "是否呼叫物业联系人" + clickPerson.security_user_name, clickPerson.sip_id, clickPerson.security_user_phone)
            }
        }
        // The maintenance list uses the same position-to-list mapping, here over
        // maint_handler_info.
        val maintAdapter = UserNameListAdapter(activity.applicationContext, true, mission.maint_handler_info)
        maintPersonList.adapter = maintAdapter
        CommonUtils.setListViewHeightBasedOnChildren(maintPersonList)
        maintPersonList.onItemClickListener = object : AdapterView.OnItemClickListener {

            override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, l: Long) {
                val clickPerson = mission.maint_handler_info[position]
                showCallDialog(activity, "是否呼叫维保技工" + clickPerson.maint_staff_name, clickPerson.sip_id, clickPerson.maint_staff_phone)
            }
        }
        missionDescription.text = mission.task_describe
        // Maintenance tasks show the maintenance section and relabel the plan-time row. Repair and
        // other tasks show the repair section instead.
        when (mission.task_type) {
            "0" -> {
                llRepair.visibility = View.GONE
                llMaint.visibility = View.VISIBLE
                planCompleteTimeContent.text = "计划保养时间"
            }
            "1", "2" -> {
                llMaint.visibility = View.GONE
                llRepair.visibility = View.VISIBLE
            }
        }
        // The row is hidden when there is no plan date. Its text is still assigned on the next
        // line either way.
        if (!TextUtils.isEmpty(mission.task_plan_date)) {
            llPlanCompleteTime.visibility = View.VISIBLE
        } else {
            llPlanCompleteTime.visibility = View.GONE
        }
        //计划完成时间
        planCompleteTime.text = mission.task_plan_date
        val maintInfo = mission.maint_info
        // Maps the maintenance cycle code to a label. Codes outside 0–4 leave maintType unchanged.
        when (maintInfo.task_describe_code) {
            "0" -> {
                maintType.text = "半月保"
            }
            "1" -> {
                maintType.text = "月保"
            }
            "2" -> {
                maintType.text = "季度保"
            }
            "3" -> {
                maintType.text = "半年保"
            }
            "4" -> {
                maintType.text = "年保"
            }
        }

    }

    /**
     * The dialog reports which call type was chosen. "phone" dials the number through CallUtils.
     * "video" and "voice" pass true or false plus the SIP id to CallUtils.isGranted. Any other
     * type does nothing.
     */
    private fun showCallDialog(context: Activity, title: String, sipId: String, phone: String) {
        val callDialog = CallDialog(context, title, sipId, phone)
        callDialog.setOnCallConfirmListener(object : CallDialog.OnCallConfirmListener {
            override fun onConfirm(type: String, sipId: String, phone: String) {
                when (type) {
                    "phone" -> CallUtils.callPhone(phone, activity)
                    "video" -> CallUtils.isGranted(true, sipId)
                    "voice" -> CallUtils.isGranted(false, sipId)
                }
            }
        })
        callDialog.show()
    }

    /**
     * Sends only the request id. The outcome arrives through the observers registered in
     * registerLoginOutReceiver, which then close the screen.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnAgree -> {
                revokeApprovalViewModel.approve(secedeId)
            }
            R.id.btnRefuse -> {
                revokeApprovalViewModel.reject(secedeId)
            }
        }
    }
}
