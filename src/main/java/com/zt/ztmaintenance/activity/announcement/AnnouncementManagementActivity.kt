/*
 * Runs a screen for publishing a new announcement, editing one passed in the intent, or viewing
 * one read-only, depending on the "isShow" and "edit" extras. initView sets the mode, wires
 * listeners, builds the two time pickers and, for edit or view, fills the fields from the "bean"
 * extra. Text input and elevator selection call updateSubmitButton, which caches the content and
 * enables submit only when it is non-empty. submit gathers the fields into request params and
 * hands them to AnnouncementReportViewModel, whose report result shows a success toast and closes
 * the screen.
 */
package com.zt.ztmaintenance.activity.announcement

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.util.ToastUtils
import com.zt.ztlibrary.View.EditViewWithCharIndicate
import com.zt.ztlibrary.View.TipToast
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.View.TopBarSwich.TopBarSwitch
import com.zt.ztmaintenance.Beans.AnnouncementBean
import com.zt.ztmaintenance.Beans.ChildElevatorBean
import com.zt.ztmaintenance.MyApplication
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils
import com.zt.ztmaintenance.ViewModels.AnnouncementReportViewModel
import com.zt.ztmaintenance.activity.BaseActivity
import com.zt.ztmaintenance.activity.SelectElevatorActivity
import com.zt.ztmaintenance.request.RequestParams

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.activity_announcement.*

class AnnouncementManagementActivity : BaseActivity(), View.OnClickListener {

