/*
 * Hosts two AlarmInformationFragment pages in a ViewPager with a tab indicator, reusing the layout
 * of the wait-accept mission screen. The fragments list gives page order and pageTitles gives the
 * tab text at the same index, so the two must be kept aligned. initFragments has to fill the list
 * before VpAdapter is built, since the adapter keeps that list and reads it for getItem and
 * getCount.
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
import com.zt.ztmaintenance.fragments.AlarmInformationFragment
import kotlinx.android.synthetic.main.activity_wait_accept_mission.*

class AlarmInformationActivity : BaseActivity() {
    private lateinit var hostActivity: Activity
    private lateinit var vpAdapter: VpAdapter
    // Indexed by page position: position 0 is the early_warning fragment titled 数据告警, position 1
    // is the alarm fragment titled 轿内报警, following the add order in initFragments.
    var pageTitles = arrayOf<String?>("数据告警", "轿内报警")
    // Shared with VpAdapter by reference; filled only in initFragments.
    private var fragments = ArrayList<Fragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 复用 activity_wait_accept_mission 的布局
        setContentView(R.layout.activity_wait_accept_mission)
        hostActivity = this
        val textView = topBar!!.inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(v: View) {
                finish()
            }

            override fun onBackClick(v: View) {}
        })
        textView.text = "报警信息"
        textView.setTextColor(getResources().getColor(R.color.black))
        topBar.setBottomLineVisibility(View.VISIBLE)
        val icon = topBar.inflateIcons(intArrayOf(1, 0, 0, 0)).get(0) as Map<String, View>
        val btnBack = icon["icon"]!! as TextView
        btnBack.setBackgroundResource(R.drawable.icon_back_bule)
        initFragments()
        vpAdapter = VpAdapter(getSupportFragmentManager(), fragments)
        viewPager.adapter = vpAdapter
        // With only two pages, any limit of 1 or more keeps both fragments alive while swiping.
        viewPager.offscreenPageLimit = 2
        simpleIndicator.setIndicatorColor(ContextCompat.getColor(hostActivity, R.color.main_color_blue)).setTextSize(16).setTextColor(R.color.FC99).setSelectedTextSize(16).setSelectedTextColor(ContextCompat.getColor(hostActivity, R.color.main_color_blue)).setBold(true)
        // The indicator is bound after the adapter is set, so it can read the page titles.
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
        val fragment1 = AlarmInformationFragment.newInstance("alarm")
        val fragment2 = AlarmInformationFragment.newInstance("early_warning")
        // early_warning is added first, so it becomes page 0; changing this order requires
        // reordering pageTitles too.
        fragments.add(fragment2)
        fragments.add(fragment1)
    }

    // Declared inner so getPageTitle can read the activity's pageTitles; the fragment manager must
    // be non-null because of the !! check.
    inner class VpAdapter(fm: FragmentManager?, private var fragments: List<Fragment>) : FragmentPagerAdapter(fm!!) {
        override fun getItem(position: Int): Fragment {
            // Positions run from 0 to getCount() - 1, so they stay inside the list.
            return fragments.get(position)
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return pageTitles.get(position)
        }
    }

}
