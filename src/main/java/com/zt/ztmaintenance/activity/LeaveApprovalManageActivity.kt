/*
 * Hosts three LeaveApproveFragment pages in a ViewPager, one per tab title, and lets the user
 * filter the visible page by date through a DatePickerPopup opened from the top bar. The
 * indicator's page listener keeps currentPosition equal to the selected tab. Each date callback
 * turns the chosen day, whole month or whole year into start and end strings and passes them to
 * filterByDate on the fragment at that position. The fragments list is shared with VpAdapter,
 * which writes back whichever instance the pager actually attaches, so the filter reaches the
 * fragment on screen.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.orhanobut.logger.Logger
import com.zt.ztlibrary.View.DatePickerPopup
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.fragments.LeaveApproveFragment
import kotlinx.android.synthetic.main.activity_revoke_approval_manage.*
import java.util.ArrayList
import java.util.Calendar
import java.util.GregorianCalendar

class LeaveApprovalManageActivity : BaseActivity() {
    private val tag: String = LeaveApprovalManageActivity::class.java.simpleName
    private lateinit var mAct: Activity
    private var tabTitles = arrayOf("待审批", "已通过", "已拒绝")
    private lateinit var vpAdapter: VpAdapter
    private var currentPosition: Int = 0
    private lateinit var fragments: ArrayList<Fragment>
    private lateinit var datePopupWindow: DatePickerPopup

    /**
     * A null manager throws at construction; fragmentList is the same ArrayList object as the
     * activity's fragments, not a copy.
     */
    inner class VpAdapter(manager: FragmentManager?, fragments: List<Fragment>) : FragmentPagerAdapter(manager!!) {
        private var fragmentList: List<Fragment> = fragments
        override fun getItem(position: Int): Fragment {
            return fragmentList.get(position)
        }

        /**
         * FragmentPagerAdapter may return a fragment it restored instead of the one from getItem,
         * so storing the returned instance keeps later filterByDate calls aimed at the page being
         * shown.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position) as Fragment
            fragments[position] = fragment
            return fragment
        }

        override fun getCount(): Int {
            return fragmentList.size
        }

        /**
         * Titles are looked up by the same index as the fragments, so both arrays must keep three
         * entries in matching order.
         */
        override fun getPageTitle(position: Int): CharSequence {
            return tabTitles[position]
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_revoke_approval_manage)
        mAct = this
        topBar.inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(view: View) {
                finish()
            }

            // onBackClick here does not navigate; it shows the date popup, using root and hideView
            // as the popup's views.
            override fun onBackClick(view: View) {
                datePopupWindow.show(root, hideView)
            }
        }).text = "请假审批管理"
        //日期图标
        val dateIcon = topBar.inflateIcons(intArrayOf(1, 0, 0, 1))[1]["icon"] as TextView?
        dateIcon?.setBackgroundResource(R.drawable.icon_date)
        initDatePopup()
        // This must run before the adapter is built on the next line, because fragments is
        // lateinit and the adapter keeps a reference to it.
        initFragments()
        vpAdapter = VpAdapter(supportFragmentManager, fragments)
        viewpager.adapter = vpAdapter
        simpleIndicator.setSelectedTextColor(ContextCompat.getColor(mAct, R.color.main_color_blue))
                .setBold(true)
                .setTextSize(16)
                .setTextColor(R.color.FC99)
                .setIndicatorHeight(16)
                .setIndicatorColor(ContextCompat.getColor(mAct, R.color.main_color_blue))
                .setIndicatorVisible(true)
        simpleIndicator.setViewPager(viewpager)
        simpleIndicator.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                Logger.t(tag).d("onPageSelected:$position")
                // currentPosition starts at 0, which matches the page the pager shows first.
                currentPosition = position
            }

        })
    }

    /**
     * The argument passed to newInstance follows the tab index, so "0" pairs with the first title,
     * "1" with the second and "2" with the third.
     */
    private fun initFragments() {
        fragments = ArrayList()
        fragments.add(LeaveApproveFragment.newInstance("0"))
        fragments.add(LeaveApproveFragment.newInstance("1"))
        fragments.add(LeaveApproveFragment.newInstance("2"))

    }

    private fun initDatePopup() {
        datePopupWindow = DatePickerPopup(mAct)
        //设置最大最小日期
        val calendar = Calendar.getInstance()

        datePopupWindow.apply {
            // Calendar months are zero-based, so the range runs from January 31 ten years back to
            // December 31 five years ahead.
            setMinDate(calendar.get(Calendar.YEAR) - 10, 0, 31)
            setMaxDate(calendar.get(Calendar.YEAR) + 5, 11, 31)
            // Calendar.MONTH is passed unchanged because the popup takes the same zero-based
            // month.
            setCurrentDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
            setOnBottomSheetClickListener(object : DatePickerPopup.BottomSheetClickListener {
                override fun onDateSelected(date: Calendar) {
                    Logger.t(tag).d("选择日期为：${date.get(Calendar.YEAR)} | ${date.get(Calendar.MONTH) + 1} | ${date.get(Calendar.DAY_OF_MONTH)}")
                    // Month is shifted to one-based and nothing is zero-padded, so month index 2,
                    // day 5 gives "Y-3-5"; using it as both start and end filters a single day.
                    val dateText = "${date.get(Calendar.YEAR)}-${date.get(Calendar.MONTH) + 1}-${date.get(Calendar.DAY_OF_MONTH)}"
                    (fragments.get(currentPosition) as LeaveApproveFragment).filterByDate(dateText, dateText)
                }

                override fun onPartialDateSelected(date: Calendar, flag: Int) {
                    // Flag 0 selects a whole year and flag 1 a whole month; any other flag applies
                    // no filter.
                    when (flag) {
                        0 -> {//选择全部月份
                            // For a whole year, the range runs from Jan 1 to Dec 31 of the chosen
                            // year. calendar is captured in initDatePopup
                            // and is not re-read at selection time.
                            val selectedDate = "${date.get(Calendar.YEAR)}-01-01"
                            val endDate = "${date.get(Calendar.YEAR)}-12-31"
                            Logger.t(tag).d("选择全部月份：日期为：$selectedDate")
                            (fragments.get(currentPosition) as LeaveApproveFragment).filterByDate(selectedDate, endDate)
                        }
                        1 -> {//选择全部日
                            val year = date.get(Calendar.YEAR)
                            // Calendar.MONTH is zero-based, so 1 is added before it is used in the
                            // date strings and in the day-count check.
                            val month = date.get(Calendar.MONTH) + 1
                            val selectedDate = "$year-$month-01"
                            val largeMonths = arrayOf(1, 3, 5, 7, 8, 10, 12)
                            // The last day is chosen from the one-based month, for example month
                            // index 8 becomes 9; 9 is neither in largeMonths nor 2, so the end is
                            // "Y-9-30". February ends on 29 only when GregorianCalendar reports a
                            // leap year.
                            val endDate = if (largeMonths.contains(month))
                                "$year-$month-${31}"
                            else {
                                if (month == 2)
                                    "$year-$month-${if (GregorianCalendar().isLeapYear(year)) 29 else 28}"
                                else
                                    "$year-$month-${30}"
                            }
                            Logger.t(tag).d("选择全部日：日期为：$selectedDate")
                            (fragments.get(currentPosition) as LeaveApproveFragment).filterByDate(selectedDate, endDate)

                        }
                    }
                }
            })
        }
    }
}
