/*
 * Hosts a ViewPager of fragments under a tab indicator. VpAdapter serves pages from the list it
 * was built with, and titles from tabTitles at the same position, so fragments must line up with
 * those four titles. The indicator's page change listener ignores every event.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.zt.ztmaintenance.R
import kotlinx.android.synthetic.main.activity_wait_accept_mission.*

/**
 * 已接单任务
 */

class PickedUpMissionActivity : BaseActivity() {
    private val tag = PickedUpMissionActivity::class.java.simpleName
    private lateinit var activity: Activity
    private lateinit var vpAdapter: VpAdapter
    // getPageTitle indexes this array by page position, so there can be no more than four pages.
    internal var tabTitles = arrayOf("全部(0)", "维保(0)", "维修(0)", "其它(0)")

    private var fragments = ArrayList<Fragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wait_accept_mission)
        activity = this
        // initData runs before VpAdapter is built because the adapter takes this same fragments
        // list.
        initData()
        vpAdapter = VpAdapter(supportFragmentManager, fragments)
        viewPager.adapter = vpAdapter
        // The selected and unselected text styles and the indicator colour are set before the
        // indicator is tied to the pager.
        simpleIndicator.setSelectedTextColor(R.color.main_color_blue).setSelectedTextSize(16).setTextColor(R.color.FC99).setTextSize(16).setIndicatorColor(R.color.main_color_blue).setIndicatorVisible(true)
        // The pager already has its adapter here, so the indicator can read the pages and titles.
        simpleIndicator.setViewPager(viewPager)
        simpleIndicator.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageSelected(position: Int) {}
        })
    }

    private fun initData() {

    }


    // fm!! throws if the manager is null. onCreate passes supportFragmentManager.
    internal inner class VpAdapter(fm: FragmentManager?, private var fragments: List<Fragment>) : FragmentPagerAdapter(fm!!) {

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            // A position past 3 would throw ArrayIndexOutOfBoundsException.
            return tabTitles[position]
        }
    }
}
