/*
 * Hosts three EntryQuitApproveFragment pages, created with the arguments 0, 1 and 2, in a
 * ViewPager with a tab indicator, and filters the visible page by a date chosen in a popup.
 * onCreate must build the fragment list and the DatePickerPopup before the adapter and the top bar
 * use them. The page-change listener keeps currentPage up to date. Each date callback turns the
 * chosen Calendar into start and end strings and calls filterByDate on fragments[currentPage].
 * VpAdapter shares the same list, so the fragment it instantiates is the one the filter reaches.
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
import com.zt.ztmaintenance.fragments.EntryQuitApproveFragment
import kotlinx.android.synthetic.main.activity_revoke_approval_manage.*
import java.util.ArrayList
import java.util.Calendar

class EntryQuitManageActivity : BaseActivity() {
    private lateinit var activity: Activity
    private lateinit var datePopupWindow: DatePickerPopup
    private val tag = EntryQuitManageActivity::class.java.simpleName
    /**
     * This is the index of the page on screen and picks which fragment gets the date filter. It
     * starts at 0 to match the pager's first page.
     */
    private var currentPage = 0
    /**
     * getPageTitle reads these by page index, so their order must match the fragments added in
     * registerLoginOutReceiver.
     */
    private val titles = arrayOf("待审批", "已通过", "已拒绝")
    private lateinit var fragments:ArrayList<Fragment>
    private lateinit var vpAdapter: VpAdapter
    override fun onCreate(savedInstanceState:Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_revoke_approval_manage)
        activity = this
        topBar.inflateTextCenter(object: TopBarClickAdapter() {
            override fun onLeftClick(v: View?) {
                finish()
            }

            override fun onBackClick(v: View?) {
                // The right top-bar action opens the date popup. datePopupWindow is set by
                // showForceLogoutDialog before this click can happen.
                datePopupWindow.show(root,hideView)
            }
        }).text = "加入退出审批管理"
        topBar.setBottomLineVisibility(View.VISIBLE)
        // The view stored under "icon" in the second returned entry gets the date drawable, and
        // the ?. skips it when that entry holds no TextView.
        val tvRight = topBar.inflateIcons(intArrayOf(1, 0, 0, 1))[1]["icon"] as TextView?
        tvRight?.setBackgroundResource(R.drawable.icon_date)
        // Both calls must run before the adapter is built. The first creates the date popup, and
        // the second fills fragments, which is lateinit and would throw if read first.
        showForceLogoutDialog()
        registerLoginOutReceiver()

        // The adapter receives the same list object as fragments, so replacements made in
        // instantiateItem are seen by the date filter.
        vpAdapter = VpAdapter(supportFragmentManager,fragments)
        viewpager.adapter = vpAdapter
        simpleIndicator.setIndicatorColor(ContextCompat.getColor(activity, R.color.main_color_blue))
                .setIndicatorVisible(true).setTextSize(16).setTextColor(R.color.FC99).setSelectedTextSize(16)
                .setSelectedTextColor(ContextCompat.getColor(activity, R.color.main_color_blue)).setBold(true)
        simpleIndicator.setViewPager(viewpager)

        simpleIndicator.setOnPageChangeListener(object: ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                Logger.t(tag).d("onPageSelected:" + position)
                currentPage = position
            }
        })
    }

    /**
     * Builds the three pages in tab order. The argument given to each newInstance equals that
     * page's index in titles.
     */
    private fun registerLoginOutReceiver() {
        fragments = ArrayList()
        val fragment1 = EntryQuitApproveFragment.newInstance("0")
        fragments.add(fragment1)
        val fragment2 = EntryQuitApproveFragment.newInstance("1")
        fragments.add(fragment2)
        val fragment3 = EntryQuitApproveFragment.newInstance("2")
        fragments.add(fragment3)
    }


    /**
     * Sets the popup's range from ten years before to five years after the current year and starts
     * it at today. Calendar months are zero-based, so 0 and 11 are January and December.
     */
    private fun showForceLogoutDialog() {
        datePopupWindow = DatePickerPopup(activity)
        val c = Calendar.getInstance()
        datePopupWindow.setMinDate(c.get(Calendar.YEAR) - 10, 0, 31)
        datePopupWindow.setMaxDate(c.get(Calendar.YEAR) + 5, 11, 31)
        datePopupWindow.setCurrentDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH))
        datePopupWindow.setOnBottomSheetClickListener(object:DatePickerPopup.BottomSheetClickListener{
            override fun onDateSelected(date: Calendar) {
                Logger.t(tag).d("选择日期为：${date.get(Calendar.YEAR)} | ${date.get(Calendar.MONTH)+1} | ${date.get(Calendar.DAY_OF_MONTH)}")
                // Months are shifted by one and not zero-padded, so 5 March 2024 becomes 2024-3-5.
                // Start and end are the same string, so the filter covers a single day.
                val startDate = "${date.get(Calendar.YEAR)}-${date.get(Calendar.MONTH)+1}-${date.get(Calendar.DAY_OF_MONTH)}"
                val endDate =  "${date.get(Calendar.YEAR)}-${date.get(Calendar.MONTH)+1}-${date.get(Calendar.DAY_OF_MONTH)}"
                val fragment = fragments[currentPage]
                (fragment as EntryQuitApproveFragment).filterByDate(startDate,endDate)
            }

            // Type 0 means only a year was chosen, and type 1 means a year and a month. Other
            // values do nothing.
            override fun onPartialDateSelected(date: Calendar, type: Int) {
                when(type){
                    // For example, choosing 2024 gives the range 2024-01-01 to 2024-12-31.
                    0->{
                        //选择全部月的处理
                        val startDate = "${date.get(Calendar.YEAR)}-01-01"
                        // The range ends at the end of the selected year.
                        val endDate = "${date.get(Calendar.YEAR)}-12-31"
                        Logger.t(tag).d("选择全部月份：日期为：$startDate")
                        val fragment = fragments[currentPage]
                        (fragment as EntryQuitApproveFragment).filterByDate(startDate,endDate)
                    }
                    1->{
                        //选择全部日的处理
                        val selectedYear = date.get(Calendar.YEAR)
                        val selectedMonth = date.get(Calendar.MONTH)+1
                        val startDate = "$selectedYear-$selectedMonth-01"
                        // Months 4, 6, 9 and 11 fall to the else branch and get 30 days. February
                        // uses the Gregorian leap rule, so 2024 and 2000 give 29, while 1900 and
                        // 2023 give 28. For June 2024 the range is 2024-6-01 to 2024-6-30.
                        val lastDay = when(selectedMonth){
                            in arrayOf(1,3,5,7,8,10,12)->{31}
                            // February has 29 days in leap years
                            2 -> if ((selectedYear % 4 == 0 && selectedYear % 100 != 0) || selectedYear % 400 == 0) 29 else 28
                            else -> 30
                        }
                        val endDate = "$selectedYear-$selectedMonth-$lastDay"
                        Logger.t(tag).d("选择全部日：日期为：$startDate")
                        val fragment = fragments[currentPage]
                        (fragment as EntryQuitApproveFragment).filterByDate(startDate,endDate)
                    }
                }
            }
        })
    }

    /**
     * manager must be non-null, or the !! throws when the adapter is built.
     */
    inner class VpAdapter(manager: FragmentManager?, private val fragmentList: List<Fragment>) : FragmentPagerAdapter(manager!!) {
        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position) as Fragment
            // After the activity is recreated, super can return a fragment that the
            // FragmentManager restored instead of the one built in registerLoginOutReceiver.
            // Storing it back keeps fragments[currentPage] pointing at the instance on screen, so
            // filterByDate reaches the page the user is viewing.
            fragments[position] = fragment
            return fragment
        }

        override fun getCount(): Int {
            return fragmentList.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titles[position]
        }
    }

}
