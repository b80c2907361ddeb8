/*
 * Shows two TaskByTeamFragment pages in a ViewPager, with a tab indicator and a top bar whose left
 * click closes the screen. showForceLogoutDialog fills the fragments list first. VpAdapter then
 * serves pages from that list and titles from tabTitles by the same position. Because of this, the
 * order of the fragments must match the order of the titles.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.zt.ztlibrary.View.SimpleViewpagerIndicator
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.View.TopBarSwich.TopBarSwitch
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.fragments.TaskByTeamFragment

class MaintenancePlanActivity : BaseActivity() {
    private lateinit var activity: Activity
    private lateinit var vpAdapter: VpAdapter
    /**
     * getPageTitle indexes this array by page position, so it needs one entry per fragment, in the
     * same order.
     */
    val tabTitles = arrayOf("班组任务","我的任务")
    /**
     * Filled by showForceLogoutDialog before the adapter is built, and held by the adapter as the
     * same list.
     */
    private val fragments = ArrayList<Fragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wait_accept_mission)
        activity = this
        var tvTitle:TextView = findViewById<TopBarSwitch>(R.id.topBar).inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(view: View) {
                finish()
            }

            override fun onBackClick(view: View) {
            }
        })
        tvTitle.text = "保养计划"
        tvTitle.setTextColor(resources.getColor(R.color.black))
        var list =
            findViewById<TopBarSwitch>(R.id.topBar).inflateIcons(intArrayOf(1, 0, 0, 0))
        val map = list[0] as Map<String, *>
        val left = map["icon"] as TextView
        left.setBackgroundResource(R.drawable.icon_back_bule)

        // Must come before the adapter is created and set, so that the pager sees two pages when
        // it first asks for the count.
        showForceLogoutDialog()

        // The fm!! in VpAdapter throws if the fragment manager is null.
        vpAdapter = VpAdapter(supportFragmentManager, fragments)
        findViewById<ViewPager>(R.id.viewPager).setAdapter(vpAdapter)
        // With only two pages, a limit of 2 keeps both fragments alive when switching tabs.
        findViewById<ViewPager>(R.id.viewPager).setOffscreenPageLimit(2)
        findViewById<SimpleViewpagerIndicator>(R.id.simpleIndicator).setSelectedTextColor(ContextCompat.getColor(activity, R.color.main_color_blue)).setSelectedTextSize(16).setTextColor(
            R.color.FC99).setTextSize(16).setIndicatorColor(
            ContextCompat.getColor(activity, R.color.main_color_blue)).setIndicatorVisible(true)
        // Links the indicator to the pager so that it can draw the tabs from the pager's adapter.
        findViewById<SimpleViewpagerIndicator>(R.id.simpleIndicator).setViewPager(findViewById<ViewPager>(R.id.viewPager))
        // All three callbacks are empty, so page changes cause no extra work here.
        findViewById<SimpleViewpagerIndicator>(R.id.simpleIndicator).setOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
            }

        })
    }

    /**
     * viewpager的适配器
     */
    inner class VpAdapter(fm: FragmentManager?, private var fragmentList: List<Fragment>) :
        FragmentPagerAdapter(fm!!) {

        /**
         * Returns the stored instance rather than a new one, so each position always maps to the
         * same fragment.
         */
        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }

        override fun getCount(): Int {
            return fragmentList.size
        }

        /**
         * Only two titles exist, so a position of 2 or more would throw
         * ArrayIndexOutOfBoundsException.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return tabTitles[position]
        }

    }

    /**
     * Creates the team page with argument "0" and the personal page with "1". The order they are
     * added decides which tab each one appears under.
     */
    private fun showForceLogoutDialog() {
        val squadTaskFragment= TaskByTeamFragment.newInstance("0")
        val myTaskFragment= TaskByTeamFragment.newInstance("1")

        fragments.add(squadTaskFragment)
        fragments.add(myTaskFragment)
    }

}
