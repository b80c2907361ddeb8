/*
 * Shows two RescueMissionFragment pages in a ViewPager with a tab indicator, titled from titles by
 * index. A left click on the top bar finishes the activity, and its back-click callback opens
 * AlreadyRevokeMissionListActivity with missionType "0". For two permission ids, a text label
 * takes the place of an icon. showForceLogoutDialog fills the fragments list, which the adapter
 * reads by reference, before the adapter is attached.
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
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.SharePreUtils
import com.zt.ztmaintenance.activity.AlreadyRevokeMissionListActivity
import com.zt.ztmaintenance.activity.BaseActivity
import com.zt.ztmaintenance.fragments.mission.RescueMissionFragment
import kotlinx.android.synthetic.main.activity_rescue_mission.*

class MaintMissionActivity : BaseActivity() {
    // getPageTitle indexes this array by page position, so it needs an entry for every fragment.
    var titles = arrayOf("待接单", "已接单")

    private lateinit var vpAdapter: VpAdapter
    private var fragments = ArrayList<Fragment>()
    private val TAG = MaintMissionActivity::class.java.simpleName
    private lateinit var mAct: Activity
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rescue_mission)
        mAct = this
        this.topBar.inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(v: View?) {
                this@MaintMissionActivity.finish()
            }

            override fun onBackClick(v: View?) {
                startActivity(Intent(mAct, AlreadyRevokeMissionListActivity::class.java).apply { putExtra("missionType","0") })
            }
        }).setText("维保任务")
        this.topBar.setBottomLineVisibility(View.VISIBLE)
        this.topBar.inflateIcons(intArrayOf(1, 0, 0, 0))

        // For these two permission ids, the icons are inflated again with the fourth flag set, and
        // the "icon" view of element 1 in the returned list is restyled as a wrap-content text
        // label.
        if (SharePreUtils.getPermissionId()=="1003"||SharePreUtils.getPermissionId()=="2002"){
            (this.topBar.inflateIcons(intArrayOf(1, 0, 0, 1))[1]["icon"] as TextView).apply {
                textSize=16f
                layoutParams.width=ViewGroup.LayoutParams.WRAP_CONTENT
                layoutParams.height=ViewGroup.LayoutParams.WRAP_CONTENT
                text="已撤销任务"
            }
        }

        // Adds the two mission pages to fragments before the adapter below is created and bound to
        // the pager.
        showForceLogoutDialog()

        vpAdapter = VpAdapter(supportFragmentManager, fragments)
        viewPager.adapter = vpAdapter
        // A limit of four is more than the two pages, so both stay attached while switching tabs.
        viewPager.offscreenPageLimit = 4
        simpleIndicator
                .setSelectedTextColor(ContextCompat.getColor(mAct, R.color.main_color_blue))
                .setSelectedTextSize(16)
                .setTextColor(ContextCompat.getColor(mAct, R.color.FC99))
                .setTextSize(16)
                .setIndicatorColor(ContextCompat.getColor(mAct, R.color.main_color_blue))
                .setAnimated(true)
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


    private fun showForceLogoutDialog() {
        // Both pages share the first argument "0" and differ only in the second, "0" versus
        // "1,2,4,9".
        val wait = RescueMissionFragment.newInstance("0", "0")
        val already = RescueMissionFragment.newInstance("0", "1,2,4,9")
        fragments.add(wait)
        fragments.add(already)
    }


    // Serves pages from the passed list and titles from the activity's titles array, using the
    // same index for both.
    inner class VpAdapter(fm: FragmentManager?, private val fragments: List<Fragment>) : FragmentPagerAdapter(fm!!) {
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
}
