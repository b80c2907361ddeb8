/*
 * Shows a bottom-anchored popup with year, month and day wheels, where the month and day wheels
 * start with a "全部" entry so a whole year, a whole month or a single day can be picked. The
 * constructor inflates the layout and builds three fixed day lists (28, 30 and 31 days). Each show
 * call rebuilds the year and month lists from minDate and maxDate and positions all wheels at
 * currentDate. Choosing a month swaps the day list to fit that month's length. Tapping OK turns
 * the chosen wheel entries into a Calendar and passes it to the listener. The setters only take
 * effect on the next show, and the listener must be set before OK is tapped.
 */
package com.zt.ztlibrary.View

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bigkoo.pickerview.a.a
import com.contrarywind.c.b
import com.contrarywind.view.WheelView
import com.zt.ztlibrary.R
import com.zt.ztlibrary.network.DeviceUtils
import java.util.Calendar

class DatePickerPopup(private val activity: Activity) : PopupWindow(activity), View.OnClickListener {
    private lateinit var wheelYear: WheelView
    
    private lateinit var wheelMonth: WheelView
    private lateinit var wheelDay: WheelView
    private lateinit var titleView: TextView
    private lateinit var cancelButton: TextView
    private lateinit var okButton: TextView
    private lateinit var hideView: View
    /**
     * Assigned only through setOnBottomSheetClickListener, and onClick reads it without a check,
     * so it must be set before OK is tapped.
     */
    private lateinit var clickListener: BottomSheetClickListener

    private lateinit var yearList: ArrayList<String>
    private lateinit var monthList: ArrayList<String>
    /**
     * Index 0 of the month list is "全部", so a month wheel index equals its month number and can be
     * compared with these values directly.
     */
    private val thirtyOneDayMonths = intArrayOf(1, 3, 5, 7, 8, 10, 12)
    private val februaryMonth = 2
    /**
     * Decides where the wheels start and which day list initWheels installs; from minDate and
     * maxDate only the years are read.
     */
    private val currentDate = Calendar.getInstance()
    private val minDate = Calendar.getInstance()
    private val maxDate = Calendar.getInstance()

    private lateinit var thirtyOneDayAdapter: a<String>
    private lateinit var thirtyDayAdapter: a<String>
    private lateinit var twentyEighthDayAdapter: a<String>
    private lateinit var thirtyOneDayList: ArrayList<String>
    private lateinit var thirtyDayList: ArrayList<String>
    private lateinit var twentyEighthDayList: ArrayList<String>
    /**
     * Tracks whichever day list is currently on wheelDay, so onClick parses the day from the same
     * list the wheel shows.
     */
    private lateinit var dayAdapter: a<String>

    init {
        initViews()
    }

