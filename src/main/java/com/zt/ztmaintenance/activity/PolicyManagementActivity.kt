/*
 * Shows a tabbed confirmation screen whose tabs depend on the "type" intent extra. The extra sets
 * the top-bar title and the tab titles, and initFragments builds one PolicyManagementFragment per
 * tab in the same order. VpAdapter feeds that fragment list to the ViewPager and reads tab labels
 * from titles, so both must be filled before the adapter is attached. A date icon opens a two-date
 * picker, and the chosen range goes to whichever fragment is on screen. Types 0–2 produce three
 * tabs and types 3–5 produce two.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.zt.ztlibrary.View.DoubleDatePickerDialog
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.fragments.PolicyManagementFragment
import kotlinx.android.synthetic.main.activity_wait_accept_mission.*
import java.text.SimpleDateFormat

class PolicyManagementActivity : BaseActivity() {

    private lateinit var dateDialog: DoubleDatePickerDialog
    private lateinit var vpAdapter: VpAdapter
    /**
     * Holds the default three labels until onCreate replaces them by type; getPageTitle indexes
     * this array by pager position, so its length has to match the fragment count.
     */
    var titles: Array<String> = arrayOf("待签字", "待确认", "已确认")
    /**
     * List order is pager position order, which the date callback relies on when it indexes by
     * currentItem.
     */
    private val fragments = ArrayList<Fragment>()
    private var pageType: String = ""

    private lateinit var mAct: Activity


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wait_accept_mission)

        mAct = this

        // Read once here; both the title switch below and initFragments branch on this value.
        pageType = intent.getStringExtra("type")

        val topItem = topBar.inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(v: View) {
                finish()
            }

            override fun onBackClick(v: View) {
                // dateDialog is assigned further down in onCreate, before any click on the bar can
                // reach this handler.
                dateDialog.show()
            }
        })

        topItem.text = "工单管理"
        // Types 0, 1 and 2 get three tab labels and 3, 4 and 5 get two, matching the three or two
        // fragments that initFragments adds for the same values.
        when (pageType) {
            "0" -> {
                topItem.text = "维保单确认"
                titles = arrayOf("待签字", "待确认", "已确认")
            }
            "1" -> {
                topItem.text = "维修单确认"
                titles = arrayOf("待签字", "待确认", "已确认")
            }
            "2" -> {
                topItem.text = "其它任务单确认"
                titles = arrayOf("待签字", "待确认", "已确认")
            }
            "3" -> {
                topItem.text = "救援单确认"
                titles = arrayOf("待确认", "已确认")
            }
            "4" -> {
                topItem.text = "自检任务确认"
                titles = arrayOf("待确认", "已确认")
            }
            "5" -> {
                topItem.text = "校验任务确认"
                titles = arrayOf("待确认", "已确认")
            }
        }
        topItem.setTextColor(resources.getColor(R.color.black))
        // The returned list is used at index 0 for the back icon and index 1 for the date icon.
        val icons = topBar.inflateIcons(intArrayOf(1,0,0,1))
        icons[0]["icon"]!!.setBackgroundResource(R.drawable.icon_back_bule)

        icons[1]["icon"]!!.setBackgroundResource(R.drawable.icon_date)

        dateDialog = DoubleDatePickerDialog(mAct)

        dateDialog.setCallback(object : DoubleDatePickerDialog.OnDateSelectedListener {
            override fun onDateSelected(startTime: String, endTime: String) {
                // Parsing and re-formatting with one pattern turns each picked string into
                // yyyy-MM-dd form, so a one-digit month or day comes back with a leading zero.
                val dateFormat = SimpleDateFormat("yyyy-MM-dd")
                val startTimePrase = dateFormat.parse(startTime)
                val fromDate = dateFormat.format(startTimePrase)
                val endTimePrase = dateFormat.parse(endTime)
                val toDate = dateFormat.format(endTimePrase)
                // currentItem indexes the same list the adapter was built from, and the cast holds
                // because initFragments only adds PolicyManagementFragment instances.
                val fragment = fragments[viewPager.currentItem] as PolicyManagementFragment
                fragment.filterByDate(fromDate, toDate)
            }
        })


        initFragments()
        vpAdapter = VpAdapter(supportFragmentManager, fragments)
        viewPager.adapter = vpAdapter
        viewPager.currentItem = 0
        // With at most three pages, a limit of 2 keeps every tab's fragment alive while the user
        // switches between them.
        viewPager.offscreenPageLimit = 2
       simpleIndicator
                .setSelectedTextColor(ContextCompat.getColor(mAct, R.color.main_color_blue))
                .setSelectedTextSize(16)
                .setTextColor(R.color.FC99)
                .setTextSize(16)
                .setIndicatorColor(ContextCompat.getColor(mAct, R.color.main_color_blue))
                .setIndicatorVisible(true)
        simpleIndicator.setViewPager(viewPager)
        simpleIndicator.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })


    }

    private fun initFragments() {
        var maintenanceFragment: PolicyManagementFragment? = null
        // Only types 0–2 get this extra leading fragment, which shifts the other two to positions
        // 1 and 2; every fragment also receives pageType as its second argument.
        if (pageType == "0" || pageType == "1" || pageType == "2") {
            maintenanceFragment = PolicyManagementFragment.newInstance("8", pageType)
            fragments.add(maintenanceFragment)
        }

        val rescueFragment = PolicyManagementFragment.newInstance("3", pageType)
        val checkFragment = PolicyManagementFragment.newInstance("5", pageType)

        fragments.add(rescueFragment)
        fragments.add(checkFragment)

    }

    /**
     * Declared inner so getPageTitle can read the activity's current titles; fm!! throws if a null
     * manager is passed.
     */
    inner class VpAdapter(fm: FragmentManager?, private val fragmentList: List<Fragment>) : FragmentPagerAdapter(fm!!) {
        override fun getItem(position: Int) = fragmentList[position]
        override fun getCount() = fragmentList.size
        override fun getPageTitle(position: Int) = titles[position]
    }
}
