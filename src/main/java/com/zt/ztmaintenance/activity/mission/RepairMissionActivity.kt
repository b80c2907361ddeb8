/*
 * Shows the 维修任务 screen as a two-tab pager of RescueMissionFragment instances, all created with
 * first argument "1". For users whose stored permission id equals one of two values, it adds a
 * 已撤销任务 text entry to the top bar. The bar's back action opens AlreadyRevokeMissionListActivity
 * with missionType "1". The left action finishes the activity. The rest follows a fixed order:
 * fill fragments, wrap them in VpAdapter, attach the adapter to the pager, then bind the
 * indicator.
 */
package com.zt.ztmaintenance.activity.mission

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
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
import com.zt.ztmaintenance.Utils.SharePreUtils
import com.zt.ztmaintenance.activity.AlreadyRevokeMissionListActivity
import com.zt.ztmaintenance.activity.BaseActivity
import com.zt.ztmaintenance.fragments.mission.RescueMissionFragment

class RepairMissionActivity : BaseActivity() {

    private val tag = RepairMissionActivity::class.java.simpleName

    /**
     * Assigned in onCreate and used later as the Context for colors and for the Intent built in
     * onBackClick.
     */
    private lateinit var hostActivity: Activity
    private lateinit var pagerAdapter: VpAdapter
    /**
     * Index-aligned with fragments: page 0 shows the first caption and page 1 the second.
     */
    val titles = arrayOf("待接单", "已接单")
    private val fragments = ArrayList<Fragment>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rescue_mission)
        hostActivity = this
        findViewById<TopBarSwitch>(R.id.topBar).inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(view: View) {
                finish()
            }

            override fun onBackClick(view: View) {
                // The extra is the string "1", not an Int, so the receiving screen has to read it
                // as a string.
                var intent = Intent(hostActivity, AlreadyRevokeMissionListActivity::class.java)
                intent.putExtra("missionType","1")
                startActivity(intent)
            }
        }).setText("维修任务")
        findViewById<TopBarSwitch>(R.id.topBar).setBottomLineVisibility(View.VISIBLE)
        findViewById<TopBarSwitch>(R.id.topBar).inflateIcons(intArrayOf(1, 0, 0, 0))
        // Calls inflateIcons a second time with the fourth slot set. It casts element 1 of the
        // result to Map and that map's "icon" entry to TextView, so a different return shape or a
        // missing key throws instead of being skipped. Users without a matching id keep only the
        // first icon layout.
        if (SharePreUtils.getPermissionId() == "1003" || SharePreUtils.getPermissionId() == "2002"){
            (findViewById<TopBarSwitch>(R.id.topBar).inflateIcons(intArrayOf(1,0,0,1)).get(1) as Map<*, *>)["icon"].let {
                (it as TextView).setTextSize(16f)
                // Wrap-content lets the view size itself to the label text rather than to icon
                // dimensions.
                it.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                it.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                it.text = "已撤销任务"
            }
        }
        // The list is filled before the adapter is created, because the adapter holds this same
        // list and the pager reads its size on attach.
        setupFragments()
        pagerAdapter = VpAdapter(supportFragmentManager, fragments)
        findViewById<ViewPager>(R.id.viewPager).adapter = pagerAdapter
        // Larger than the page count, so both fragments stay in memory while the user swipes.
        findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = 4
        findViewById<SimpleViewpagerIndicator>(R.id.simpleIndicator).setIndicatorColor(ContextCompat.getColor(hostActivity, R.color.main_color_blue)).setTextSize(16).setTextColor(R.color.FC99).setSelectedTextSize(16).setSelectedTextColor(ContextCompat.getColor(hostActivity, R.color.main_color_blue)).setIndicatorVisible(true)
        findViewById<SimpleViewpagerIndicator>(R.id.simpleIndicator).setViewPager(findViewById<ViewPager>(R.id.viewPager))
        findViewById<SimpleViewpagerIndicator>(R.id.simpleIndicator).setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
            }

        })
    }

    /**
     * Page count equals the list size; getPageTitle indexes titles by the same position, so both
     * collections must stay the same length.
     */
    inner class VpAdapter(fm: FragmentManager?, private var fragments: List<Fragment>) : FragmentPagerAdapter(fm!!) {

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }
    }

    /**
     * Both fragments share first argument "1" and differ only in the second, "0" versus "1,2,4,9".
     * Their order decides which caption each one gets.
     */
    private fun setupFragments() {
        val orderFragment1 = RescueMissionFragment.newInstance("1", "0")
        val orderFragment2 = RescueMissionFragment.newInstance("1", "1,2,4,9")
        fragments.add(orderFragment1)
        fragments.add(orderFragment2)
    }

}
