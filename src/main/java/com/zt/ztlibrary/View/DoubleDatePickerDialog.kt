/*
 * Shows a dialog with two sets of year, month and day wheels, one for a start date and one for an
 * end date, and reports the pair as strings to an OnDateSelectedListener. In onCreate the layout
 * is set, then initViews fixes the 1990–2120 range, builds the shared day lists, fills the wheels
 * and preselects today. Both year wheels share one year list and both month wheels share one month
 * list. Each day wheel is switched among 31-, 30-, 28- or 29-day adapters by syncDays whenever its
 * own year or month wheel moves. Pressing the sure button reads all six wheels and rejects an end
 * date that is not after the start; otherwise it calls the callback and dismisses.
 */
package com.zt.ztlibrary.View

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.zt.ztlibrary.R
import kotlinx.android.synthetic.main.double_date_picker_layout.*
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 双日期选择器控件
 */
class DoubleDatePickerDialog(context: Context) :
    Dialog(context, R.style.dialog_call), View.OnClickListener {
    /**
     * These lateinit fields are filled by initDateLists and initWheelAdapters during onCreate;
     * reading one earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var yearList: java.util.ArrayList<String>
    private lateinit var monthList: java.util.ArrayList<String>
    private lateinit var thirtyOneDayAdapter: com.bigkoo.pickerview.a.a<String>
    private lateinit var thirtyDayAdapter: com.bigkoo.pickerview.a.a<String>
    private lateinit var twentyEighthDayAdapter: com.bigkoo.pickerview.a.a<String>
    /**
     * The 31-item list is also the source of the 29-day February list, which is built from its
     * first 29 items.
     */
    private lateinit var thirtyOneDayList: java.util.ArrayList<String>
    private lateinit var thirtyDayList: java.util.ArrayList<String>
    private lateinit var twentyEighthDayList: java.util.ArrayList<String>
    private lateinit var dayAdapter: com.bigkoo.pickerview.a.a<String>
    /**
     * Month numbers here are 1-based and are matched against MONTH + 1; a month that is neither
     * listed here nor February gets 30 days.
     */
    private val longMonths = intArrayOf(1, 3, 5, 7, 8, 10, 12)
    private val februaryMonth = 2;
    /**
     * Read once when the dialog object is constructed, so the preselected date is the day the
     * object was made, not the day it is shown.
     */
    private var currentCalendar: Calendar = Calendar.getInstance()
    private val startCalendar: Calendar = Calendar.getInstance()
    private val endCalendar: Calendar = Calendar.getInstance() // 设置滚轮的最大值

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.double_date_picker_layout)
        setCancelable(true)
        initViews()
    }

    /**
     * Stays null until setCallback is called; while it is null, a valid pick still dismisses the
     * dialog without reporting anything.
     */
    private var callback: OnDateSelectedListener? = null

    fun setCallback(onClickCallback: OnDateSelectedListener) {
        this.callback = onClickCallback
    }

    fun interface OnDateSelectedListener {
        /**
         * Implementations may throw ParseException; onClick calls this inside its ParseException
         * catch, so such a throw only prints a stack trace and the dialog stays open.
         */
        @Throws(ParseException::class)
        fun onDateSelected(starTime: String,endTime:String)
    }

    private fun initViews() {
        window?.let {
            val params = it.attributes
            params.gravity = Gravity.CENTER
        }

        // 禁用循环滚动
        wheelYear.setCyclic(false)
        wheelMonth.setCyclic(false)
        wheelDay.setCyclic(false)
        wheelYear2.setCyclic(false)
        wheelMonth2.setCyclic(false)
        wheelDay2.setCyclic(false)

        // 设置按钮监听
        btn_sure.setOnClickListener(this)
        btn_cancel.setOnClickListener(this)
        // Only the YEAR and MONTH of these two calendars are read: years 1990..2120 give 131 year
        // entries, and months 0..11 give 1月..12月.
        startCalendar.set(1990, 0, 1)
        endCalendar.set(2120, 11, 31)
        // 初始化日期列表
        initDateLists()
        // 初始化滚轮适配器
        initWheelAdapters()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_sure -> {
                // 获取起始日期
                val startDate = Calendar.getInstance()
                val endDate = Calendar.getInstance()
                // Wheel items are labels such as "2024年"; stripping the suffix gives the number,
                // e.g. index 34 → "2024年" → 2024.
                val startYear =
                    yearList[wheelYear.currentItem].replace("年", "").toInt()
                val startMonth =
                    monthList[wheelMonth.currentItem].replace("月", "").toInt()
                // The item is read from the wheel's own adapter by wheel index, e.g. index 14 →
                // "15日" → 15.
                val startDay = wheelDay.adapter.a(wheelDay.currentItem).toString().replace("日", "").toInt()

                // Calendar months are 0-based, so "3月" → 3 → MONTH 2; the string built next adds
                // the 1 back.
                startDate.set(startYear, startMonth - 1, startDay)
                // Produces unpadded text such as "2024-3-5", which the yyyy-MM-dd parser below
                // still accepts.
                val startTime = "${startDate.get(Calendar.YEAR)}-${startDate.get(Calendar.MONTH) + 1}-${startDate.get(Calendar.DAY_OF_MONTH)}"


                // 获取结束日期
                val endYear =
                    yearList[wheelYear2.currentItem].replace("年", "").toInt()
                val endMonth =
                    monthList[wheelMonth2.currentItem].replace("月", "").toInt()
                val endDay = wheelDay2.adapter.a(wheelDay2.currentItem).toString().replace("日", "").toInt()
                endDate.set(endYear, endMonth - 1, endDay)
                val endTime = "${endDate.get(Calendar.YEAR)}-${endDate.get(Calendar.MONTH) + 1}-${endDate.get(Calendar.DAY_OF_MONTH)}"
                val sdf= SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                try {
                    // Both strings are parsed back to milliseconds, and equal dates count as
                    // invalid: a start and end of 2024-3-5 show the toast and keep the dialog
                    // open.
                    if (sdf.parse(startTime).time>=sdf.parse(endTime).time){
                        ToastUtils.showShort("结束时间须大于开始时间")
                    }else{
                        callback?.onDateSelected(startTime, endTime)
                        dismiss()
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }

            }

            R.id.btn_cancel -> {
                dismiss();

            }
        }
    }

    private fun initDateLists() {
        // 初始化31天日期列表
        thirtyOneDayList = java.util.ArrayList<String>()
        // Labels run 1日..31日, so index i holds day i + 1.
        for (i in 1..31) {
            thirtyOneDayList.add("${i}日")
        }
        thirtyOneDayAdapter =
            com.bigkoo.pickerview.a.a<String>(thirtyOneDayList)

        // 初始化30天日期列表
        thirtyDayList = java.util.ArrayList<String>()
        for (i in 1..30) {
            thirtyDayList.add("${i}日")
        }
        thirtyDayAdapter = com.bigkoo.pickerview.a.a<String>(thirtyDayList)

        // 初始化28天日期列表
        twentyEighthDayList = java.util.ArrayList<String>()
        for (i in 1..28) {
            twentyEighthDayList.add("${i}日")
        }
        twentyEighthDayAdapter =
            com.bigkoo.pickerview.a.a<String>(twentyEighthDayList)
    }

    private fun initWheelAdapters() {
        // 初始化年份列表
        yearList = java.util.ArrayList()
        monthList = java.util.ArrayList()

        val startYear = startCalendar.get(Calendar.YEAR)
        val endYear = endCalendar.get(Calendar.YEAR)
        val startMonth = startCalendar.get(Calendar.MONTH)
        val endMonth = endCalendar.get(Calendar.MONTH)
        for (year in startYear..endYear) {
            yearList.add("${year}年")
        }
        wheelYear.adapter =
            com.bigkoo.pickerview.a.a<String>(yearList)
        wheelYear2.adapter =
            com.bigkoo.pickerview.a.a<String>(yearList)

        // 初始化月份列表
        for (m in startMonth..endMonth) {
            monthList.add("${m + 1}月")
        }
        wheelMonth.adapter =
            com.bigkoo.pickerview.a.a<String>(monthList)
        wheelMonth2.adapter =
            com.bigkoo.pickerview.a.a<String>(monthList)

        // 设置当前日期为默认选中
        val currentYear = currentCalendar.get(Calendar.YEAR)
        val currentMonth = currentCalendar.get(Calendar.MONTH)
        val currentDay = currentCalendar.get(Calendar.DAY_OF_MONTH)

        // 更新天数适配器
        val month = currentMonth + 1
        // The day adapter is first picked from the current month. Each day wheel then follows its
        // own year and month wheels (syncDays).
        if (month == februaryMonth) {
            // getActualMaximum reads today's month, so 29 means a leap February; the 29-day
            // adapter is then built fresh from the first 29 labels.
            dayAdapter = if (currentCalendar.getActualMaximum(Calendar.DAY_OF_MONTH) == 29)
                com.bigkoo.pickerview.a.a<String>(java.util.ArrayList(thirtyOneDayList.subList(0, 29)))
            else twentyEighthDayAdapter
        } else {
            var isLongMonth = false
            for (longMonth in longMonths) {
                if (month == longMonth) {
                    isLongMonth = true
                    break
                }
            }
            dayAdapter =
                if (isLongMonth) thirtyOneDayAdapter else thirtyDayAdapter
        }

        // Both day wheels start with this one adapter.
        wheelDay.adapter = dayAdapter
        wheelDay2.adapter = dayAdapter

        // If today's year falls outside the list, index 0 (1990年) stays selected.
        var yearIndex = 0
        for (i in yearList.indices) {
            val year = yearList[i]
            if (year.replace("年", "").toInt() == currentYear) {
                yearIndex = i
                break
            }
        }

        var monthIndex = 0
        for (i in monthList.indices) {
            val mm = monthList[i]
            if (mm.replace("月", "").toInt() == currentMonth + 1) {
                monthIndex = i
                break
            }
        }
        var dayIndex = 0
        var dayList = java.util.ArrayList<String>()
        // Repeats the month-length choice above to get the list that dayIndex is searched in, so
        // the index matches the adapter set on the day wheels.
        if (month == februaryMonth) {
            dayList = if (currentCalendar.getActualMaximum(Calendar.DAY_OF_MONTH) == 29)
                java.util.ArrayList(thirtyOneDayList.subList(0, 29))
            else twentyEighthDayList
        } else {
            var isLongMonth = false
            for (longMonth in longMonths) {
                if (month == longMonth) {
                    isLongMonth = true
                    break
                }
            }
            dayList = if (isLongMonth) thirtyOneDayList else thirtyDayList
        }
        // Because label i is day i + 1, this finds dayIndex = currentDay - 1, e.g. day 15 → 14.
        for (i in dayList.indices) {
            val dd = dayList[i]
            if (dd.replace("日", "").toInt() == currentDay) {
                dayIndex = i
                break
            }
        }
        wheelYear.currentItem = yearIndex
        wheelYear2.currentItem = yearIndex
        wheelMonth.currentItem = monthIndex
        wheelMonth2.currentItem = monthIndex
        // On 31 March (31 items) the start index is min(30, 29) = 29 (30日) and the end index is
        // min(31, 30) = 30 (31日).
        wheelDay.currentItem = minOf(dayIndex, dayList.size - 2)
        // The end day defaults to one day after the start, so the default range is not rejected as
        // equal. On the last day of the month the start moves back one day instead.
        wheelDay2.currentItem = minOf(dayIndex + 1, dayList.size - 1)

        // Only moves of the year and month wheels trigger a resync, since the chosen day does not
        // change the month length. Each block resyncs only the day wheel of its own set.
        val startDays = com.contrarywind.c.b { syncDays(wheelYear, wheelMonth, wheelDay) }
        wheelYear.setOnItemSelectedListener(startDays)
        wheelMonth.setOnItemSelectedListener(startDays)
        val endDays = com.contrarywind.c.b { syncDays(wheelYear2, wheelMonth2, wheelDay2) }
        wheelYear2.setOnItemSelectedListener(endDays)
        wheelMonth2.setOnItemSelectedListener(endDays)
    }

    /**
     * Gives the day wheel as many days as the month its year and month wheels show, moving its
     * item to the last day when it is past the end.
     */
    private fun syncDays(yearWheel: com.contrarywind.view.WheelView, monthWheel: com.contrarywind.view.WheelView, dayWheel: com.contrarywind.view.WheelView) {
        // clear() drops today's time and day fields, so the date is exactly the first of the
        // chosen month when getActualMaximum is read.
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar.set(yearList[yearWheel.currentItem].replace("年", "").toInt(), monthList[monthWheel.currentItem].replace("月", "").toInt() - 1, 1)
        // For example, 2023 with 2月 gives 28 and the shared 28-day adapter; 2024 with 2月 gives 29
        // and falls to the else branch, which builds a new 29-item adapter on each such call.
        val adapter = when (calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            31 -> thirtyOneDayAdapter
            30 -> thirtyDayAdapter
            28 -> twentyEighthDayAdapter
            else -> com.bigkoo.pickerview.a.a<String>(java.util.ArrayList(thirtyOneDayList.subList(0, 29)))
        }
        if (dayWheel.currentItem >= adapter.a()) dayWheel.currentItem = adapter.a() - 1
        dayWheel.adapter = adapter
    }
}
