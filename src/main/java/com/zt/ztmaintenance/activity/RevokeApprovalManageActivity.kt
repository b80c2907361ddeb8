/*
 * Shows revoke-order approval lists in three pager tabs (pending, approved, rejected) and lets the
 * user narrow the visible tab to a date range. onCreate sets up the date popup, then builds the
 * three RevokeOrderApproveFragment pages, then wires them into VpAdapter and the tab indicator.
 * The page listener keeps currentPosition in step with the pager. Each date callback turns the
 * picked day, month or year into start and end strings and passes them to filterByDate on the
 * fragment at that position.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.orhanobut.logger.Logger
import com.zt.ztlibrary.View.DatePickerPopup
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.fragments.RevokeOrderApproveFragment
import kotlinx.android.synthetic.main.activity_revoke_approval_manage.*
import java.util.Calendar

/**
 * 退单审批管理.
 */
class RevokeApprovalManageActivity : BaseActivity() {

    /**
     * Index of the selected page. It starts at 0 to match the pager's first page, and every date
     * callback uses it to choose which fragment to filter.
     */
    private var currentPosition: Int = 0

    /**
     * Tab titles by page index, read by getPageTitle. Their order must match the order in which
     * pages are added to fragments.
     */
    private val titles = arrayOf("待审批", "已通过", "已拒绝")
    private lateinit var vpAdapter: VpAdapter
    private lateinit var mAct: Activity

    private val TAG = RevokeApprovalManageActivity::class.java.simpleName
    /**
     * Shared with VpAdapter, which reads this list as fragmentList and also writes the
     * instantiated fragments back into it.
     */
    private lateinit var fragments: ArrayList<Fragment>
    private lateinit var datePopupWindow: DatePickerPopup

    /**
     * Called when the activity is first created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_revoke_approval_manage)
        mAct = this

        val tvTitle = topBar.inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(view: View) {
                finish()
            }

            override fun onBackClick(view: View) {
                // The back callback opens the date popup rather than closing the screen; leaving
                // the screen is done by onLeftClick.
                datePopupWindow.show(root, hideView)
            }
        })
        tvTitle.text = "退单审批管理"
        topBar.setBottomLineVisibility(View.VISIBLE)

        // The inflated icon entry at index 1 gets the date icon; the nullable cast lets a missing
        // entry be skipped.
        val firstButton = topBar.inflateIcons(intArrayOf(1, 0, 0, 1))[1]["icon"] as TextView?
        firstButton?.setBackgroundResource(R.drawable.icon_date)

        // Both calls must run before the adapter is created, because the second one fills the
        // lateinit fragments list that the next lines read.
        showForceLogoutDialog()
        registerLoginOutReceiver()

        val fm = supportFragmentManager
        vpAdapter = VpAdapter(fm, fragments)
        viewpager.adapter = vpAdapter
        simpleIndicator.setSelectedTextColor(ContextCompat.getColor(mAct, R.color.main_color_blue))
                .setIndicatorEqualScreen(true)
                .textMargin(16)
                .setTextColor(R.color.FC99)
                .setTextSize(16)
                .setIndicatorColor(ContextCompat.getColor(mAct, R.color.main_color_blue))
                .setIndicatorEqualScreen(true)
        simpleIndicator.setViewPager(viewpager)
        simpleIndicator.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(arg0: Int) {

            }

            override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {

            }

            // Recording the position here is what routes later date filters to the visible tab.
            override fun onPageSelected(arg0: Int) {
                Logger.t(TAG).d("onPageSelected:$arg0")
                currentPosition = arg0
            }

        })
    }

    /**
     * Creates the pending, approved and rejected pages.
     */
    private fun registerLoginOutReceiver() {
        // Page order fixes what each index means: 0, 1 and 2 are passed to newInstance and line up
        // with titles.
        fragments = arrayListOf()
        val firstFragment = RevokeOrderApproveFragment.newInstance("0")
        fragments.add(firstFragment)
        val secondFragment = RevokeOrderApproveFragment.newInstance("1")
        fragments.add(secondFragment)
        val thirdFragment = RevokeOrderApproveFragment.newInstance("2")
        fragments.add(thirdFragment)
    }

