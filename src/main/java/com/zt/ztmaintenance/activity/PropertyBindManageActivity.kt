/*
 * Hosts three PropertyBindApproveFragment pages in a ViewPager under a tab indicator, and lets a
 * date picker filter the page on screen. onCreate builds the top bar, the picker and the fragment
 * list, and only then creates the adapter and attaches the indicator, because the adapter needs
 * the list. Page selection keeps currentIndex up to date. Picker callbacks turn a chosen day,
 * month or year into start and end strings. They pass these to filterByDate on
 * fragments[currentIndex], which relies on VpAdapter keeping that list in step with the instances
 * shown.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.orhanobut.logger.Logger
import com.zt.ztlibrary.View.DatePickerPopup
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.View.TopBarSwich.TopBarSwitch
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.fragments.PropertyBindApproveFragment
import kotlinx.android.synthetic.main.activity_revoke_approval_manage.*

import java.util.Calendar
import java.util.GregorianCalendar

class PropertyBindManageActivity : BaseActivity() {

    private lateinit var activity: Activity
    private lateinit var datePopupWindow: DatePickerPopup
    private lateinit var vpAdapter: VpAdapter
    private lateinit var fragments:ArrayList<Fragment>
    private val tag = PropertyBindManageActivity::class.java.simpleName
    /**
     * Index of the selected page. It starts at 0, changes only in onPageSelected, and picks the
     * fragment that a date filter goes to.
     */
    private var currentIndex = 0
    /**
     * Titles in the same order as the fragments built with "0", "1" and "2"; getPageTitle reads
     * them by position.
     */
    private var tabTitles = arrayOf("待审批","已通过","已拒绝")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_revoke_approval_manage)
        activity = this

        findViewById<TopBarSwitch>(R.id.topBar).inflateTextCenter(object : TopBarClickAdapter(){
            override fun onBackClick(view: View?) {
                // This top bar callback opens the date picker anchored on the root layout and
                // hideView. datePopupWindow is ready because initDatePicker runs later in
                // onCreate, before any click can arrive.
                datePopupWindow.show(findViewById<RelativeLayout>(R.id.root),findViewById<TextView>(R.id.hideView))
            }
            override fun onLeftClick(view: View?) {
                finish()
            }
        }).text = "物业绑定审批"
        findViewById<TopBarSwitch>(R.id.topBar).setBottomLineVisibility(View.VISIBLE)
        // Takes the second map returned by inflateIcons and puts the date icon on its "icon"
        // entry. If that entry is absent, the safe call skips it.
        var map = findViewById<TopBarSwitch>(R.id.topBar).inflateIcons(intArrayOf(1, 0, 0, 1))[1]
        var icon = map["icon"] as TextView?
        icon?.setBackgroundResource(R.drawable.icon_date)

        initDatePicker()
        initFragments()
        vpAdapter = VpAdapter(supportFragmentManager,fragments)
        viewpager.adapter = vpAdapter

        simpleIndicator.setIndicatorColor(ContextCompat.getColor(activity, R.color.main_color_blue)) // 设置滑动块的颜色
            .setBold(true) // 设置标题是否需要粗体效果
            .setTextSize(16) // 设置正常标题的字体大小
            .setTextColor(R.color.FC99) // 设置正常标题的颜色
            .setSelectedTextSize(16) // 设置选中标题的字体大小
            .setSelectedTextColor(ContextCompat.getColor(activity, R.color.main_color_blue)) // 设置选中标题的颜色
            .setAnimated(true) // 设置是否需要缩放的效果
        // Attached after viewpager.adapter is set, so the indicator can read the titles and page
        // count.
        simpleIndicator.setViewPager(viewpager)

        simpleIndicator.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                Logger.t(tag).d("onPageSelected:$position")
                currentIndex = position
            }

        })
    }

    /**
     * Must run before VpAdapter is built, since the adapter and the date callbacks share this
     * list.
     */
    private fun initFragments() {
        fragments = ArrayList()
        fragments.add(PropertyBindApproveFragment.newInstance("0"))
        fragments.add(PropertyBindApproveFragment.newInstance("1"))
        fragments.add(PropertyBindApproveFragment.newInstance("2"))
    }

    private fun initDatePicker() {
        datePopupWindow = DatePickerPopup(activity)
        // Limits use Calendar's zero-based months. In a current year of 2024 the range runs from
        // 2014, month 0 day 31 (January 31) to 2029, month 11 day 31 (December 31), and the picker
        // opens on today.
        val today = Calendar.getInstance()
        //设置可以选择的最小日期
        datePopupWindow.setMinDate(today.get(Calendar.YEAR)-10,0,31)
        //设置可以选择的最大日期
        datePopupWindow.setMaxDate(today.get(Calendar.YEAR)+5,11,31)
        //设置默认显示的日期
        datePopupWindow.setCurrentDate(today.get(Calendar.YEAR),today.get(Calendar.MONTH),today.get(Calendar.DAY_OF_MONTH))
        //DatePickerPopup.BottomSheetClickListener的回调方法
        datePopupWindow.setOnBottomSheetClickListener(object:DatePickerPopup.BottomSheetClickListener{
            override fun onDateSelected(date: Calendar) {
                // Calendar.MONTH is zero-based, hence the +1 in both the log and the range string.
                Logger.t(tag).d("选择日期为：${date.get(Calendar.YEAR)} | ${date.get(Calendar.MONTH) + 1} | ${date.get(Calendar.DATE)}")
                // A single day gives equal start and end strings without zero padding. For
                // example, March 5, 2024 becomes "2024-3-5" to "2024-3-5".
                val startDate = "${date.get(Calendar.YEAR)}-${date.get(Calendar.MONTH) + 1}-${date.get(Calendar.DATE)}"
                val endDate = startDate
                (fragments[currentIndex] as PropertyBindApproveFragment).filterByDate(startDate,endDate)
            }

            // Type 0 runs from January 1 to December 31 of the chosen year. Type 1 covers the whole
            // chosen month. Other types do nothing.
            override fun onPartialDateSelected(date:Calendar,type:Int) {
                when(type){
                    0->{
                        val startDate = "${date.get(Calendar.YEAR)}-01-01"
                        val endDate = "${date.get(Calendar.YEAR)}-12-31"
                        Logger.t(tag).d("选择全部月份：日期为：$startDate")
                        (fragments[currentIndex] as PropertyBindApproveFragment).filterByDate(startDate,endDate)
                    }
                    1->{
                        // Month is turned into 1–12 so it can be checked against the month lists
                        // below.
                        val year = date.get(Calendar.YEAR)
                        val month = date.get(Calendar.MONTH) + 1
                        // The last day comes from the month number. For month 4 of 2023 the result
                        // is 30. For month 2 it is 28 in 2023 and 29 in 2024, since
                        // GregorianCalendar.isLeapYear decides.
                        val endDay = if (listOf(1,3,5,7,8,10,12).contains(month)) 31 else if (month == 2) (if (GregorianCalendar().isLeapYear(year)) 29 else 28) else 30
                        val startDate = "${year}-${month}-01"
                        // The month is not zero-padded while the day start is fixed at "01".
                        // February 2024 gives "2024-2-01" to "2024-2-29".
                        val endDate = "${year}-${month}-${endDay}"
                        Logger.t(tag).d("选择全部日：日期为：$startDate")
                        (fragments[currentIndex] as PropertyBindApproveFragment).filterByDate(startDate,endDate)
                    }
                }
            }
        })
    }


    /**
     * It receives the same list as the fragments field, and instantiateItem stores the instance
     * actually shown, which may be a restored one, back into it. So fragments[currentIndex] in the
     * date callbacks is the page on screen.
     */
    inner class VpAdapter(manager: FragmentManager?, private val fragments: List<Fragment>) : FragmentPagerAdapter(manager!!){
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        /**
         * super may hand back a fragment the FragmentManager already holds rather than calling
         * getItem.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position) as Fragment
            this@PropertyBindManageActivity.fragments[position] = fragment
            return fragment
        }

        /**
         * Reads the list passed to the constructor, which is three here.
         */
        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return tabTitles[position]
        }
    }
}
