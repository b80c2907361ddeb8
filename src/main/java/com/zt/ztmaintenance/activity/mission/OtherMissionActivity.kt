/*
 * Shows two mission lists as swipeable pages under a tab indicator. For two permission ids it also
 * adds a top-bar button that opens a revoked-missions list. onCreate stores the activity as mAct
 * before initViews, because the top-bar click handler and the indicator colors use it. initViews
 * builds the top bar first, then the fragments, the adapter and the indicator in that order, since
 * the indicator reads the adapter already set on the pager. Page titles and fragments are matched
 * by index, so titles and initFragments must stay in the same order.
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

class OtherMissionActivity : BaseActivity() {
    private val TAG = OtherMissionActivity::class.java.simpleName
    private lateinit var mAct: Activity
    val titles: Array<String> = arrayOf("待接单", "已接单")
    private val fragments = ArrayList<Fragment>()
    private lateinit var vpAdapter: VpAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rescue_mission)
        mAct = this
        initViews()
    }

    private fun initViews() {
        //top bar
        val descTipTextView = topBar.inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(v: View?) {
                finish()
            }

            override fun onBackClick(v: View?) {
                // Passes missionType "2", the same value that every fragment in initFragments
                // receives as its first argument.
                startActivity(Intent(mAct, AlreadyRevokeMissionListActivity::class.java).putExtra("missionType","2"))
            }

        })
        descTipTextView.text = "其它任务"
        topBar.setBottomLineVisibility(View.VISIBLE)
        topBar.inflateIcons(intArrayOf(1, 0, 0, 0))
        // The extra text button is set up only when the stored permission id equals "1003" or
        // "2002"; for any other id only the icon layout from the call above applies.
        if (SharePreUtils.getPermissionId()== "1003"||SharePreUtils.getPermissionId()=="2002") {
            val maps = topBar.inflateIcons(intArrayOf(1, 0, 0, 1))
            // Uses the second returned map; the cast throws ClassCastException if its "icon" value
            // is not a TextView, and a null value also throws because the target type is non-null.
            val map = maps[1]
            val back = map["icon"] as TextView
            back.textSize = 16F
            // Setting WRAP_CONTENT on both sides lets the view size itself to the text label set
            // below.
            back.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            back.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            back.text = "已撤销任务"
        }

        initFragments()
        vpAdapter = VpAdapter(supportFragmentManager, fragments)
        viewPager.adapter = vpAdapter
        // There are only two pages, so a limit of 4 keeps both fragments alive.
        viewPager.offscreenPageLimit = 4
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
        fragments.add(RescueMissionFragment.newInstance("2", "0"))
        // Differs from the first page only in its second argument, a comma-separated list of
        // values instead of a single one; its position here must match the second title.
        fragments.add(RescueMissionFragment.newInstance("2", "1,2,4,9"))
    }

    inner class VpAdapter(fm: FragmentManager?, private val fragments: List<Fragment>) :
        FragmentPagerAdapter(fm!!) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        /**
         * Reads the outer titles by position, so fragments must never hold more entries than
         * titles.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }

    }
}