    /**
     * Sets up the date popup that filters the current page by date.
     */
    private fun showForceLogoutDialog() {

        datePopupWindow = DatePickerPopup(mAct)
        val now = Calendar.getInstance()
        // Calendar months are zero-based, so the range runs from January 31 ten years back to
        // December 31 five years ahead. For 2024 that is 2014-01-31 to 2029-12-31.
        datePopupWindow.setMinDate(now[Calendar.YEAR] - 10, 0, 31)
        datePopupWindow.setMaxDate(now[Calendar.YEAR] + 5, 11, 31)
        datePopupWindow.setCurrentDate(now[Calendar.YEAR], now[Calendar.MONTH], now[Calendar.DAY_OF_MONTH])
        datePopupWindow.setOnBottomSheetClickListener(object : DatePickerPopup.BottomSheetClickListener {
            override fun onPartialDateSelected(date: Calendar, type: Int) {
                val startDate: String
                val endDate: String
                // Type 0 filters a whole year and type 1 a whole month; any other type filters
                // nothing.
                when (type) {
                    0 -> {
                        startDate = "${date.get(Calendar.YEAR)}-01-01"
                        // The end is December 31 of the selected year.
                        endDate = "${date.get(Calendar.YEAR)}-12-31"
                        Logger.t(TAG).d("选择全部月份：日期为：$startDate")
                        (fragments[currentPosition] as RevokeOrderApproveFragment).filterByDate(startDate, endDate)
                    }
                    1 -> {
                        val selectedYear = date.get(Calendar.YEAR)
                        // Adding one turns the zero-based month into 1 to 12. The month is not
                        // zero-padded, so March 2024 gives 2024-3-01 to 2024-3-31.
                        val selectedMonth = date.get(Calendar.MONTH) + 1
                        startDate = "$selectedYear-$selectedMonth-01"
                        // Leap years follow the Gregorian rule: 2024 and 2000 give February 29,
                        // while 1900 and 2023 give 28.
                        val lastDay: Int = if (selectedMonth in arrayOf(1, 3, 5, 7, 8, 10, 12)) {
                            31
                        } else if (selectedMonth != 2) {
                            30
                        } else if (selectedYear % 4 == 0 && (selectedYear % 100 != 0 || selectedYear % 400 == 0)) {
                            // February of a leap year
                            29
                        } else {
                            28
                        }
                        endDate = "$selectedYear-$selectedMonth-$lastDay"
                        Logger.t(TAG).d("选择全部日：日期为：$startDate | $endDate")
                        (fragments[currentPosition] as RevokeOrderApproveFragment).filterByDate(startDate, endDate)
                    }
                }
            }

            override fun onDateSelected(date: Calendar) {
                val tag = Logger.t(TAG)
                tag.d("选择日期为：${date.get(Calendar.YEAR)} | ${date.get(Calendar.MONTH) + 1} | ${date.get(Calendar.DAY_OF_MONTH)}")
                // Start and end are the same day, for example 2024-3-5 for March 5, 2024, with
                // neither month nor day padded.
                val selectedDay = "${date.get(Calendar.YEAR)}-${date.get(Calendar.MONTH) + 1}-${date.get(Calendar.DAY_OF_MONTH)}"
                (fragments[currentPosition] as RevokeOrderApproveFragment).filterByDate(selectedDay, selectedDay)
            }
        })
    }

    /**
     * Viewpager+Fragment的数据适配器
     */
    inner class VpAdapter(fm: FragmentManager?, private var fragmentList: List<Fragment>) : FragmentPagerAdapter(fm!!) {

        /**
         * FragmentPagerAdapter calls this only when no fragment for the position is already
         * attached to the FragmentManager.
         */
        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The superclass may return a fragment the FragmentManager already holds, such as one
            // restored after recreation, instead of calling getItem. Storing it back keeps
            // fragments pointing at the attached instance that filterByDate must reach.
            val fragment = super.instantiateItem(container, position) as Fragment
            fragments[position] = fragment
            return fragment
        }

        override fun getCount(): Int {
            // fragmentList is the same list object as fragments, so the count is three pages.
            return fragmentList.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }
    }

}