    private fun initViews() {
        val view = LayoutInflater.from(activity).inflate(R.layout.query_date_picker_layout, null)
        wheelYear = view.findViewById(R.id.wheelYear)
        wheelMonth = view.findViewById(R.id.wheelMonth)
        wheelDay = view.findViewById(R.id.wheelDay)
        titleView = view.findViewById(R.id.title)
        cancelButton = view.findViewById(R.id.btnCancel)
        okButton = view.findViewById(R.id.btnOk)
        wheelYear.setCyclic(false)
        wheelMonth.setCyclic(false)
        wheelDay.setCyclic(false)
        view.findViewById<View>(R.id.btnOk).setOnClickListener(this)
        view.findViewById<View>(R.id.btnCancel).setOnClickListener(this)
        // Kotlin's indexed assignment calls Calendar.set(year, month, date) with a 0-based month,
        // so the default range is 1 January 1990 to 31 December 2020.
        minDate[1990, 0] = 1
        maxDate[2020, 11] = 31
        this.contentView = view
        this.width = DeviceUtils.getScreenSize(activity).width
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        this.isTouchable = true
        this.isOutsideTouchable = true
        update()
        this.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(activity, R.color.transparent)))
        this.animationStyle = R.style.PopupAnimation
        contentView.isFocusableInTouchMode = true
        contentView.isFocusable = true

        // The day lists must exist before the month listener or initWheels can choose between
        // them.
        initDayLists()

        // Only the month wheel reacts to selection; the year and day listeners are empty objects.
        wheelYear.setOnItemSelectedListener(NoOpYearListener)

        wheelMonth.setOnItemSelectedListener(object : b {
            override fun a(i: Int) {
                val adapter: a<String>
                if (i == 0) {
                    // Choosing the month "全部" also resets the day wheel to its "全部" entry.
                    wheelDay.setCurrentItem(0)
                }
                // The leap test uses the year currently on the wheel. For "2020年", the first 30
                // entries of thirtyOneDayList ("全部" plus 1日 to 29日) are wrapped. For "2019年", the
                // 28-day list is used.
                if (i == februaryMonth) {
                    adapter = if (java.util.GregorianCalendar().isLeapYear(yearList[wheelYear.getCurrentItem()].replace("年", "").toInt()))
                        com.bigkoo.pickerview.a.a<String>(ArrayList(thirtyOneDayList.subList(0, 30)))
                    else twentyEighthDayAdapter
                } else {
                    var isLongMonth = false
                    for (mon in thirtyOneDayMonths) {
                        if (i == mon) {
                            isLongMonth = true
                            break
                        }
                    }
                    adapter = if (isLongMonth) {
                        thirtyOneDayAdapter
                    } else {
                        thirtyDayAdapter
                    }
                }

                // When the day index is at or past adapter.a() it is moved to the last entry before
                // the shorter list is installed.
                if (wheelDay.getCurrentItem() >= adapter.a()) {
                    wheelDay.setCurrentItem(adapter.a() - 1)
                }
                wheelDay.setAdapter(adapter)
                dayAdapter = adapter
            }
        })
        wheelDay.setOnItemSelectedListener(NoOpDayListener)
    }

    /**
     * Each list starts with "全部" at index 0, so day N sits at index N. The lists hold 32, 31 and
     * 29 entries.
     */
    private fun initDayLists() {
        thirtyOneDayList = ArrayList()
        thirtyOneDayList.add("全部")
        for (i in 1..31) {
            thirtyOneDayList.add("${i}日")
        }
        thirtyOneDayAdapter = a(thirtyOneDayList)

        thirtyDayList = ArrayList()
        thirtyDayList.add("全部")
        for (i in 1..30) {
            thirtyDayList.add("${i}日")
        }
        thirtyDayAdapter = a(thirtyDayList)

        twentyEighthDayList = ArrayList()
        twentyEighthDayList.add("全部")
        for (i in 1..28) {
            twentyEighthDayList.add("${i}日")
        }
        twentyEighthDayAdapter = a(twentyEighthDayList)
    }

    /**
     * These setters only change the Calendar fields, taking a 0-based month as Calendar.set does;
     * initWheels reads the fields on the next show.
     */
    fun setMinDate(year: Int, month: Int, day: Int) = minDate.set(year, month, day)

    fun setMaxDate(year: Int, month: Int, day: Int) = maxDate.set(year, month, day)

    fun setCurrentDate(year: Int, month: Int, day: Int) = currentDate.set(year, month, day)

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnOk -> {
                val calendar = Calendar.getInstance()
                // The "年" suffix is stripped before parsing, so "2015年" becomes 2015.
                val year = yearList[wheelYear.getCurrentItem()].replace("年", "").toInt()

                // There are three outcomes. Month "全部" reports 1 January of the year with type 0.
                // Day "全部" reports the first of the month with type 1. Otherwise the full date
                // goes to onDateSelected. In every case the time of day comes from
                // Calendar.getInstance.
                if (wheelMonth.getCurrentItem() != 0) {
                    // Month text is 1-based, so "3月" becomes 3, and the set calls below subtract 1
                    // to match Calendar's 0-based months.
                    val month = monthList[wheelMonth.getCurrentItem()].replace("月", "").toInt()
                    if (wheelDay.getCurrentItem() != 0) {
                        // The string form of dayAdapter.a at the current day index has "日"
                        // stripped before parsing.
                        val day = dayAdapter.a(wheelDay.getCurrentItem()).toString().replace("日", "").toInt()
                        calendar.set(year, month - 1, day)
                        clickListener.onDateSelected(calendar)
                    } else {
                        calendar.set(year, month - 1, 1)
                        clickListener.onPartialDateSelected(calendar, 1)
                    }
                } else {
                    calendar.set(year, 0, 1)
                    clickListener.onPartialDateSelected(calendar, 0)
                }

                dismiss()
            }
            R.id.btnCancel -> dismiss()
        }
    }

    /**
     * Works as a toggle. The wheels are rebuilt on every call, and then the popup is either shown
     * with hideView made visible, or dismissed if it is already showing.
     */
    fun show(v: View, hideView: View) {
        initWheels()
        if (!this.isShowing) {
            this.hideView = hideView
            hideView.visibility = View.VISIBLE
            this.showAtLocation(v, Gravity.BOTTOM, 0, 0)
        } else {
            this.dismiss()
        }
    }

    /**
     * hideView is assigned only in show, so dismiss needs an earlier show; it hides that view
     * before closing the popup.
     */
    override fun dismiss() {
        this.hideView.visibility = View.GONE
        super.dismiss()
    }

    private fun initWheels() {
        yearList = ArrayList()
        monthList = ArrayList()

        // The year range is inclusive at both ends, so 1990 to 2020 gives 31 entries.
        for (i in minDate[Calendar.YEAR]..maxDate[Calendar.YEAR]) {
            yearList.add("${i}年")
        }
        wheelYear.setAdapter(a(yearList))
        monthList.add("全部")
        for (i in 1..12) {
            monthList.add("${i}月")
        }
        wheelMonth.setAdapter(a(monthList))

        val curYear = currentDate[Calendar.YEAR]
        val curMonth = currentDate[Calendar.MONTH] + 1
        val curDay = currentDate[Calendar.DAY_OF_MONTH]

        // The starting day list follows currentDate's month. A getActualMaximum of 29 marks a leap
        // February, which gets the 30-entry list.
        val adapter = if (curMonth == februaryMonth) {
            if (currentDate.getActualMaximum(Calendar.DAY_OF_MONTH) == 29) a(ArrayList(thirtyOneDayList.subList(0, 30))) else twentyEighthDayAdapter
        } else {
            if (curMonth in thirtyOneDayMonths) thirtyOneDayAdapter else thirtyDayAdapter
        }
        wheelDay.setAdapter(adapter)
        dayAdapter = adapter

        // If currentDate's year lies outside the range, the index stays 0, which is the earliest
        // year.
        var yearIndex = 0
        for (i in yearList.indices) {
            if (yearList[i].replace("年", "").toInt() == curYear) {
                yearIndex = i
                break
            }
        }

        // index 0 of the month and day lists is the "全部" entry
        var monthIndex = 0
        for (i in monthList.indices) {
            if (monthList[i + 1].replace("月", "").toInt() == curMonth) {
                monthIndex = i + 1
                break
            }
        }

        // This repeats the choice made for the adapter above, but as a plain list that the day
        // search can read.
        val dayList = if (curMonth == februaryMonth) {
            if (currentDate.getActualMaximum(Calendar.DAY_OF_MONTH) == 29) ArrayList(thirtyOneDayList.subList(0, 30)) else twentyEighthDayList
        } else {
            if (curMonth in thirtyOneDayMonths) thirtyOneDayList else thirtyDayList
        }

        var dayIndex = 0
        // The search skips "全部" by comparing entry i+1. For example, curDay 15 matches
        // dayList[15], giving dayIndex 15; with no match the index stays 0.
        for (i in 0 until dayList.size - 1) {
            if (dayList[i + 1].replace("日", "").toInt() == curDay) {
                dayIndex = i + 1
                break
            }
        }

        // These calls come after every setAdapter call, so each index refers to the newly
        // installed list.
        wheelYear.setCurrentItem(yearIndex)
        wheelMonth.setCurrentItem(monthIndex)
        wheelDay.setCurrentItem(dayIndex)
    }

    fun setOnBottomSheetClickListener(bottomSheetClickListener: DatePickerPopup.BottomSheetClickListener) {
        clickListener = bottomSheetClickListener
    }

    /**
     * The type is 0 when only a year was chosen and 1 when a year and month were chosen, as
     * onClick passes it.
     */
    interface BottomSheetClickListener {
        fun onDateSelected(date: Calendar)
        fun onPartialDateSelected(date: Calendar, type: Int)
    }

    companion object {
        private object NoOpYearListener : b {
            override fun a(i: Int) {}
        }

        private object NoOpDayListener : b {
            override fun a(i: Int) {}
        }
    }
}
