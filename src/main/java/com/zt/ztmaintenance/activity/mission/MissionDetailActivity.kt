/*
 * Shows one task's details and lets the signed-in user act on it. The visible sections and offered
 * actions depend on task_type, task_status and the stored permission id. The task arrives in one
 * of two ways: as a serialized MissionBean extra, which is rendered at once, or as an id and type
 * that MissionViewModel loads. Every later mission emission replaces missionBean and runs
 * updateTopTitle and then showForceLogoutDialog again. User actions go out as view-model calls,
 * and their outcomes come back through the observers registered in registerLoginOutReceiver, which
 * close the screen, show dialogs or start a follow-up request.
 */
package com.zt.ztmaintenance.activity.mission

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.zt.ztlibrary.View.CallDialog
import com.zt.ztlibrary.View.TipDialog
import com.zt.ztlibrary.View.TipToast
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.beans.MissionBean
import com.zt.ztlibrary.beans.SingleTextExpandBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CallUtils
import com.zt.ztmaintenance.Utils.CommonUtils
import com.zt.ztmaintenance.Utils.ProjectDialogUtil
import com.zt.ztmaintenance.Utils.SharePreUtils
import com.zt.ztmaintenance.View.adapters.ChoosePartListAdapter
import com.zt.ztmaintenance.View.adapters.ImageGridAdapter
import com.zt.ztmaintenance.View.adapters.MissionProgressAdapter
import com.zt.ztmaintenance.View.adapters.SingleTextExpandListAdapter
import com.zt.ztmaintenance.View.adapters.UserNameListAdapter
import com.zt.ztmaintenance.View.widgets.OperatePopup
import com.zt.ztmaintenance.ViewModels.MissionViewModel
import com.zt.ztmaintenance.activity.BaseActivity
import com.zt.ztmaintenance.activity.ElevatorArchivesActivity
import com.zt.ztmaintenance.activity.EvaluationActivity
import com.zt.ztmaintenance.activity.RevokeOrderActivity
import com.zt.ztmaintenance.activity.RoutePlanActivity
import com.zt.ztmaintenance.activity.contacts.UrgentIncomingActivity
import com.zt.ztmaintenance.activity.mission.maintprocess.MaintTemplateFragment
import com.zt.ztmaintenance.activity.mission.maintprocess.StartMaintActivity
import com.zt.ztmaintenance.request.RequestParams
import kotlinx.android.synthetic.main.activity_rescue_mission_detail.*
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date

/**
 * Holds one MissionBean at a time in missionBean, and every render method reads that field
 * directly instead of taking it as a parameter. The three fixed bottom buttons are handled through
 * View.OnClickListener, while the popup actions use a separate listener built in
 * showForceLogoutDialog.
 */
class MissionDetailActivity : BaseActivity(), View.OnClickListener {

    private val tag = {}.javaClass.simpleName

    /**
     * Used only when no missionBean extra is present. It and missionType are read from the intent
     * in onCreate and reused on every onResume reload.
     */
    private var taskId = ""
    private var missionType = ""

    private lateinit var missionViewModel: MissionViewModel

    /**
     * Chooses the reload rule in onResume. True means the screen began from a passed-in bean and
     * refetches only when that bean has no maint_item; false means it refetches on every resume.
     */
    private var fromBean = true

    /**
     * Assigned from the intent extra or by the mission observer. The click handlers and render
     * methods read it, so they depend on one of those assignments having happened first.
     */
    private lateinit var missionBean: MissionBean
    private lateinit var activity: Activity

    private lateinit var topTitle: TextView
    /**
     * Cleared by the mission observer on the emission that consumes it, so one confirmation
     * triggers at most one revoke check.
     */
    private var isRevoking = false