    // Set from the "edit" extra; selects the edit path in submit and the "modified" wording of the
    // success toast.
    private var isEdit = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_announcement)
        initView()
    }

    // Defaults to true, so a missing "isShow" extra opens an editable screen.
    private var isShow = true

    private fun initView() {
        // Must be set before the pickers are built and before the observer runs, because both read
        // the lateinit mAct and would throw if it were unset.
        mAct = this
        isShow = intent.getBooleanExtra("isShow", true)
        isEdit = intent.getBooleanExtra("edit", false)
        val tv = findViewById<TopBarSwitch>(R.id.topBar).inflateTextCenter(object :
                TopBarClickAdapter() {
                override fun onLeftClick(v: View) {
                    finish()
                }

                override fun onBackClick(v: View) {
                }
            })
        // Only a new announcement (isShow true, edit false) shows the immediate/reservation
        // choice; editing and read-only viewing both get the detail title and hide it.
        if (isShow && !isEdit) {
            findViewById<RadioGroup>(R.id.rgButton).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llLine).visibility = View.VISIBLE
            tv.setText("公告发布")
        } else {
            tv.setText("公告详情")
            findViewById<RadioGroup>(R.id.rgButton).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llLine).visibility = View.GONE

        }
        tv.setTextColor(resources.getColor(R.color.black))
        findViewById<TopBarSwitch>(R.id.topBar)
            .setBottomLineVisibility(View.VISIBLE)
        findViewById<TopBarSwitch>(R.id.topBar)
            .inflateIcons(intArrayOf(1, 0, 0, 0))
        announcementReportViewModel =
            ViewModelProviders.of(this).get(
                AnnouncementReportViewModel::class.java
            )
        observeViewModel()
        initStartPicker()
        initEndPicker()
        findViewById<RadioGroup>(R.id.rgButton).setOnCheckedChangeListener(object :
            RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                // Keeps the two buttons mutually exclusive and moves the underline: line1 under
                // immediate, line2 under reservation; an id matching neither changes nothing.
                if (rbImmediately.id == checkedId) {
                    rbImmediately.isChecked = true
                    line1.visibility = View.VISIBLE
                    line2.visibility = View.INVISIBLE
                    rbReservation.isChecked = false
                } else if (rbReservation.id == checkedId) {
                    rbImmediately.isChecked = false
                    rbReservation.isChecked = true
                    line1.visibility = View.INVISIBLE
                    line2.visibility = View.VISIBLE
                }
            }
        })
        etContent.setOnEditTextInputFinishListener(object :
            EditViewWithCharIndicate.OnEditTextInputFinishListener {
            override fun onInputFinish(editText: EditText) {
                updateSubmitButton()
            }
        })
        // In view mode (isShow false) no click listeners are set, so the elevator, time and submit
        // views do nothing when tapped.
        if (isShow) {
            btnSubmit.visibility = View.VISIBLE
            tvCheckbox.visibility =
                View.VISIBLE
            etContent.inputContent.isEnabled = true
            tvTitle.isEnabled = true
            etContent.isEnabled = true
            chooseElevator.setOnClickListener(this)
            btnSubmit.setOnClickListener(this)
            startTime.setOnClickListener(this)
            endTime.setOnClickListener(this)
            // New announcements skip filling, so the start and end fields keep the defaults
            // written by the picker setup.
            if (isEdit) fillAnnouncement(true)

        } else {
            btnSubmit.visibility = View.GONE
            tvCheckbox.visibility =
                View.GONE
            etContent.inputContent.isEnabled = false
            tvTitle.isEnabled = false
            fillAnnouncement(false)
        }
    }

    // The isEdit parameter shadows the field and only controls whether the scope checkboxes stay
    // clickable.
    private fun fillAnnouncement(isEdit: Boolean) {
        // The cast is non-null, so opening edit or view mode without a "bean" extra throws here.
        val bean = intent.getSerializableExtra("bean") as AnnouncementBean
        etContent.currentLength = bean.content.length
        etContent.inputContent.setText(bean.content)
        tvTitle.setText(bean.title)
        tvElevator.text = bean.project_area_name
        startTime.text = bean.notice_start_time
        endTime.text = bean.notice_end_time
        // A scope like "1,4" checks rgObject1 and rgObject3; an empty scope splits to a single
        // empty item that matches no branch, leaving every box unchecked.
        val list = bean.notice_scope.split(",")
        list.forEach { it ->
            when (it) {
                "1" -> rgObject1.isChecked = true
                "2" -> rgObject2.isChecked = true
                "3" -> rgObject5.isChecked = true
                "4" -> rgObject3.isChecked = true
                "5" -> rgObject4.isChecked = true
            }
        }
        rgObject1.isEnabled = isEdit
        rgObject2.isEnabled = isEdit
        rgObject3.isEnabled = isEdit
        rgObject4.isEnabled = isEdit
        rgObject5.isEnabled = isEdit
        // Kept so that submit resends the same project area and notice id unless the user picks a
        // new elevator.
        projectAreaId = bean.project_area_id
        publicNoticeId = bean.public_notice_id
        updateSubmitButton()
    }

    // Used both as the request code for the elevator picker and as the value onActivityResult
    // compares against.
    private val requestCode = 10002
    override fun onClick(v: View?) {
        if (v?.id == com.zt.ztlibrary.R.id.btnSubmit) {
            submit()
        } else if (v?.id == R.id.chooseElevator) {
            var intent = Intent(mAct, SelectElevatorActivity::class.java)
            intent.putExtra("isResult", true)
            startActivityForResult(intent, requestCode)
        } else if (v?.id == R.id.startTime) {
            // The start time is only selectable under reservation; with immediate checked a tap
            // does nothing.
            if (rbReservation.isChecked) {
                startPickerPopWin.c()
            }
        } else if (v?.id == R.id.endTime) {
            endPickerPopWin.c()
        }
    }

    private var projectAreaId = ""
    private var publicNoticeId = ""
    private val TAG = "AnnouncementManagementActivity"
    private fun submit() {
        val params = RequestParams.params() as MutableMap<String, String>
        params["notice_start_time"] = startTime.text.toString()
        params["notice_end_time"] = endTime.text.toString()
        // Uses the cached content from updateSubmitButton, not the live text, so it holds the text
        // as of the last input-finish, elevator or fill event.
        params["content"] = content
        // Builds the scope in the same code order fillAnnouncement reads, so codes round-trip to
        // the same boxes; for example rgObject2 and rgObject4 checked give "2,5", with a comma
        // only before non-first codes.
        var type = ""
        if (rgObject1.isChecked) {
            type += "1"
        }
        if (rgObject2.isChecked) {
            if (!TextUtils.isEmpty(type)) {
                type += ",2"
            } else {
                type += "2"
            }
        }
        if (rgObject5.isChecked) {
            if (!TextUtils.isEmpty(type)) {
                type += ",3"
            } else {
                type += "3"
            }
        }
        if (rgObject3.isChecked) {
            if (!TextUtils.isEmpty(type)) {
                type += ",4"
            } else {
                type += "4"
            }
        }
        if (rgObject4.isChecked) {
            if (!TextUtils.isEmpty(type)) {
                type += ",5"
            } else {
                type += "5"
            }
        }
        params["notice_scope"] = type
        params["title"] = tvTitle.text.toString()
        params["project_area_id"] = projectAreaId
        // New announcements add source_type "2" and call submitReport; edits call
        // submitNoticeReport with the stored publicNoticeId and no source_type.
        if (!isEdit) {
            params["source_type"] = "2"
            val header = RequestParams.getCommonHeaderOfParam()
            announcementReportViewModel.submitReport(
                header,
                params
            )
        } else {
            val header = RequestParams.getCommonHeaderOfParam()
            announcementReportViewModel.submitNoticeReport(
                publicNoticeId,
                header, params
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Proceeds only when the returned result code equals 10002, the same value used as the
        // request code.
        if (resultCode == this.requestCode) {
            // The non-null assertion throws if the result arrives without an intent.
            val elevStr = data!!.getStringExtra("result")
            val child = MyApplication.getInstance().gson.fromJson(
                elevStr,
                ChildElevatorBean::class.java
            )
            tvElevator.text = child.elevDetailAddress
            // Replaces the area id from the bean, so an edit resubmits with the newly chosen
            // project.
            projectAreaId = child.elev_project_id
            updateSubmitButton()
        }
    }

    private lateinit var announcementReportViewModel: AnnouncementReportViewModel

    private fun observeViewModel() {
        announcementReportViewModel
            .getReportResult().observe(this, object : Observer<String> {

                override fun onChanged(t: String) {
                    handleReport(t)
                }

                // Any emitted value is treated as success; the string itself is never inspected
                // before the toast and finish.
                private fun handleReport(value: String) {
                    CommonUtils.dismissLoadingProgress()
                    if (isEdit)
                        TipToast.show(
                            mAct,
                            "公告修改成功",
                            "公告修改成功,请查看",
                            TipToast.typeSuccess
                        )
                    else
                        TipToast.show(
                            mAct,
                            "公告发布成功",
                            "公告发布成功,请查看",
                            TipToast.typeSuccess
                        )
                    finish()
                }

            })
    }

    private lateinit var startPickerPopWin: TimePickerView
    private lateinit var endPickerPopWin: TimePickerView

    private fun initStartPicker() {
        //处理时间选择
        val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val date = Date()
        val selectedDate = Calendar.getInstance()//系统当前时间
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        // Calendar months are zero-based, so 0 is the first month and 11 the last; the picker
        // range spans these two years.
        startDate.set(1900, 0, 1)
        endDate.set(2100, 11, 31)
        //时间选择器
        val pvTime = TimePickerBuilder(mAct, object :
            OnTimeSelectListener {
            override fun onTimeSelect(date1: Date, v: View?) {//选中事件回调
                // Compares against the time captured when the picker was built, not when a date is
                // picked, so a screen left open still accepts times after the open moment.
                if (date1.time < date.time) {
                    ToastUtils.showShort("开始时间不能小于当前时间")
                } else
                    findViewById<TextView>(R.id.startTime).text = timeFormat.format(date1)
            }
        })

            .setCancelText("取消")//取消按钮文字
            .a("确定")//确认按钮文字
            .g(18)
            .f(18)
            .c("选择日期")//标题文字
            .c(true)
            .b(true)
            .e(-0x1000000)
            .a(ContextCompat.getColor(mAct, R.color.main_color_blue))
            .b(ContextCompat.getColor(mAct, R.color.main_color_blue))
            .d(ContextCompat.getColor(mAct, R.color.white))
            .c(ContextCompat.getColor(mAct, R.color.white))
            .setDate(selectedDate)
            .setRangDate(startDate, endDate)
            .setLabel("年", "月", "日", "时", "分", "秒")
            .d(false)
            .a(false)
            .build()

        startPickerPopWin = pvTime
        val date1 = Date()
        // Defaults the start to the moment the screen opened.
        findViewById<TextView>(R.id.startTime).text = timeFormat.format(date1)
    }

    private fun initEndPicker() {
        //处理时间选择
        val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // A var because the listener below captures this variable itself and reads it when a time
        // is picked, so the reassignment further down changes what the listener compares against.
        var date = Date()
        val selectedDate = Calendar.getInstance()//系统当前时间
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        startDate.set(1900, 0, 1)
        endDate.set(2100, 11, 31)
        //时间选择器
        val pvTime = TimePickerBuilder(mAct, object :
            OnTimeSelectListener {
            // After setup finishes, date holds the end default, so any pick earlier than two days
            // after opening is rejected with the toast.
            override fun onTimeSelect(date1: Date, v: View?) {//选中事件回调
                if (date1.time < date.time) {
                    ToastUtils.showShort("开始时间不能小于当前时间")
                } else
                    findViewById<TextView>(R.id.endTime).text = timeFormat.format(date1)
            }
        })

            .setCancelText("取消")//取消按钮文字
            .a("确定")//确认按钮文字
            .g(18)
            .f(18)
            .c("选择日期")//标题文字
            .c(true)
            .b(true)
            .e(-0x1000000)
            .a(ContextCompat.getColor(mAct, R.color.main_color_blue))
            .b(ContextCompat.getColor(mAct, R.color.main_color_blue))
            .d(ContextCompat.getColor(mAct, R.color.white))
            .c(ContextCompat.getColor(mAct, R.color.white))
            .setDate(selectedDate)
            .setRangDate(startDate, endDate)
            .setLabel("年", "月", "日", "时", "分", "秒")
            .d(false)
            .a(false)
            .build()
        endPickerPopWin = pvTime
        val date1 = date
        val calendar = Calendar.getInstance()
        calendar.time = date1
        // Opening at 10:00 on one day gives a default end of 10:00 two days later, which is both
        // the shown text and the earliest accepted pick.
        calendar.add(Calendar.DATE, 2)
        // the picker's lower bound moves with this value
        date = calendar.time
        findViewById<TextView>(R.id.endTime).text = timeFormat.format(date)
    }

    private lateinit var mAct: Activity
    private var content: String = ""
    private var elevatorName: String = ""
    // Called after text input, elevator selection and filling; besides styling the button it
    // refreshes the cached content that submit sends.
    private fun updateSubmitButton() {
        this.content = etContent.inputContent.text.toString()
        elevatorName = tvElevator.text.toString()
        // Only the content is checked; an empty title or elevator still enables submit.
        if (!TextUtils.isEmpty(content)) {
            btnSubmit.setBackgroundResource(R.drawable.shape_round_corner24_blue_bg)
            btnSubmit.isEnabled = true
        } else {
            btnSubmit.setBackgroundResource(R.drawable.shape_round_corner24_gray_stroke_bg)
            btnSubmit.isEnabled = false
        }
    }
}
