/*
 * Shows an annual inspection screen with a title bar and two swipeable tabs. Each tab is an
 * InspectionFragment, created with "0" for the first and "1" for the second. onCreate sets up the
 * top bar and then calls initFragments, which must run before VpAdapter is built because the
 * adapter reads the same fragments list. The adapter takes each tab's title from titles by the
 * same index, so titles and fragments must stay the same length. simpleIndicator is bound to the
 * ViewPager only after the adapter has been set.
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
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.fragments.InspectionFragment
import kotlinx.android.synthetic.main.activity_alarm_information.*

/**
 * 用途 年检管理页面
 * 1、电梯年检
 * 2、限速器年检
 */
class AnnualInspectionActivity : BaseActivity() {
    val titles = arrayOf("电梯年检", "限速器年检")
    private lateinit var vpAdapter: VpAdapter
    private val fragments: ArrayList<Fragment> = ArrayList()
    private lateinit var mAct: Activity
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alarm_information)
        mAct = this
        //直接用顶部的titlebar
        val tvTitle = topBar.inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(v: View) {
                finish()
            }

            override fun onBackClick(v: View) {}
        })
        tvTitle.text = "年检管理"
        tvTitle.setTextColor(resources.getColor(R.color.black))
        topBar.setBottomLineVisibility(View.VISIBLE)
        // The first map in the returned list becomes the back button; the !! throws if that map
        // has no "icon" entry.
        val left = topBar.inflateIcons(intArrayOf(1, 0, 0, 0))[0]["icon"]!! as TextView
        left.setBackgroundResource(R.drawable.icon_back_bule)


        initFragments()
        //视图设配器
        vpAdapter = VpAdapter(supportFragmentManager, fragments)
        viewPager.adapter = vpAdapter
        // With exactly two pages, a limit of 2 keeps both fragments alive while the user swipes
        // between tabs.
        viewPager.offscreenPageLimit = 2
        /************  ViewPager的相关设置end */

        //simpleIndicator相关设置
        simpleIndicator.setSelectedTextColor(ContextCompat.getColor(mAct, R.color.main_color_blue)).setTextSize(16).setTextColor(R.color.FC99)
                .setSelectedTextSize(16).setIndicatorColor(ContextCompat.getColor(mAct, R.color.main_color_blue)).setIndicatorVisible(true)
        simpleIndicator.setViewPager(viewPager)
        simpleIndicator.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    // The order of adds fixes the tab order, so index 0 matches titles[0] and index 1 matches
    // titles[1].
    private fun initFragments() {
        val inspectionFragment = InspectionFragment.newInstance("0")
        val alreadyAuditFragment = InspectionFragment.newInstance("1")
        fragments.add(inspectionFragment)
        fragments.add(alreadyAuditFragment)
    }

    // The !! throws if a null manager is passed; onCreate passes supportFragmentManager.
    inner class VpAdapter(fm: FragmentManager?, private val fragments: List<Fragment>) : FragmentPagerAdapter(fm!!) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // A fragment added without a matching entry in titles would make this lookup throw an
            // out-of-bounds error.
            return titles[position]
        }

    }
}
