/*
 * Shows two approval lists, revoked orders and leave, as pages of a ViewPager with a tab
 * indicator, and filters the shown list by date. onCreate builds the top bar, the date popup and
 * the pager, and the page listener keeps currentPage in step with the visible tab. When a date is
 * picked, the popup callback formats it and calls filterByDate on the fragment at currentPage. The
 * fragments list, the titles array and the index branches in the callbacks must therefore keep the
 * same order. The popup is built once and reused each time it is shown.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ToastUtils
import com.orhanobut.logger.Logger
import com.zt.ztlibrary.View.DatePickerPopup
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.View.TopBarSwich.TopBarSwitch
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.fragments.LeaveApproveFragment
import com.zt.ztmaintenance.fragments.RevokeOrderApproveFragment
import kotlinx.android.synthetic.main.activity_approve_manage.*
import java.util.Calendar

class ApproveManageActivity : BaseActivity() {

    private val tag = ApproveManageActivity::class.java.simpleName
    /**
     * Read by VpAdapter.getPageTitle by position: index 0 labels the revoke-order page and index 1
     * the leave page.
     */
    private var titles = arrayOf("退单", "请假")
    private lateinit var vpAdapter: VpAdapter
    private lateinit var fragments: ArrayList<Fragment>
    private lateinit var datePopupWindow: DatePickerPopup
    /**
     * Index of the selected page, written only by onPageSelected. It starts at 0, matching the
     * pager's first page, and picks which fragment the date callbacks filter.
     */
    private var currentPage = 0

    private lateinit var activity: Activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_approve_manage)
        // Must run before initDatePopup and the indicator setup, which read the lateinit activity;
        // reading it earlier throws UninitializedPropertyAccessException.
        activity = this
        // 设置标题
        findViewById<TopBarSwitch>(R.id.topBar).inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(v: View?) {
                finish()
            }

            // This top-bar callback opens the date picker instead of going back, passing the root
            // layout and the hideView text view to show. datePopupWindow is already set when it
            // runs, because initDatePopup is called later in onCreate but before any click can be
            // delivered.
            override fun onBackClick(v: View?) {
                val root = findViewById<View>(R.id.root) as RelativeLayout
                val dimView = findViewById<View>(R.id.hideView) as TextView
                datePopupWindow.show(root, dimView)
            }
        }).setText("审批管理")
        //设置月份查询按钮
        val icons = findViewById<TopBarSwitch>(R.id.topBar).inflateIcons(intArrayOf(1, 0, 0, 1))
        // Takes the "icon" entry of the second map returned by inflateIcons. The nullable cast
        // gives null when that entry is missing, and the background is set only when it is
        // present.
        val monthIcon = icons[1]["icon"] as TextView?
        if (monthIcon != null) {
            monthIcon.setBackgroundResource(R.drawable.icon_date)
        }
        //弹出时间选择器
        initDatePopup()
        // 两个页面
        fragments = ArrayList()
        // Position in this list is the page index, so the revoke-order fragment is page 0 and the
        // leave fragment is page 1, as the casts in the date callbacks assume.
        fragments.add(RevokeOrderApproveFragment.newInstance("0"))
        fragments.add(LeaveApproveFragment.newInstance("0"))

        vpAdapter = VpAdapter(supportFragmentManager, fragments)
        viewpager.adapter = vpAdapter
        simpleIndicator
                .setIndicatorColor(ContextCompat.getColor(activity,R.color.main_color_blue))
                .setIndicatorVisible(true)
                .setTextSize(16)
                .setTextColor(R.color.FC99)
                .setSelectedTextSize(16)
                .setSelectedTextColor(ContextCompat.getColor(activity,R.color.main_color_blue))
                .setBold(true)
        simpleIndicator
                .setViewPager(viewpager)

        simpleIndicator
                .setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(i: Int, v: Float, i1: Int) {

                    }

                    override fun onPageSelected(i: Int) {
                        Logger.t(tag).d("onPageSelected:$i")
                        currentPage = i
                    }

                    override fun onPageScrollStateChanged(i: Int) {

                    }
                })
    }

    /**
     * 创建时间选择弹窗
     */
    private fun initDatePopup() {
        datePopupWindow = DatePickerPopup(activity)
        // This Calendar is read again in the callbacks as "today", so the end of the range is the
        // date when the popup was built, not the date when a selection is made.
        val calendar = Calendar.getInstance()
        //设置最小最大日期
        datePopupWindow.setMinDate(calendar.get(Calendar.YEAR) - 10, 0, 31)
        datePopupWindow.setMaxDate(calendar.get(Calendar.YEAR) + 5, 11, 31)
        //设置初始化时间
        datePopupWindow.setCurrentDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE))
        datePopupWindow.setOnBottomSheetClickListener(object : DatePickerPopup.BottomSheetClickListener {

            override fun onPartialDateSelected(c: Calendar, type: Int) {
                if (type == 0)
                //全部月
                {
                    // MONTH is 0-based, so 1 is added; nothing is padded, so 5 March gives "Y-3-5". The filter
                    // runs from the chosen date to today. Types 0 and 1 build the same range.
                    val date = c.get(Calendar.YEAR).toString() + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE)
                    val today = calendar.get(Calendar.YEAR).toString() + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE)
                    Logger.t(tag).d("选择全部月份：日期为：$date")
                    // Each cast matches its page: fragments[0] is RevokeOrderApproveFragment and
                    // fragments[1] is LeaveApproveFragment. Any other index does nothing.
                    when (currentPage) {
                        0 -> (fragments[currentPage] as RevokeOrderApproveFragment).filterByDate(date, today)
                        1 -> (fragments[currentPage] as LeaveApproveFragment).filterByDate(date, today)
                        else -> {
                        }
                    }
                } else if (type == 1)
                //全部日
                {
                    val date = c.get(Calendar.YEAR).toString() + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE)
                    val today = calendar.get(Calendar.YEAR).toString() + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE)
                    Logger.t(tag).d("选择全部日：日期为：$date")
                    when (currentPage) {
                        0 -> (fragments[currentPage] as RevokeOrderApproveFragment).filterByDate(date, today)
                        1 -> (fragments[currentPage] as LeaveApproveFragment).filterByDate(date, today)
                        else -> {
                        }
                    }
                }
            }

            // The toast and log print Calendar.MONTH unchanged, so March shows as 2, while the
            // filter string adds 1. Start and end are the same date, so the list is narrowed to
            // that single day.
            override fun onDateSelected(c: Calendar) {
                ToastUtils.showShort("选择日期为：" + c.get(Calendar.YEAR) + " | " + c.get(Calendar.MONTH) + " | " + c.get(Calendar.DATE))
                Logger.t(tag).d("选择日期为：" + c.get(Calendar.YEAR) + " | " + c.get(Calendar.MONTH) + " | " + c.get(Calendar.DATE))

                val date = c.get(Calendar.YEAR).toString() + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE)
                when (currentPage) {
                    0 -> (fragments[currentPage] as RevokeOrderApproveFragment).filterByDate(date, date)
                    1 -> (fragments[currentPage] as LeaveApproveFragment).filterByDate(date, date)
                    else -> {
                    }
                }

            }
        })
    }

    /**
     * Serves pages straight from the fragments list built in onCreate; fm!! throws
     * NullPointerException if the manager is null. getPageTitle indexes titles, so titles needs at
     * least as many entries as fragmentList.
     */
    inner class VpAdapter(fm: FragmentManager?, private val fragmentList: List<Fragment>) : FragmentPagerAdapter(fm!!) {

        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }

        override fun getCount(): Int {
            return fragmentList.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }

    }
}
