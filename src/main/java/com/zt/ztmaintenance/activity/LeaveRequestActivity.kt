/*
 * Shows a leave-request form that either collects a new request or displays an existing one passed
 * in the intent under "leaveInfoBean". Whether leaveInfo is null decides the mode: when it is
 * null, the confirm button validates the form and submits it through
 * LeaveApproveViewModel.applyLeave. Otherwise the fields are locked and the button asks to
 * withdraw the request through fetchLeaveDetail. Results come back through two LiveData observers
 * registered in onCreate. After a withdrawal, the user can clear leaveInfo and edit the same data
 * as a new request.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.blankj.utilcode.util.ToastUtils
import com.orhanobut.logger.Logger
import com.zt.ztlibrary.View.TipDialog
import com.zt.ztlibrary.View.TipToast
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztmaintenance.Beans.LeaveApproveListBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils
import com.zt.ztmaintenance.Utils.SharePreUtils
import com.zt.ztmaintenance.ViewModels.LeaveApproveViewModel
import kotlinx.android.synthetic.main.activity_leave_request.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class LeaveRequestActivity : BaseActivity(), View.OnClickListener {

    private val tag = LeaveRequestActivity::class.java.simpleName

    private lateinit var hostActivity: Activity
    /**
     * Checkbox order is the leave-type index: position 0 to 4 is both the value sent as leaveType
     * and the value matched against leave_type when an existing request is shown.
     */
    private val radioList = ArrayList<CheckBox>()
    /**
     * Only the time picker or the re-edit action sets these, and submission is refused while
     * either is null.
     */
    private var chooseStartDate: Date? = null
    private var chooseEndDate: Date? = null
    private val leaveTypeNames = arrayOf("事假", "病假", "婚假", "产假", "调休")

    private lateinit var viewModel: LeaveApproveViewModel

    /**
     * Non-null means an existing request is being viewed, which switches the confirm button from
     * submit to withdraw.
     */
    private var leaveInfo: LeaveApproveListBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leave_request)

        hostActivity = this

        if (intent.getSerializableExtra("leaveInfoBean")!=null) {
            leaveInfo = intent.getSerializableExtra("leaveInfoBean") as LeaveApproveListBean
        }
        viewModel = ViewModelProviders.of(this).get(LeaveApproveViewModel::class.java)

        topBar.inflateTextCenter(object : TopBarClickAdapter() {
            override fun onBackClick(v: View?) {}
            override fun onLeftClick(v: View?) { finish() }
        }).text = "请假申请"
        topBar.inflateIcons(intArrayOf(1, 0, 0, 0))

        applyPerson.text = SharePreUtils.getUsername()
        applyDate.text = SimpleDateFormat("yyyy-MM-dd").format(Date())
        radioList.add(compassionateLeave)
        radioList.add(sickLeave)
        radioList.add(marriageHoliday)
        radioList.add(maternityLeave)
        radioList.add(breakOff)
        btnConfirm.setOnClickListener(this)
        llStartTime.setOnClickListener(this)
        llEndTime.setOnClickListener(this)
        for (radioButton in radioList) {
            radioButton.setOnClickListener(this)
        }

        // Viewing an existing request disables every input, so only the confirm button stays
        // active.
        if (null != leaveInfo) {
            etDayTime.isEnabled = false
            etMinTime.isEnabled = false
            llStartTime.isEnabled = false
            llEndTime.isEnabled = false
            for (radioButton in radioList) {
                radioButton.isEnabled = false
            }
            applyReason.isEnabled = false
            applyReason.inputContent.isEnabled = false

            btnConfirm.text = "撤回申请"

            applyPerson.text = leaveInfo!!.application_user_name

            // The labelled run lets the loop stop at the first index equal to leave_type. If
            // leave_type is null, no index matches and no box is checked. If it is not numeric,
            // toInt throws.
            run {
                for (i in 0 until radioList.size) {
                    if (i == leaveInfo!!.leave_type?.toInt()) {
                        radioList[i].isChecked = true
                        return@run
                    }
                }
            }

            // Parsing and reformatting keeps only the leading yyyy-MM-dd part of leave_time.
            // SimpleDateFormat.parse ignores any trailing time text.
            applyDate.text = SimpleDateFormat("yyyy-MM-dd" ).format(SimpleDateFormat("yyyy-MM-dd")
                .parse(leaveInfo!!.leave_time))
            startDate.text = leaveInfo!!.leave_star_time
            endDate.text = leaveInfo!!.leave_end_time

            Logger.t(tag).d("请假时长："+leaveInfo!!.leave_duration)
            // 时长格式为 "X天Y时"
            val dayStr = leaveInfo!!.leave_duration?.substring(0, leaveInfo!!.leave_duration!!.indexOf("天"))
            val minStr = leaveInfo!!.leave_duration?.substring(leaveInfo!!.leave_duration!!.indexOf("天")+1, leaveInfo!!.leave_duration!!.indexOf("时"))
            etDayTime.setText(dayStr)
            etMinTime.setText(minStr)

            applyReason.setInputContent(leaveInfo!!.application_info)

            // For handle_type "1", "2" or "3", the button is relabelled and disabled, and for "1"
            // it is also hidden. Any other value leaves it as the withdraw button.
            if(leaveInfo!!.handle_type=="3"){
                btnConfirm.text="已撤回"
                btnConfirm.isClickable=false
                btnConfirm.isEnabled=false
            }else if (leaveInfo!!.handle_type=="2"){
                btnConfirm.text="已拒绝"
                btnConfirm.isClickable=false
                btnConfirm.isEnabled=false
            }else if (leaveInfo!!.handle_type=="1"){
                btnConfirm.text="已通过"
                btnConfirm.isClickable=false
                btnConfirm.isEnabled=false
                btnConfirm.visibility=View.GONE
            }

        }

        val applyResultLiveData = viewModel.applyResult
        // The emitted value is not read: any emission dismisses the progress shown at submit,
        // shows the toast and closes the screen.
        applyResultLiveData.observe(this, Observer { result ->
            CommonUtils.dismissLoadingProgress()
            TipToast.show(hostActivity, "已提交", "您的请假申请已提交，等待审批", TipToast.typeSuccess)
            finish()
        })

        val drawbackResultLiveData = viewModel.detailResult
        // The dialog opened here offers two paths: re-edit the withdrawn request, or close the
        // screen through the negative button or the close icon.
        drawbackResultLiveData.observe(this, Observer { result ->
            CommonUtils.dismissLoadingProgress()
            TipDialog(hostActivity)
                .create()
                .setMessage("撤销成功")
                .setCancelable(false)
                .setPositiveButton("重新编辑", View.OnClickListener {
                    etDayTime.isEnabled = true
                    etMinTime.isEnabled = true
                    llStartTime.isEnabled = true
                    llEndTime.isEnabled = true
                    for (radioButton in radioList) {
                        radioButton.isEnabled = true
                    }
                    applyReason.isEnabled = true
                    applyReason.inputContent.isEnabled = true

                    applyDate.text = SimpleDateFormat("yyyy-MM-dd" ).format(Date())
                    // Re-edit turns the displayed start and end text back into Dates, because the
                    // submit checks require chooseStartDate and chooseEndDate. The picker writes
                    // text as "yyyy-MM-dd HH" plus ":00", which matches this pattern.
                    chooseStartDate =SimpleDateFormat("yyyy-MM-dd HH:mm" ).parse(startDate.text.toString())
                    chooseEndDate =SimpleDateFormat("yyyy-MM-dd HH:mm" ).parse(endDate.text.toString())

                    // Clearing leaveInfo sends the next confirm click down the submit branch
                    // instead of withdraw.
                    leaveInfo = null

                    btnConfirm.text = "提交申请"
                })
                .setNegativeButton("取消", View.OnClickListener {
                   finish()
                })
                .setIconCloseListener(View.OnClickListener {
                    finish()
                })
                .show()
        })

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // A CheckBox toggles itself before this listener runs, so selectRadio forces the
            // clicked box back to checked. This keeps the boxes behaving as a single choice.
            R.id.compassionateLeave -> selectRadio(0)
            R.id.sickLeave -> selectRadio(1)
            R.id.marriageHoliday -> selectRadio(2)
            R.id.maternityLeave -> selectRadio(3)
            R.id.breakOff -> selectRadio(4)
            R.id.llStartTime -> showTimePicker(object : OnTimeSelectListener {
                override fun onTimeSelect(date: Date, v: View?) {
                    chooseStartDate = date
                    // Minutes are dropped from the text, so a pick at 09:37 is shown as "09:00".
                    // chooseStartDate keeps the Date object the picker returned.
                    startDate.text = SimpleDateFormat("yyyy-MM-dd HH").format(date)+":00"
                }
            })
            R.id.llEndTime -> showTimePicker(object : OnTimeSelectListener {
                override fun onTimeSelect(date: Date, v: View?) {
                    chooseEndDate = date
                    endDate.text = SimpleDateFormat("yyyy-MM-dd HH").format(date)+":00"
                }
            })
            R.id.btnConfirm -> {
                if(leaveInfo==null){
                    val checkedRadio = getCheckedRadio()
                    if (checkedRadio == -1) {
                        ToastUtils.showShort("请选择请假类型!")
                        return
                    }
                    if (chooseStartDate == null) {
                        ToastUtils.showShort("请选择开始时间!")
                        return
                    }
                    if (chooseEndDate == null) {
                        ToastUtils.showShort("请选择结束时间!")
                        return
                    }
                    // The check compares milliseconds, so an end equal to the start is rejected as
                    // well as one before it.
                    if (chooseEndDate!!.time - chooseStartDate!!.time <= 0) {
                        ToastUtils.showShort("选择请假日期非法!")
                        return
                    }

                    // The day and hour fields are both required, and this check only tests that
                    // they are non-empty. Their text is sent as typed.
                    if (TextUtils.isEmpty(etDayTime.text) ||TextUtils.isEmpty(etMinTime.text)) {
                        ToastUtils.showShort("请填写休假时长!")
                        return
                    }

                    if (TextUtils.isEmpty(applyReason.inputText)) {
                        ToastUtils.showShort("请填写请假原因!")
                        return
                    }

                    CommonUtils.showLoadingProgress(hostActivity, "正在提交...")

                    val applyUserId = SharePreUtils.getUserId()
                    // The checked index, already known to be 0 to 4 from the check above, is sent
                    // as the leave type string.
                    val leaveType = getCheckedRadio().toString()
                    val leaveReason = applyReason.inputText
                    val leaveStartDate = startDate.text.toString()
                    val leaveEndDate = endDate.text.toString()
                    // The duration is built in the "X天Y时" form that onCreate parses when showing
                    // an existing request.
                    val leaveDuration = etDayTime.text.toString() + "天" + etMinTime.text + "时"
                    viewModel.applyLeave(applyUserId, leaveType, leaveReason, leaveStartDate, leaveEndDate, leaveDuration)
                }else{
                    TipDialog(hostActivity)
                        .create()
                        .setMessage("是否撤回申请？")
                        .setCancelable(true)
                        .setPositiveButton("确定", View.OnClickListener {
                            CommonUtils.showLoadingProgress(hostActivity, "正在提交...")
                            // The progress shown here is dismissed in the detailResult observer,
                            // which opens the withdrawal dialog when any value arrives.
                            viewModel.fetchLeaveDetail(leaveInfo!!.leave_id)
                        })
                        .setNegativeButton("取消", View.OnClickListener { })
                        .show()
                }
            }
        }
    }

    /**
     * The chosen box is set before the others are cleared, so exactly one box ends up checked for
     * any index from 0 to 4.
     */
    private fun selectRadio(index: Int) {
        radioList[index].isChecked = true
        for (i in radioList.indices) {
            if (index != i) radioList[i].isChecked = false
        }
    }

    /**
     * Returns the first checked position, or -1 when none is checked. The submit branch treats -1
     * as a missing leave type.
     */
    private fun getCheckedRadio(): Int {
        for (i in radioList.indices) {
            if (radioList[i].isChecked) {
                return i
            }
        }

        return -1
    }

    /**
     * The local startDate and endDate shadow the view properties with the same names, so inside
     * this method they refer to Calendars.
     */
    private fun showTimePicker(listener: OnTimeSelectListener) {
        val selectedDate = Calendar.getInstance()
        selectedDate.setTime(Date())
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        // Calendar months are zero-based, so the range runs from January 1 five years before the
        // current year to December 31 five years after it.
        startDate.set(selectedDate.get(Calendar.YEAR) - 5, 0, 1)
        endDate.set(selectedDate.get(Calendar.YEAR) + 5, 11, 31)
        val pvTime = TimePickerBuilder(hostActivity, listener)
            .setType(booleanArrayOf(true, true, true, true, false, false)) //分别对应年月日时分秒
            .c(true)
            .b(true)
            .setDate(selectedDate)
            .setRangDate(startDate, endDate)
            .setLabel("年", "月", "日", "时", "分", "秒")
            .d(true)
            .a(false)
            .build()
        pvTime.c()
    }
}