    /**
     * Serves both as the request code for screens started for a result and as the result code that
     * onActivityResult compares against and passes back up.
     */
    private val requestCode = 1001

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_rescue_mission_detail)

        activity = this

        missionViewModel = ViewModelProviders.of(this).get(MissionViewModel::class.java)

        // The centered title view returned here is the one updateTopTitle writes to. The left
        // button closes the screen and the back callback does nothing.
        topTitle = topBar.inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(v: View) {
                finish()
            }

            override fun onBackClick(v: View) {}
        })

        // Registers all observers before any load is requested, so the first mission emission from
        // loadTask below is seen and rendered.
        registerLoginOutReceiver()

        // A bean extra skips the first load and is rendered straight away. updateTopTitle must run
        // before showForceLogoutDialog, because the second may hide the trapped-person section
        // that the first has just shown.
        if (intent.getSerializableExtra("missionBean") != null) {
            missionBean = intent.getSerializableExtra("missionBean") as MissionBean
            fromBean = true
            updateTopTitle(missionBean)
            showForceLogoutDialog()
        } else {
            // Without a bean, nothing is drawn until the mission observer receives the loaded
            // task. On first start this path requests the task here and again in onResume, since
            // onResume follows onCreate.
            fromBean = false
            taskId = intent.getStringExtra("missionId")
            missionType = intent.getStringExtra("missionType")
            missionViewModel.loadTask(
                    missionType, taskId, 0,
                    intArrayOf(1, 2, 4, 6, 7, 9, 13, 14, 15).toList()
            )
        }

        btnCancel.setOnClickListener(this)
        btnSubmit.setOnClickListener(this)
        btnSubmit2.setOnClickListener(this)
    }

    /**
     * Refreshes the task each time the screen returns to the foreground, for example after the
     * assign or start screens it launches. Changes made there reach this screen through the
     * mission observer.
     */
    override fun onResume() {
        super.onResume()
        if (fromBean) {
            // A passed-in bean that already has maint_item is kept as is. One without it is
            // refetched so that showMaintDetail can draw its photos once the full task arrives.
            if (missionBean.maint_item==null){
                missionViewModel.loadTask(
                        missionBean.task_type, missionBean.task_id, 0,
                        intArrayOf(1, 2, 4, 6, 7, 9, 13, 14, 15).toList()
                )
            }

        } else {
            missionViewModel.loadTask(
                    missionType, taskId, 0,
                    intArrayOf(1, 2, 4, 6, 7, 9, 13, 14, 15).toList()
            )
        }
    }

    /**
     * Sets the title from task_type and decides which detail block is shown; any other task_type
     * gives an empty title and changes no block visibility. The type's own detail block is filled
     * only when task_status is "8", "3" or "5"; otherwise it keeps the visibility it already had.
     */
    private fun updateTopTitle(missionBean: MissionBean) {
        topTitle.text = when (missionBean.task_type) {
            "1" -> {
                llBeTrappedPersonStatus.visibility = View.GONE
                llMaintDetail.visibility = View.GONE
                if (missionBean.task_status == "8" || missionBean.task_status == "3" || missionBean.task_status == "5") {
                    llRepairDetail.visibility = View.VISIBLE
                    showRepairDetail()
                }
                llOtherDetail.visibility = View.GONE
                "维修任务详情"
            }
            "0" -> {
                llBeTrappedPersonStatus.visibility = View.GONE
                if (missionBean.task_status == "8" || missionBean.task_status == "3" || missionBean.task_status == "5") {
                    llMaintDetail.visibility = View.VISIBLE
                    showMaintDetail()
                }
                llRepairDetail.visibility = View.GONE
                llOtherDetail.visibility = View.GONE
                "维保任务详情"
            }
            "2" -> {
                llBeTrappedPersonStatus.visibility = View.GONE
                llMaintDetail.visibility = View.GONE
                llRepairDetail.visibility = View.GONE
                if (missionBean.task_status == "8" || missionBean.task_status == "3" || missionBean.task_status == "5") {
                    llOtherDetail.visibility = View.VISIBLE
                    showOtherDetail()
                }
                "其它任务详情"
            }
            "3" -> {
                // For rescue tasks the trapped-person block needs passenger_condition.
                // showForceLogoutDialog then hides it again unless the status is "3", "5" or "8",
                // so it ends up visible only when both conditions hold.
                if (missionBean.passenger_condition!=null){
                    llBeTrappedPersonStatus.visibility = View.VISIBLE
                }else{
                    llBeTrappedPersonStatus.visibility = View.GONE
                }
                llMaintDetail.visibility = View.GONE
                llRepairDetail.visibility = View.GONE
                llOtherDetail.visibility = View.GONE
                // Rescue tasks have no separate detail block, so only the signature and evaluation
                // sections are filled.
                if (missionBean.task_status == "8" || missionBean.task_status == "3" || missionBean.task_status == "5") {
                    showMaintSign()
                    showSecuritySign()
                    showEvaluation()
                }
                "救援任务详情"
            }
            else -> ""
        }
    }

    /**
     * Fills the header fields, the two people lists, the passenger counts, the fixed buttons and
     * the role-based action popup, then the progress list. Adapters and listeners are rebuilt on
     * every call, so a new mission emission replaces everything the previous one set.
     */
    private fun showForceLogoutDialog() {
        missionId.text =
                missionBean.task_id

        // Accepts both numeric source codes and already readable labels. For example, "2" and
        // "维保公司下达" both display as "企业下达", and anything unmatched shows an empty string.
        missionSource.text =
                when (missionBean.task_source) {
                    "0" -> "系统生成"
                    "3" -> "监管下达"
                    "2" -> "企业下达"
                    "1" -> "物业下达"
                    "企业下达" -> "企业下达"
                    "维保公司下达" -> "企业下达"
                    "监管下达" -> "监管下达"
                    "物业下达" -> "物业下达"
                    "系统生成" -> "系统生成"
                    else -> ""
                }

        missionTime.text = missionBean.task_time

        missionAddress.text =
                missionBean.elev_address

        innerId.text = missionBean.elev_info.elev_unit_code

        missionDesc.text =
                missionBean.task_describe

        // The maintenance staff list is filled for any status except "0". For "0",
        // llReceiveMission keeps its current visibility.
        if (missionBean.task_status != "0") {
            llReceiveMission.visibility = View.VISIBLE
            val userAdapter = UserNameListAdapter(
                    activity.applicationContext,
                    true,
                    missionBean.maint_handler_info
            )
            maintPersonList.adapter = userAdapter
            CommonUtils.setListViewHeightBasedOnChildren(maintPersonList)
            // Each tap offers a call to the tapped staff member. "video" and "voice" both go
            // through CallUtils.isGranted with the sip id and differ only in the boolean, while
            // "phone" dials the stored number. Any other type reported by the dialog does nothing.
            maintPersonList.setOnItemClickListener { _, _, position, _ ->
                val maintHandlerInfoBean = missionBean.maint_handler_info[position]
                val callDialog = CallDialog(activity,
                        "是否呼叫维保技工" + maintHandlerInfoBean.maint_staff_name,
                        maintHandlerInfoBean.sip_id,
                        maintHandlerInfoBean.maint_staff_phone
                )
                callDialog.setOnCallConfirmListener(object : CallDialog.OnCallConfirmListener {
                    override fun onConfirm(type: String, sip_id: String, maint_staff_phone: String) {
                        when (type) {
                            "video" -> {
                                CallUtils.isGranted(true, sip_id)
                            }
                            "voice" -> {
                                CallUtils.isGranted(false, sip_id)
                            }

                            "phone" -> {
                                CallUtils.callPhone(maint_staff_phone, activity)
                            }
                        }
                    }
                })
                callDialog.show()
            }
        }

        // The security staff list is filled whatever the status and uses the same call dialog flow
        // as the maintenance list.
        val userAdapter = UserNameListAdapter(
                activity.applicationContext,
                missionBean.security_user_info
        )
        propertyPersonList.adapter = userAdapter
        CommonUtils.setListViewHeightBasedOnChildren(propertyPersonList)

        propertyPersonList.setOnItemClickListener { _, _, position, _ ->
            val security_user_info = missionBean.security_user_info[position]
            val callDialog = CallDialog(activity,
                    "是否呼叫安全员" + security_user_info.security_user_name,
                    security_user_info.sip_id,
                    security_user_info.security_user_phone
            )
            callDialog.setOnCallConfirmListener(object : CallDialog.OnCallConfirmListener {
                override fun onConfirm(type: String, sip_id: String, maint_staff_phone: String) {
                    when (type) {
                        "video" -> {
                            CallUtils.isGranted(true, sip_id)
                        }
                        "voice" -> {
                            CallUtils.isGranted(false, sip_id)
                        }

                        "phone" -> {
                            CallUtils.callPhone(maint_staff_phone, activity)
                        }
                    }
                }
            })
            callDialog.show()
        }

        // For rescue tasks, the three passenger counts are copied only when the status is "3", "5"
        // or "8". Any other status hides the block.
        if (missionBean.task_type == "3") {
            when {
                missionBean.task_status == "3" || missionBean.task_status == "5" || missionBean.task_status == "8" -> {
                    noHurtNum.text = missionBean.passenger_condition.no_casualties
                    beHurtNum.text = missionBean.passenger_condition.casualties
                    dieNum.text = missionBean.passenger_condition.unfortunate
                }
                else -> llBeTrappedPersonStatus.visibility = View.GONE
            }
        }

        when {
            // These statuses hide the popup area and use the fixed buttons instead. Status "8"
            // runs the sign-button check, and "5" hides both button rows. For "3", permission ids
            // 1001, 1002, 1003 and 3001 hide llBtn2 and run the sign-button check, while 2001 and
            // 2002 show llBtn2 only when isShowButton is set.
            missionBean.task_status == "3" || missionBean.task_status == "5" || missionBean.task_status == "8" -> {
                llBottomOperate.visibility = View.GONE
                if (missionBean.task_status == "8") {
                    showReceiveButton()
                } else if (missionBean.task_status == "3") {
                    when (SharePreUtils.getPermissionId()) {
                        "1001",
                        "1002",
                        "1003",
                        "3001" -> {
                            llBtn2.visibility = View.GONE
                            showReceiveButton()
                        }
                        "2001",
                        "2002" -> {
                            if (missionBean.isShowButton) {
                                llBtn2.visibility = View.VISIBLE
                            }
                        }
                    }
                } else {
                    llBtn.visibility = View.GONE
                    llBtn2.visibility = View.GONE
                }
            }
        }
        // Collects the popup labels in display order. The click listener maps a position back to a
        // label through this same list, so the order and content here decide what each popup row
        // does.
        val buttonNames = ArrayList<String>()

        // Status "0" gets the claim and assign set, and every other status gets the in-progress
        // set, including statuses whose popup area was hidden above. Permission ids 2001, 2002 and
        // 3001 add no labels and hide the popup area. An unknown id adds nothing and leaves the
        // popup area's visibility unchanged.
        when (missionBean.task_status) {
            "0" ->when (SharePreUtils.getPermissionId()) {
                "1001" -> {
                    buttonNames.add("领取任务")
                    buttonNames.add("电梯档案")
                }

                "1002" -> {
                    buttonNames.add("领取任务")
                    buttonNames.add("任务指派")
                    buttonNames.add("电梯档案")
                }

                "1003" -> {
                    buttonNames.add("任务指派")
                    buttonNames.add("电梯档案")
                    buttonNames.add("任务撤销")
                }

                "2001" -> {
                    llBottomOperate.visibility = View.GONE
                }

                "2002" -> {
                    llBottomOperate.visibility = View.GONE
                }

                "3001" -> {
                    llBottomOperate.visibility = View.GONE
                }
            }
            else -> {
                when (SharePreUtils.getPermissionId()) {
                    "1001" -> {
                        buttonNames.add("出发")
                        buttonNames.add("视频对讲")
                        buttonNames.add("添加协同技工")
                        buttonNames.add("退单")
                        buttonNames.add("电梯档案")
                    }

                    "1002" -> {
                        buttonNames.add("出发")
                        buttonNames.add("视频对讲")
                        buttonNames.add("添加协同技工")
                        buttonNames.add("退单")
                        buttonNames.add("任务改派")
                        buttonNames.add("电梯档案")

                    }

                    "1003" -> {
                        buttonNames.add("视频对讲")
                        buttonNames.add("任务改派")
                        buttonNames.add("电梯档案")
                        buttonNames.add("任务撤销")
                    }

                    "2001" -> {
                        llBottomOperate.visibility = View.GONE
                    }

                    "2002" -> {
                        llBottomOperate.visibility = View.GONE
                    }

                    "3001" -> {
                        llBottomOperate.visibility = View.GONE
                    }
                }
            }
        }

        // These removals run after the role lists are built, so they apply to every role. Example:
        // a 1002 user on a type "2" task in status "1" with two staff keeps 出发, 退单, 任务改派 and 电梯档案.
        if (missionBean.task_type == "2") {
            buttonNames.remove("视频对讲")
        }
        if (missionBean.maint_handler_info.size >= 2) {
            buttonNames.remove("添加协同技工")
        }

        // If the signed-in user's own staff entry has receipt_status "0" or "1", the popup list is
        // hidden, even though its labels are still set below.
        missionBean.maint_handler_info.forEach {
            if (it.maint_staff_id == SharePreUtils.getUserId()) {
                if (!it.receipt_status.isNullOrEmpty() && it.receipt_status == "0" || it.receipt_status == "1") {
                    listBottomOperate.visibility = View.GONE
                }

            }
        }

        // With no labels, the popup keeps whatever buttons and listener it had before.
        if (buttonNames.isNotEmpty()) {
            listBottomOperate.setButtons(buttonNames)
            listBottomOperate.setOnButtonClickListener(object : OperatePopup.OnPopupItemClickListener {
                override fun onItemSelected(position: Int) {
                    when (buttonNames[position]) {
                        "出发" -> {
                            // 出发 opens route planning only when at least two staff are on the
                            // task; with one, it shows a failure toast. 添加协同技工 is offered only
                            // while fewer than two staff are attached, so the user is pointed
                            // there first.
                            if (missionBean.maint_handler_info.size >= 2) {
                                val intent = Intent(activity, RoutePlanActivity::class.java)
                                intent.putExtra("missionBean", missionBean)
                                startActivity(intent)
                            } else {
                                TipToast.show(activity, "操作失败", "请添加协同工", TipToast.typeDefeat)
                            }
                        }

                        "视频对讲" -> {

                            // The fast double-click guard keeps repeated taps from opening two
                            // intercom screens. Camera and audio permissions must already be
                            // granted; this code only checks them and shows a toast otherwise.
                            if (CommonUtils.isFastDoubleClick()) {
                                return
                            }

                            if (PermissionUtils.isGranted("android.permission.CAMERA", "android.permission.RECORD_AUDIO")) {
                                val intent = Intent(activity, UrgentIncomingActivity::class.java)
                                intent.putExtra("elevEquipmentCode", missionBean.elev_equipment_code)
                                intent.putExtra("address", missionBean.elev_address)
                                startActivity(intent)
                            } else
                                ToastUtils.showShort("请设置相机,录音权限！")
                        }

                        "电梯档案" -> {
                            val intent = Intent(activity, ElevatorArchivesActivity::class.java)
                            intent.putExtra("elev_equipment_code", missionBean.elev_equipment_code)
                            startActivity(intent)
                        }

                        "领取任务" -> {
                            CommonUtils.showLoadingProgress(activity, "领取任务...")
                            // Claiming requires a stored signature image. Without one, the
                            // progress dialog closes at once and the sign dialog is shown. With
                            // one, the progress dialog stays up until the stringResult observer
                            // receives 领取任务 and dismisses it.
                            if (TextUtils.isEmpty(SharePreUtils.getUserSignatureUrl())) {
                                CommonUtils.dismissLoadingProgress()
                                ProjectDialogUtil.showSignDialog(activity)
                            } else {
                                // The request sends a one-entry maint_handler_info built only from
                                // the locally stored user profile, together with task_status "1".
                                val list =
                                        ArrayList<MissionBean.MaintHandlerInfoBean>()
                                val maintHandlerInfoBean = MissionBean.MaintHandlerInfoBean()
                                maintHandlerInfoBean.maint_staff_name = SharePreUtils.getUsername()
                                maintHandlerInfoBean.maint_staff_id = SharePreUtils.getUserId()
                                maintHandlerInfoBean.maint_staff_phone =
                                        SharePreUtils.getUserPhone()
                                maintHandlerInfoBean.maint_staff_photo_url =
                                        SharePreUtils.getUserHeader()
                                maintHandlerInfoBean.sip_id = SharePreUtils.getSipAccount()
                                list.add(maintHandlerInfoBean)

                                val body = RequestParams.params()
                                body["maint_handler_info"] = list
                                body["task_status"] = "1"

                                val header = RequestParams.getCommonHeaderOfParam()
                                // The first argument is the tag that the stringResult observer
                                // later matches to show the success toast and close the screen.
                                missionViewModel.performMissionAction(
                                        "领取任务",
                                        missionBean.task_type, missionBean.task_id,
                                        header, body
                                )
                            }
                        }

                        "任务撤销" -> {
                            // Revoking is refused at once for status "2" or "9". Otherwise the
                            // confirmation only reloads the task, and the mission observer checks
                            // the status again on that fresh copy before the revoke request is
                            // sent.
                            if (missionBean.task_status != "2" && missionBean.task_status != "9") {
                                TipDialog(activity).create()
                                        .setMessage("是否确认撤销当前任务，维保技工将看不到这条任务信息")
                                        .setCancelable(true)
                                        .setPositiveButton("确认",
                                                View.OnClickListener {
                                                    // Set once the user confirms. The next mission
                                                    // emission goes to the revoke check in the
                                                    // mission observer instead of re-rendering.
                                                    isRevoking = true
                                                    val missionType = missionBean.task_type
                                                    val missionId = missionBean.task_id
                                                    val headers = RequestParams.getCommonHeaderOfParam()
                                                    val body = RequestParams.params()
                                                    missionViewModel.loadMissionDetail(
                                                            missionType,
                                                            missionId,
                                                            headers, body
                                                    )
                                                }
                                        )
                                        .setNegativeButton("取消", View.OnClickListener { })
                                        .show()
                            } else {
                                TipToast.show(
                                        activity,
                                        "任务撤销失败",
                                        "任务已开始，无法撤销",
                                        TipToast.typeDefeat
                                )
                            }
                        }

                        "添加协同技工" -> {
                            // The three staff-change labels open the same screen and differ only
                            // in the operateType extra: "1" here, "0" for 任务指派 and "2" for 任务改派.
                            val intent = Intent(activity, MissionDescriptionActivity2::class.java)
                            intent.putExtra("operateType", "1")
                            intent.putExtra("missionBean", missionBean)
                            startActivity(intent)

                        }

                        "退单" -> {
                            val intent = Intent(activity, RevokeOrderActivity::class.java)
                            intent.putExtra("missionBean", missionBean)
                            // Started for a result, so if that screen returns a result code equal
                            // to requestCode, this screen closes too through onActivityResult.
                            startActivityForResult(intent, requestCode)
                        }

                        "任务指派" -> {
                            val intent = Intent(activity, MissionDescriptionActivity2::class.java)
                            intent.putExtra("operateType", "0")
                            intent.putExtra("missionBean", missionBean)
                            startActivity(intent)
                        }

                        "任务改派" -> {
                            val intent = Intent(activity, MissionDescriptionActivity2::class.java)
                            intent.putExtra("operateType", "2")
                            intent.putExtra("missionBean", missionBean)
                            startActivity(intent)
                        }

                        "任务群发" -> {

                        }
                    }
                }
            })
        }

        // The progress list is refreshed on every render, independent of role or status.
        val missionProgressAdapter = MissionProgressAdapter(activity, missionBean.proces)
        missionProgressList.adapter = missionProgressAdapter
        CommonUtils.setListViewHeightBasedOnChildren(missionProgressList)
    }

    /**
     * Shows llBtn when a staff entry has the stored phone, no signature and no receipt status, and
     * stops the loop there, leaving it visible. Each non-matching entry checked before a match
     * sets it to GONE. So with no match it ends hidden, and with an empty list its visibility is
     * not touched.
     */
    private fun showReceiveButton() {
        for (it in missionBean.maint_handler_info) {
            if (it.maint_staff_phone == SharePreUtils.getUserPhone()
                    && it.staff_sign_url.isNullOrEmpty() && it.receipt_status.isNullOrEmpty()) {
                llBtn.visibility = View.VISIBLE
                break
            }
            llBtn.visibility = View.GONE
        }
    }

    /**
     * Handles the three fixed bottom buttons. btnCancel opens the start screen for the task type,
     * btnSubmit begins the signing check, and btnSubmit2 confirms with the stored signature.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnCancel -> {
                // Opens the start screen that matches the task type
                var intent: Intent? = null
                when (missionBean.task_type) {
                    "0" -> intent = Intent(activity, StartMaintActivity::class.java)
                    "1" -> intent = Intent(activity, RepairMissionStartActivity::class.java)
                    "2" -> intent = Intent(activity, OtherMissionStartActivity::class.java)
                    "3" -> intent = Intent(activity, RescueMissionStartActivity::class.java)
                }
                intent?.putExtra("missionBean", missionBean)
                startActivity(intent)
            }

            R.id.btnSubmit -> {
                // Its outcome arrives in the resultMap observer with reason "maintSign". There,
                // the returned task status decides whether the signature is submitted; nothing
                // else happens here.
                missionViewModel.rejectMission(
                        "maintSign",
                        missionBean.task_type, missionBean.task_id,
                        RequestParams.getCommonHeaderOfParam()
                        , RequestParams.params()
                )
            }

            R.id.btnSubmit2 -> {
                if (CommonUtils.isFastDoubleClick()) {
                    return
                }
                // Without a stored signature, the sign dialog is shown and nothing is sent.
                val signUrl = SharePreUtils.getUserSignatureUrl()
                if (TextUtils.isEmpty(signUrl)) {
                    ProjectDialogUtil.showSignDialog(activity)
                } else {
                    // The same timestamp string, from the device clock in the pattern yyyy-MM-dd
                    // HH:mm:ss, goes into both the signature record and heandle_time.
                    val currentTime =
                            SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
                    val maintConfirmInfo = MissionBean.SignConfirmInfoBean()
                    maintConfirmInfo.sign_confirm_time = currentTime
                    maintConfirmInfo.sign_image_url = signUrl
                    maintConfirmInfo.sign_type = "0"
                    maintConfirmInfo.sing_name = SharePreUtils.getUsername()

                    // The bean is changed before it goes into the EvaluationActivity intent, so
                    // that screen receives the new signature and time.
                    missionBean.sign_confirm_info = maintConfirmInfo
                    missionBean.heandle_time = currentTime

                    val body = RequestParams.params()
                    body["sign_confirm_info"] = maintConfirmInfo
                    body["task_status"] = "5"

                    val header = RequestParams.getCommonHeaderOfParam()
                    // The body marks the task with status "5" and sign type "0". The evaluation
                    // screen opens straight after this request is issued, without waiting for its
                    // result.
                    missionViewModel.receiveMission(
                            missionBean.task_type, missionBean.task_id,
                            header, body
                    )

                    // Started for a result, so a returned result code equal to requestCode closes
                    // this screen as well.
                    val intent = Intent(activity, EvaluationActivity::class.java)
                    intent.putExtra("missionBean", missionBean)
                    startActivityForResult(intent, requestCode)
                }
            }
        }
    }

    /**
     * Draws the other-task block: description text and images, the handling method, then the three
     * signature and evaluation sections. Every path through it, including the early return, calls
     * those three sections once.
     */
    private fun showOtherDetail() {
        tvMissionDesc.text = missionBean.task_describe
        if (!missionBean.task_describe_image.isNullOrEmpty()) {
            gridMissionDesc.visibility = View.VISIBLE
            val missionDescPaths = ArrayList<String>()

            // The image field is a comma-separated list, so "a.jpg,b.jpg" becomes two grid items,
            // and a tap opens the browser at the tapped index.
            missionDescPaths.addAll(missionBean.task_describe_image.split(",").toList())

            val missionDescImageAdapter = ImageGridAdapter(activity, missionDescPaths, false,null)
            gridMissionDesc.adapter = missionDescImageAdapter
            gridMissionDesc.setOnItemClickListener { _, v, position, _ ->
                CommonUtils.showImageBrowser(activity, missionDescPaths, position, v)
            }
        } else
            gridMissionDesc.visibility = View.GONE
        // When maint_method is null, the method block keeps its current visibility and only the
        // signature and evaluation sections are filled.
        if (missionBean.maint_method != null) {
            // Both parts empty means nothing to show, so the block is hidden. The signature
            // sections are still drawn before returning, matching the normal path.
            if (missionBean.maint_method.maint_photo_url.isNullOrEmpty() && missionBean.maint_method.maint_detail.isNullOrEmpty()) {
                llOtherMethod.visibility = View.GONE
                showMaintSign()
                showSecuritySign()
                showEvaluation()
                return
            }
            llOtherMethod.visibility = View.VISIBLE
            // A missing or empty maint_photo_url gives no paths, so the grid gets no adapter.
            val list = if (missionBean.maint_method.maint_photo_url.isNullOrEmpty()) emptyList()
                else missionBean.maint_method.maint_photo_url.split(",").toList()
            if (list.isNotEmpty()) {
                val adapter = ImageGridAdapter(activity, list, false) { }
                gridHandleMethod3.adapter = adapter
                gridHandleMethod3.setOnItemClickListener { _, v, position, _ ->
                    CommonUtils.showImageBrowser(activity, list, position, v)
                }
            }
            handleMethodOther.text = missionBean.maint_method.maint_detail
        }
        showMaintSign()
        showSecuritySign()
        showEvaluation()
    }

    /**
     * Fills four repair sections: fault properties, fault description, handling method and
     * replaced parts, each hidden when its source is null or empty. It then draws the signature
     * and evaluation sections.
     */
    private fun showRepairDetail() {

        // 故障属性
        val faultProperties = ArrayList<ArrayMap<String, Any>>()
        if (missionBean.fault_property != null) {
            if (missionBean.fault_property.size > 0) {
                llFaultProperty.visibility = View.VISIBLE
                missionBean.fault_property.forEach {
                    val faultProperty = ArrayMap<String, Any>()
                    faultProperty["title"] = it.property_type_name
                    faultProperty["list"] = it.property_type_detail
                    faultProperties.add(faultProperty)
                }

                // Each property becomes an expandable group titled by its type name, with its
                // detail strings as children. The cast requires property_type_detail to hold an
                // ArrayList of strings.
                val faultPropertyBeans = ArrayList<SingleTextExpandBean>()
                faultProperties.forEach {
                    val singleTextExpandBean = SingleTextExpandBean()
                    singleTextExpandBean.title = it["title"].toString()
                    singleTextExpandBean.content.addAll(it["list"] as ArrayList<String>)
                    faultPropertyBeans.add(singleTextExpandBean)
                }
                val faultAdapter = SingleTextExpandListAdapter(activity, faultPropertyBeans)
                faultPropertyList.setAdapter(faultAdapter)
                // Expanding one group collapses every other group, so at most one property group
                // stays open.
                faultPropertyList.setOnGroupExpandListener { groupPosition ->
                    val groupCount = faultAdapter.groupCount
                    for (i in 0..groupCount) {
                        if (groupPosition != i) {
                            faultPropertyList.collapseGroup(i)
                        }
                    }
                }
            } else llFaultProperty.visibility = View.GONE
        } else llFaultProperty.visibility = View.GONE

        //故障描述
        if (missionBean.fault_describe != null) {
            // The description block, text included, is shown only when photo URLs exist. A
            // description with text but no photos is hidden.
            if (!missionBean.fault_describe.describe_photo_url.isNullOrEmpty()) {
                llDescribe.visibility = View.VISIBLE
                val describePaths = missionBean.fault_describe.describe_photo_url.split(",").toList()
                if (describePaths.size > 0) {
                    val gridFaultAdapter =
                            ImageGridAdapter(activity, describePaths, false) { }
                    gridFaultDesc2.adapter = gridFaultAdapter
                    gridFaultDesc2.setOnItemClickListener { _, v, position, _ ->
                        CommonUtils.showImageBrowser(activity, describePaths, position, v)
                    }
                }
                faultDescribe.text = missionBean.fault_describe.describe_detail
            } else
                llDescribe.visibility = View.GONE
        } else
            llDescribe.visibility = View.GONE

        //处理方法
        if (missionBean.maint_method != null) {
            // Same rule as the description: the method text appears only together with a non-empty
            // photo URL field.
            if (!missionBean.maint_method.maint_photo_url.isNullOrEmpty()) {
                llMethod.visibility = View.VISIBLE
                val methodPaths = missionBean.maint_method.maint_photo_url.split(",").toList()
                if (methodPaths.size > 0) {
                    val handleMethodAdapter =
                            ImageGridAdapter(
                                    activity, methodPaths, false
                            ) { }
                    gridHandleMethod2.adapter = handleMethodAdapter
                    gridHandleMethod2.setOnItemClickListener { _, v, position, _ ->
                        CommonUtils.showImageBrowser(activity, methodPaths, position, v)
                    }
                }
                handleMethod.text = missionBean.maint_method.maint_detail
            } else
                llMethod.visibility = View.GONE
        } else
            llMethod.visibility = View.GONE

        //更换部件
        if (missionBean.part_replace != null) {
            if (missionBean.part_replace.size > 0) {
                llChangePart2.visibility = View.VISIBLE
                // Copied into a new list for the adapter, and the "0" argument is passed as is.
                val list = ArrayList<MissionBean.PartReplaceBean>()
                list.addAll(missionBean.part_replace)
                val partAdapter = ChoosePartListAdapter(activity, list,"0")
                listView.adapter = partAdapter
                CommonUtils.setListViewHeightBasedOnChildren(listView)
            } else {
                llChangePart2.visibility = View.GONE
            }

        } else {
            llChangePart2.visibility = View.GONE
        }
        showMaintSign()
        showSecuritySign()
        showEvaluation()
    }

    /**
     * Parallel lists rebuilt together by the templateDetails observer; index i of each describes
     * the same location page.
     */
    private val pageItemCounts = ArrayList<Int>()
    private val pageTitles = ArrayList<String>()
    private val fragments = ArrayList<Fragment>()

    /**
     * Each of these four grid adapters is assigned only when its section is drawn, and nothing
     * else in this class reads them.
     */
    private lateinit var maintAdapter: ImageGridAdapter
    private lateinit var maintAdapter2: ImageGridAdapter
    private lateinit var maintAdapter3: ImageGridAdapter
    private lateinit var maintAdapter4: ImageGridAdapter

    /**
     * Requests the template, whose pages arrive later through the templateDetails observer.
     * Meanwhile it draws the photo grids, summary, fault section and signature sections from the
     * current bean.
     */
    private fun showMaintDetail() {
        missionViewModel.loadTemplateDetails(missionBean.template_code)

        // Photos are routed by template_info_sequence. Other sequence names are ignored, and a
        // repeated name replaces the earlier grid.
        // A bean passed in without maint_item renders once the refetch from onResume arrives.
        missionBean.maint_item?.maint_item_photo?.forEachIndexed { index, info ->
            val list = info.template_info_url.split(",").toList()
            //机房
            if (missionBean.maint_item.maint_item_photo[index].template_info_sequence =="机房"){
                maintAdapter = ImageGridAdapter(activity, list, false) { }
                imgGrid.adapter = maintAdapter
                imgGrid.setOnItemClickListener { _, v, position, _ ->
                    CommonUtils.showImageBrowser(activity, list, position, v)
                }
            }
            //轿顶
            if (missionBean.maint_item.maint_item_photo[index].template_info_sequence =="轿顶"){
                maintAdapter2 = ImageGridAdapter(activity, list, false) { }
                imgGrid2.adapter = maintAdapter2
                imgGrid2.setOnItemClickListener { _, v, position, _ ->
                    CommonUtils.showImageBrowser(activity, list, position, v)
                }
            }
            //轿厢
            if (missionBean.maint_item.maint_item_photo[index].template_info_sequence =="轿厢"){
                maintAdapter3 = ImageGridAdapter(activity, list, false) { }
                imgGrid3.adapter = maintAdapter3
                imgGrid3.setOnItemClickListener { _, v, position, _ ->
                    CommonUtils.showImageBrowser(activity, list, position, v)
                }
            }
        }
        etMaintSummary.text = missionBean.maint_item?.maint_summary
        // The fault section is shown only when describe photos exist, and its text then goes into
        // tvFaultProperty.
        if (!missionBean.fault_describe.describe_photo_url.isNullOrEmpty()) {
            llFault.visibility = View.VISIBLE
            val list = missionBean.fault_describe.describe_photo_url.split(",").toList()
            maintAdapter4 = ImageGridAdapter(activity, list, false) { }
            imgGrid4.adapter = maintAdapter4
            imgGrid4.setOnItemClickListener { _, v, position, _ ->
                CommonUtils.showImageBrowser(activity, list, position, v)
            }
            tvFaultProperty.text = missionBean.fault_describe.describe_detail
        } else
            llFault.visibility = View.GONE
        showMaintSign()
        showSecuritySign()
        showEvaluation()
    }

    /**
     * Rebuilds the pager from the current fragments and pageTitles. The observer fills those lists
     * and currentPage first, so this must run after it.
     */
    private fun setupViewPager() {
        // Old indicator tabs and pages are removed before the new adapter is set, because this
        // runs again on every template emission.
        simpleIndicator.removeAllViews()
        viewpager.removeAllViews()
        val pagerAdapter =
                PagerAdapter(supportFragmentManager, fragments)
        viewpager.adapter = pagerAdapter
        // Keeps every page alive, so switching tabs does not recreate the template fragments.
        viewpager.offscreenPageLimit = fragments.size
        // Opens on the page the observer chose: the first one with the most items.
        viewpager.currentItem = currentPage
        simpleIndicator.apply {
            setIndicatorColor(ContextCompat.getColor(activity, R.color.main_color_blue))
                    .setIndicatorHeight(16)
                    .setSelectedTextColor(R.color.FC99)
                    .setTextSize(16)
                    .setTextColor(R.color.main_color_blue)
                    .setAnimated(true)
        }
        simpleIndicator.setViewPager(viewpager)
        simpleIndicator.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
            }
        })
    }

    /**
     * Index of the page shown first. The templateDetails observer sets it just before
     * setupViewPager reads it.
     */
    private var currentPage = 0

    /**
     * Counts pages from pageTitles but serves fragments from the list it is given. The observer
     * fills both in the same loop, so their sizes match.
     */
    inner class PagerAdapter(
            fm: FragmentManager,
            private val fragmentList: List<Fragment>
    ) : FragmentPagerAdapter(fm) {

        override fun getCount(): Int = pageTitles.size

        override fun getPageTitle(position: Int): CharSequence? = pageTitles[position]

        override fun getItem(position: Int): Fragment = fragmentList[position]
    }

    /**
     * Shows a grid of the staff signatures that exist, and hides the block when there are none. A
     * null staff list changes nothing.
     */
    private fun showMaintSign() {
        if (missionBean.maint_handler_info != null) {
            val maintSignList = ArrayList<String>()
            for (attendant in missionBean.maint_handler_info) {
                if (!attendant.staff_sign_url.isNullOrEmpty()) {
                    maintSignList.add(attendant.staff_sign_url)
                }
            }
            if (maintSignList.size > 0) {
                llMaintSign.visibility = View.VISIBLE
                val maintSignAdapter =
                        ImageGridAdapter(activity, maintSignList, false) { }
                gridSign.adapter = maintSignAdapter
                gridSign.setOnItemClickListener { _, v, position, _ ->
                    CommonUtils.showImageBrowser(activity, maintSignList, position, v)
                }
            } else {
                llMaintSign.visibility = View.GONE
            }
        }
    }

    /**
     * Shows the single confirmation signature from sign_confirm_info, or hides the block when its
     * image URL is empty.
     */
    private fun showSecuritySign() {
        val signInfo = missionBean.sign_confirm_info
        val securitySignList = ArrayList<String>()
        if (!signInfo.sign_image_url.isNullOrEmpty()) {
            securitySignList.add(signInfo.sign_image_url)
        }
        if (securitySignList.size > 0) {
            llSecuritySign.visibility = View.VISIBLE
            val securitySignAdapter =
                    ImageGridAdapter(activity, securitySignList, false) { }
            gridSecuritySign.adapter = securitySignAdapter
            gridSecuritySign.setOnItemClickListener { _, v, position, _ ->
                CommonUtils.showImageBrowser(activity, securitySignList, position, v)
            }
        } else {
            llSecuritySign.visibility = View.GONE
        }
    }

    /**
     * A non-empty maint_tec marks the evaluation as present. The four ratings are parsed with
     * toFloat, so each must be a numeric string; "4.5" gives four and a half stars. Without an
     * evaluation, both the evaluation and no-evaluation blocks are hidden.
     */
    private fun showEvaluation() {
        val evaluationInfo = missionBean.evaluation_info
        if (!evaluationInfo.maint_tec.isNullOrEmpty()) {
            llEvaluation.visibility = View.VISIBLE
            llNoEvaluation.visibility = View.GONE
            mr_company_star.rating = evaluationInfo.maint_tec.toFloat()
            mr_server_star.rating = evaluationInfo.service.toFloat()
            mr_arrive_time_star.rating = evaluationInfo.completion_time.toFloat()
            mr_satisfy_star.rating = evaluationInfo.satisfaction.toFloat()
            if (!evaluationInfo.feedback.isNullOrEmpty()) {
                llFeedback.visibility = View.VISIBLE
                feedback.text = evaluationInfo.feedback
            } else
                llFeedback.visibility = View.GONE
        } else {
            llEvaluation.visibility = View.GONE
            llNoEvaluation.visibility = View.GONE
        }
    }

    /**
     * Compares the child's result code, not the request code, with 1001. A child returning 1001
     * makes this screen set the same result and finish, so the close passes one level further up;
     * any other result leaves it open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == this.requestCode) {
            setResult(this.requestCode)
            finish()
        }
    }

    /**
     * Registers the four view-model observers, all tied to this activity's lifecycle. onCreate
     * calls it before loadTask so that no emission is missed.
     */
    private fun registerLoginOutReceiver() {
        missionViewModel.stringResult.observe(this, Observer {
            when (it) {
                "领取任务" -> {
                    // Each tag here matches the first argument given to performMissionAction. A
                    // successful claim or signature closes the progress dialog and then this
                    // screen.
                    CommonUtils.dismissLoadingProgress()
                    TipToast.show(
                            activity,
                            "领取成功",
                            "任务领取成功！",
                            TipToast.typeSuccess
                    )
                    finish()
                }
                "签字" -> {
                    CommonUtils.dismissLoadingProgress()
                    TipToast.show(
                            activity,
                            "签字成功",
                            "",
                            TipToast.typeSuccess
                    )
                    finish()
                }
                "任务撤销" -> {
                    // After a revoke, the user may republish the task, which passes the old bean
                    // to TaskReleaseActivity as revokeMission. Either button closes this screen.
                    val tipDialog = TipDialog(activity).create()
                    tipDialog
                            .setMessage("撤销成功")
                            .setCancelable(true)
                            .setPositiveButton("重新发布",
                                    View.OnClickListener {
                                        val intent = Intent(activity, TaskReleaseActivity::class.java)
                                        intent.putExtra("revokeMission", missionBean)
                                        startActivity(intent)
                                        finish()
                                    }
                            )
                            .setNegativeButton("关闭", View.OnClickListener {
                                finish()
                            })
                    tipDialog.show()
                    // The dialog is dismissed through dismiss2 after 4000 ms even if no button was
                    // pressed, and in that case this screen stays open.
                    Handler().postDelayed({ tipDialog.dismiss2() }, 4000)
                }
            }
        })
        // Clears the shared CommonUtils.maintItemList and the three parallel page lists before
        // refilling them, so a second emission does not append duplicate pages.
        missionViewModel.templateDetails.observe(this, Observer {
            CommonUtils.maintItemList.clear()
            pageTitles.clear()
            pageItemCounts.clear()
            fragments.clear()

            for (bean in it) {
                CommonUtils.maintItemList.addAll(bean.local_type_detail)
            }

            // One page per location: its name becomes the tab title, its items go to a fragment in
            // detail mode, and its item count is kept for choosing the first page.
            for (bean in it) {
                pageTitles.add(bean.location_type_name)
                fragments.add(
                        MaintTemplateFragment.newInstance(bean.local_type_detail, missionBean, "detail")
                )
                pageItemCounts.add(bean.local_type_detail.size)
            }
            // Start on the page with the most items
            val max = Collections.max(pageItemCounts)
            // The first page holding the maximum wins. For example, counts 3, 7, 7 give a max of 7
            // and currentPage 1.
            for (position in 0 until pageItemCounts.size) {
                if (pageItemCounts[position] == max) {
                    currentPage = position
                    break
                }
            }
            setupViewPager()
        })
        // Every task load and the revoke recheck arrive here, and isRevoking decides which of the
        // two an emission is.
        missionViewModel.mission.observe(this, Observer {
            if (isRevoking) {
                isRevoking = false
                // The fresh status decides the outcome. Status "2" or "9" shows the failure toast;
                // anything else sends the revoke request with task_status "10", whose success
                // comes back as 任务撤销 in stringResult.
                if (it.task_status != "2" && it.task_status != "9") {
                    val body = RequestParams.params()
                    val header = RequestParams.getCommonHeaderOfParam()
                    body["task_status"] = "10"
                    missionViewModel.performMissionAction(
                            "任务撤销",
                            it.task_type, it.task_id,
                            header, body
                    )
                } else {
                    TipToast.show(
                            activity,
                            "任务撤销失败",
                            "任务已开始，无法撤销",
                            TipToast.typeDefeat
                    )
                }
            } else {
                // A normal load replaces the held bean and re-renders in the same order as
                // onCreate.
                missionBean = it
                updateTopTitle(missionBean)
                showForceLogoutDialog()
            }
        })
        missionViewModel.resultMap.observe(this, Observer {
            val reason = it["reason"]
            // The result is cast to MissionBean, so the view model must put one under "result".
            // This local shadows the field, so the code below uses this.missionBean to reach the
            // held bean.
            val missionBean = it["result"] as MissionBean
            when (reason) {
                "maintSign" -> {
                    // Second half of the btnSubmit flow. A returned status of "3" shows the error
                    // dialog and nothing is sent.
                    if (missionBean.task_status == "3") {
                        ProjectDialogUtil.showErrSubmitMissionDialog(activity)
                    } else {
                        val signUrl = SharePreUtils.getUserSignatureUrl()
                        if (TextUtils.isEmpty(signUrl)) {
                            ProjectDialogUtil.showSignDialog(activity)
                        } else {
                            CommonUtils.showLoadingProgress(activity, "正在提交...")
                            val currentTime =
                                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
                            // Only the first staff entry whose phone matches the stored one gets
                            // the signature URL. The whole list, other staff included, is then
                            // sent with task_status "3".
                            for (attendant in this.missionBean.maint_handler_info) {
                                if (attendant.maint_staff_phone == SharePreUtils.getUserPhone()) {
                                    attendant.staff_sign_url = signUrl
                                    break
                                }
                            }
                            val body = RequestParams.params()
                            val header = RequestParams.getCommonHeaderOfParam()

                            body["maint_handler_info"] = this.missionBean.maint_handler_info
                            body["task_status"] = "3"
                            // Tagged 签字, so on success the stringResult observer closes the
                            // progress dialog and the screen.
                            missionViewModel.performMissionAction(
                                    "签字",
                                    this.missionBean.task_type, this.missionBean.task_id,
                                    header, body
                            )
                        }
                    }
                }
            }


        })
    }
}
