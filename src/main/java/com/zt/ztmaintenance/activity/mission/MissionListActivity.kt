/*
 * Shows four mission lists as swipeable pages under a tab indicator, with a top bar whose left
 * action closes the screen. onCreate inflates the layout and calls initView, which builds the top
 * bar, fills the fragment list and then hands that list to the pager adapter. The indicator is
 * bound to the pager only after the adapter is set. Each page title comes from titles at the same
 * index as its fragment, so the two arrays must keep the same order and length.
 */
package com.zt.ztmaintenance.activity.mission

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
import com.zt.ztmaintenance.activity.BaseActivity
import com.zt.ztmaintenance.fragments.mission.MissionListFragment
import kotlinx.android.synthetic.main.activity_already_accept_mission.*

class MissionListActivity : BaseActivity() {
    // Set at the start of initView, before any color lookup uses it as the Context.
    private lateinit var mAct: Activity
    private lateinit var vpAdapter: VpAdapter
    // Index-aligned with fragments: position 0 here labels the fragment created with "3" in
    // initFragments.
    val titles: Array<String> = arrayOf("救援", "维保", "维修", "其它")
    private val fragments = ArrayList<Fragment>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_already_accept_mission)
        initView()
    }

    private fun initView() {
        mAct = this
        initTopBar()
        initFragments()
        vpAdapter = VpAdapter(supportFragmentManager, fragments)
        viewPager.adapter = vpAdapter
        // A limit of 4 covers the three neighbours of any page, so all four fragments stay alive
        // while swiping between tabs.
        viewPager.offscreenPageLimit = 4
        viewPager.currentItem = 0
        simpleIndicator.setIndicatorColor(ContextCompat.getColor(mAct, R.color.main_color_blue))
            .setTextSize(16)
            .setTextColor(R.color.FC99)
            .setSelectedTextSize(16)
            .setSelectedTextColor(ContextCompat.getColor(mAct, R.color.main_color_blue))
            .setIndicatorEqualScreen(true)
        simpleIndicator.setViewPager(viewPager)
        simpleIndicator.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
            }
        })
    }

    private fun initFragments() {
        fragments.add(MissionListFragment.newInstance("3"))
        fragments.add(MissionListFragment.newInstance("0"))
        fragments.add(MissionListFragment.newInstance("1"))
        fragments.add(MissionListFragment.newInstance("2"))
    }

    // Inner so getPageTitle can read the activity's titles; fm!! throws NullPointerException when
    // no manager is passed.
    inner class VpAdapter(fm: FragmentManager?, private val fragments: List<Fragment>) :
            FragmentPagerAdapter(fm!!) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        /**
         * Throws ArrayIndexOutOfBoundsException if fragments ever holds more entries than titles.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }

    }

    private fun initTopBar() {
        val textView = topBar.inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(v: View?) {
                finish()
            }

            override fun onBackClick(v: View?) {

            }

        })
        textView.setText("任务列表")
        textView.setTextColor(resources.getColor(R.color.black))
        val maps = topBar.inflateIcons(intArrayOf(1, 0, 0, 0))
        val map = maps[0]
        // Takes the first map returned by inflateIcons; !! throws if it has no "icon" entry, and
        // the cast throws if that view is not a TextView.
        val ic = map["icon"]!! as TextView
        ic.setBackgroundResource(R.drawable.icon_back_bule)
    }
}
