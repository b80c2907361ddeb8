/*
 * Hosts three DeviceUntyingApproveFragment pages, for handle types "0", "1" and "2", in a
 * ViewPager paired with a SimpleViewpagerIndicator, and lets a date picker filter the page on
 * screen. onCreate must build the date popup and the fragment list before it creates the adapter,
 * because VpAdapter is handed that list and the top-bar callback opens the popup. The page-change
 * listener keeps selectedPage current, and the picker callbacks use it to choose which fragment
 * receives filterByDate. Day and month ranges are sent as unpadded year-month-day text, while the
 * whole-year range uses "-01-01" and "-12-31".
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
import com.zt.ztlibrary.View.SimpleViewpagerIndicator
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.View.TopBarSwich.TopBarSwitch
import com.zt.ztlibrary.View.DatePickerPopup
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.fragments.DeviceUntyingApproveFragment
import kotlinx.android.synthetic.main.activity_revoke_approval_manage.*
import java.util.ArrayList
import java.util.Calendar

class DeviceUntyingManageActivity : BaseActivity() {
    private val TAG = DeviceUntyingManageActivity::class.java.simpleName
    /**
     * Titles are looked up by page position, so their order must match the order in which
     * initFragments adds the pages.
     */
    private val tabTitles = arrayOf("待审批", "已通过", "已拒绝")
    private lateinit var vpAdapter: VpAdapter
    /**
     * Starts at 0, which matches the pager's first page, and is changed only in onPageSelected.
     */
    private var selectedPage: Int = 0 //记录viewpager选中的page，注意不是indecator
    private lateinit var mAct: Activity
    private lateinit var datePopupWindow: DatePickerPopup
    private lateinit var fragments: ArrayList<Fragment>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_revoke_approval_manage)
        mAct = this
        val topBar = findViewById<TopBarSwitch>(R.id.topBar)
        val tvTitle: TextView = topBar.inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(v: View) {
                finish()
            }

            // The right-hand top-bar click opens the date popup anchored to root and hideView.
            override fun onBackClick(v: View) {
                datePopupWindow.show(root, hideView)
            }
        }).apply {
            text = "设备解绑审批管理"
        }

        topBar.setBottomLineVisibility(View.VISIBLE)
        // Reads the "icon" view from entry 1 of the list that inflateIcons returns. The safe cast
        // and ?. leave the icon unset if that entry is not a TextView.
        val tvDateSwich: TextView? = (topBar.inflateIcons(intArrayOf(1, 0, 0, 1)).get(1))["icon"] as TextView?
        tvDateSwich?.setBackgroundResource(R.drawable.icon_date)

        //初始化日期弹窗
        initDatePopupWindow()
        //初始化Fragments，并将其放入list对象中
        initFragments()

        val simpleIndicator = findViewById<SimpleViewpagerIndicator>(R.id.simpleIndicator)
        // pages and fragments are the same ArrayList object, so a write into fragments in
        // instantiateItem also changes what getItem and getCount see.
        vpAdapter = VpAdapter(supportFragmentManager, fragments)
        viewpager.adapter = vpAdapter
        simpleIndicator
            .setIndicatorColor(ContextCompat.getColor(mAct, R.color.main_color_blue))
            .setIndicatorVisible(true).setTextSize(16).setTextColor(R.color.FC99).setSelectedTextSize(16)
            .setSelectedTextColor(ContextCompat.getColor(mAct, R.color.main_color_blue)).setBold(true)
        simpleIndicator.setViewPager(viewpager)

        // The listener is set on the indicator rather than on the pager, and only onPageSelected
        // does anything.
        simpleIndicator.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                Logger.t(TAG).d("onPageSelected:$position")
                selectedPage = position
            }

        })
    }

    /**
     * Page i is created with the handle type "i", so the pages line up with tabTitles: pending,
     * passed, refused.
     */
    private fun initFragments() {
        fragments = ArrayList()
        val mResetHybridApproveFragment = DeviceUntyingApproveFragment.newInstance("0")
        fragments.add(mResetHybridApproveFragment)
        val mPharmaceuticalRepairApproveFragment = DeviceUntyingApproveFragment.newInstance("1")
        fragments.add(mPharmaceuticalRepairApproveFragment)
        val mPharmaceuticalReloadApproveFragment = DeviceUntyingApproveFragment.newInstance("2")
        fragments.add(mPharmaceuticalReloadApproveFragment)

    }

    /**
     * All pages are built up front and held in pages, so getItem hands back those same instances.
     * instantiateItem stores the instance actually shown, which may be a restored one, back into
     * fragments. The date callbacks cast fragments[selectedPage], which relies on this.
     */
    inner class VpAdapter(fm: FragmentManager, private var pages: List<Fragment>) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return pages[position]
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position) as Fragment
            // The instance written back here is the one the FragmentManager actually attached,
            // which can be a restored fragment rather than the one made in initFragments.
            fragments[position] = fragment
            return fragment
        }

        override fun getCount(): Int {
            return pages.size
        }

        override fun getPageTitle(position: Int) = tabTitles[position]
    }

    private fun initDatePopupWindow() {
        datePopupWindow = DatePickerPopup(mAct)
        val today_Calendar1 = Calendar.getInstance()
        // Months use the 0-based Calendar numbering, so the range runs from 31 January ten years
        // back to 31 December five years ahead of the current year.
        datePopupWindow.setMinDate(today_Calendar1.get(Calendar.YEAR) - 10, 0, 31)
        datePopupWindow.setMaxDate(today_Calendar1.get(Calendar.YEAR) + 5, 11, 31)
        // The picker opens on today's date.
        datePopupWindow.setCurrentDate(today_Calendar1.get(Calendar.YEAR), today_Calendar1.get(Calendar.MONTH), today_Calendar1.get(Calendar.DAY_OF_MONTH))
        datePopupWindow.setOnBottomSheetClickListener(object : DatePickerPopup.BottomSheetClickListener {
            override fun onDateSelected(calendar: Calendar) {
                Logger.t(TAG).d("选择日期为：" + calendar.get(Calendar.YEAR) + " | " + (calendar.get(Calendar.MONTH) + 1) + " | " + calendar.get(Calendar.DAY_OF_MONTH))
                // Calendar.MONTH is 0-based, hence the +1. Nothing is zero-padded, so 5 March 2024
                // becomes "2024-3-5", and that string is sent as both start and end.
                val dateStr = calendar.get(Calendar.YEAR).toString() + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH)
                //开始日期，结束日期都是该日期
                (fragments[selectedPage] as DeviceUntyingApproveFragment).filterByDate(dateStr, dateStr)
            }

            override fun onPartialDateSelected(calendar: Calendar, type: Int) {
                when (type) {
                    // With type 0 the range runs from 1 January to 31 December of the picked year.
                    // With type 1 it covers the whole picked month.
                    0 -> {
                        //全部月
                        val dateStart = calendar.get(Calendar.YEAR).toString() + "-01-01"
                        // In this branch both ends are zero-padded, for example "2024-01-01" to
                        // "2024-12-31".
                        val dateEnd = calendar.get(Calendar.YEAR).toString() + "-12-31"
                        Logger.t(TAG).d("选择全部月份：日期为：$dateStart")
                        (fragments[selectedPage] as DeviceUntyingApproveFragment).filterByDate(dateStart, dateEnd)
                    }
                    1 -> {
                        //全部日
                        val year = calendar.get(Calendar.YEAR)
                        val month = calendar.get(Calendar.MONTH) + 1
                        val dateStart = year.toString() + "-" + month + "-01"
                        // For example, February 2024 is divisible by 4 but not by 100, which gives
                        // 29 and the range "2024-2-01" to "2024-2-29". February 1900 is divisible
                        // by 100 but not by 400, which gives 28. Any type other than 0 or 1 is
                        // ignored.
                        val days = when (month) {
                            1, 3, 5, 7, 8, 10, 12 -> 31
                            // February has 29 days in leap years
                            2 -> if (year % 4 == 0 && (year % 100 != 0 || year % 400 == 0)) 29 else 28
                            else -> 30
                        }
                        val dateEnd = year.toString() + "-" + month + "-" + days
                        Logger.t(TAG).d("选择全部日：日期为：$dateStart")
                        (fragments[selectedPage] as DeviceUntyingApproveFragment).filterByDate(dateStart, dateEnd)
                    }
                    else -> {
                    }
                }

            }

        })
    }
}
