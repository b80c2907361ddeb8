/*
 * Lets the user pause a repair mission until a chosen restart date, using the MissionBean passed
 * in the intent. A TimePickerView writes its choice as yyyy-MM-dd into tvChooseDate, and that text
 * is the only place the date is kept: onClick reads it back and isValidDate parses it again. On
 * submit, the date and the pause reason are checked, then sent through
 * MissionViewModel.receiveMission. When stringResult emits, the loading dialog is dismissed,
 * RESULT_OK is set and the screen closes. setupDatePicker runs in onCreate before the click
 * listeners are set, so the lateinit datePicker is ready before the first tap.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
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
import com.zt.ztlibrary.beans.MissionBean
import com.zt.ztmaintenance.MyApplication
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils
import com.zt.ztmaintenance.ViewModels.MissionViewModel
import com.zt.ztmaintenance.request.RequestParams

import kotlinx.android.synthetic.main.activity_repair_pause.topBar

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class RepairPauseActivity : BaseActivity(), View.OnClickListener {

    private lateinit var datePicker: TimePickerView
    private lateinit var activity: Activity
    private lateinit var missionViewModel: MissionViewModel
    private lateinit var missionBean: MissionBean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_repair_pause)
        activity = this
        missionViewModel = ViewModelProviders.of(this).get(MissionViewModel::class.java)

        val title = topBar.inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(v: View?) {
                finish()
            }

            override fun onBackClick(v: View?) {

            }
        })
        title.text = "暂停维修"
        title.setTextColor(ContextCompat.getColor(activity,R.color.FC33))
        topBar.setBackgroundColor(ContextCompat.getColor(activity,R.color.white))
        val leftMap = topBar.inflateIcons(intArrayOf(1, 0, 0, 0))
        (leftMap[0]["icon"] as TextView).setBackgroundResource(R.drawable.icon_back_black)

        // A missing or differently typed "missionBean" extra makes this cast throw, because the
        // result is cast to a non-null MissionBean.
        missionBean = intent.getSerializableExtra("missionBean") as MissionBean
        setupDatePicker()
        // Any emitted value is treated as success and its content is not read; the observer
        // follows this activity's lifecycle.
        missionViewModel.stringResult.observe(this, Observer {
            CommonUtils.dismissLoadingProgress()
            TipToast.show(MyApplication.getInstance(), "提交成功", "系统会在您选择日期进行任务提示", TipToast.typeSuccess)
            setResult(Activity.RESULT_OK)
            finish()
        })
        findViewById<Button>(R.id.btnSubmit).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llChooseDate).setOnClickListener(this)
    }

    private fun setupDatePicker() {
        // This is the same pattern isValidDate parses with, so any date written to tvChooseDate
        // here parses back there.
        val format = "yyyy-MM-dd"
        val dateFormatter = SimpleDateFormat(format)
        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        // Calendar months are zero-based, so this is 1 January 1990 and the end date is 31
        // December thirty years after the current year. The picker cannot select dates outside this range.
        startDate.set(1990, 0, 1)
        endDate.set(endDate.get(Calendar.YEAR) + 30, 11, 31)
        //时间选择器
        datePicker = TimePickerBuilder(this, OnTimeSelectListener { date, v ->
            findViewById<TextView>(R.id.tvChooseDate).text = dateFormatter.format(date)
        }).b("取消").a("确定").g(18)
            .f(18).c("计划开工日期").c(true).b(true).e(-0x1000000)
            .a(ContextCompat.getColor(activity,R.color.main_color_blue))
            .b(ContextCompat.getColor(activity,R.color.main_color_blue))
            .d(ContextCompat.getColor(activity,R.color.white))
            .c(ContextCompat.getColor(activity,R.color.white))
            .setDate(selectedDate)
            .setRangDate(startDate, endDate)
            .setLabel("年", "月", "日", "时", "分", "秒")
            .d(false)
            .a(false).build()
        // Today's date is filled in so that submit works without opening the picker, and
        // isValidDate accepts today because it compares with day >= nowDay.
        findViewById<TextView>(R.id.tvChooseDate).text = dateFormatter.format(Date())
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnSubmit -> {
                // This displayed text is what is sent as task_restart_time, so it has to stay in
                // yyyy-MM-dd form.
                val date = findViewById<TextView>(R.id.tvChooseDate).text.toString()
                if (!isValidDate(date)) {
                    return
                }
                if (TextUtils.isEmpty(findViewById<EditViewWithCharIndicate>(R.id.etPauseReason).inputText)) {
                    ToastUtils.showShort("请填写暂停说明!")
                    return
                }
                CommonUtils.showLoadingProgress(activity, "正在提交...")
                val headers = RequestParams.getCommonHeaderOfParam()
                val params = com.zt.ztmaintenance.request.RequestParams.params()
                // The reason is read again from the field here and goes into the same params map
                // as the date and the fixed status below.
                params["task_suspend"] = findViewById<EditViewWithCharIndicate>(R.id.etPauseReason).inputText
                params["task_restart_time"] = date
                params["task_status"] = "4"
                // Uses the mission's type and id from the intent. The reply arrives through the
                // stringResult observer set in onCreate, which also closes the loading dialog
                // shown above.
                missionViewModel.receiveMission(missionBean.task_type, missionBean.task_id, headers, params)
            }
            R.id.llChooseDate -> datePicker.c()
        }
    }

    /**
     * 判断日期是否合法
     */
    private fun isValidDate(s: String): Boolean {
        try {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd")
            val date = dateFormat.parse(s)
            // Formatting the current time and parsing it back drops the time of day, so only
            // calendar dates are compared.
            val dateNow = dateFormat.parse(dateFormat.format(Date()))
            val calendar = Calendar.getInstance()
            calendar.time = date
            val calendarNow = Calendar.getInstance()
            calendarNow.time = dateNow
            val year = calendar[Calendar.YEAR]
            val month = calendar[Calendar.MONTH]
            val day = calendar[Calendar.DAY_OF_MONTH]
            val nowYear = calendarNow[Calendar.YEAR]
            val nowMonth = calendarNow[Calendar.MONTH]
            val nowDay = calendarNow[Calendar.DAY_OF_MONTH]
            // Compares the year, then the month, then the day. For example, if today is the 10th
            // of a month, the 10th or any later day of that month passes. The 9th shows the toast
            // and returns false. Any later month or year passes without looking at the day.
            if (year < nowYear) {
                ToastUtils.showShort("选择日期非法...")
                return false
            } else if (year == nowYear) {
                if (month < nowMonth) {
                    ToastUtils.showShort("选择日期非法...")
                    return false
                } else if (month == nowMonth) {
                    return if (day >= nowDay) {
                        true
                    } else {
                        ToastUtils.showShort("选择日期非法...")
                        false
                    }
                } else {
                    return true
                }
            } else {
                return true
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return true
    }
}
