/*
 * Shows a two-page fault list: each page is a FaultReportFragment created with the argument "0" or
 * "1" and placed in a ViewPager, with simpleIndicator as its tab strip. initView configures the
 * top bar, picks the icon layout from the stored permission id, then builds the fragments and the
 * adapter in that order. VpAdapter serves the pages from the shared fragments list and their
 * titles from titles by the same position. In the top bar, onLeftClick closes the screen and
 * onBackClick starts FaultFeedbackActivity.
 */
package com.zt.ztmaintenance.activity.fault

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.View.TopBarSwich.TopBarSwitch
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.SharePreUtils
import com.zt.ztmaintenance.activity.BaseActivity
import com.zt.ztmaintenance.fragments.FaultReportFragment
import kotlinx.android.synthetic.main.activity_fault_repair.*

class FaultRepairActivity : BaseActivity() {
    // Holds this activity as the Context for the anonymous listeners and for the color lookups;
    // initView assigns it before anything reads it.
    private lateinit var activity: Activity
    private val fragments = ArrayList<Fragment>()
    private lateinit var vpAdapter: VpAdapter
    // getPageTitle reads this array with the same index used for fragments, so it needs one entry
    // for each fragment; a third fragment without a third title would throw
    // ArrayIndexOutOfBoundsException.
    val titles = arrayOf("未处理", "已处理")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fault_repair)
        initView()
    }

    private fun initView() {
        activity = this
        findViewById<TopBarSwitch>(R.id.topBar).inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(v: View) {
                finish()
            }

            override fun onBackClick(v: View) {
                val intent = Intent(activity, FaultFeedbackActivity::class.java)
                startActivity(intent)
            }
        }).apply {
            setText("故障列表")
            setTextColor(this@FaultRepairActivity.resources.getColor(R.color.black))
        }
        findViewById<TopBarSwitch>(R.id.topBar).setBottomLineVisibility(View.VISIBLE)
        // Permission ids "1003" and "3001" get only the back icon; any other value also gets the
        // right-hand text button.
        if (SharePreUtils.getPermissionId() == "1003" || SharePreUtils.getPermissionId() == "3001") {
            setTopBarStyle(false)
        } else {
            setTopBarStyle(true)
        }
        // The list must be filled before VpAdapter is built, because the adapter keeps a reference
        // to it and reports its size as the page count.
        initFragments()
        vpAdapter = VpAdapter(supportFragmentManager, fragments)
        viewPager.adapter = vpAdapter
        // With two pages and a limit of 1, the page beside the visible one stays created, so both
        // fragments remain alive while swiping.
        viewPager.offscreenPageLimit = 1
        simpleIndicator.setIndicatorColor(ContextCompat.getColor(activity, R.color.main_color_blue))
            .textMargin(16)
            .setTextColor(R.color.FC99)
            .setTextSize(16)
            .setSelectedTextColor(ContextCompat.getColor(activity, R.color.main_color_blue))
            .setExpand(false)
        simpleIndicator.setViewPager(viewPager)
        simpleIndicator.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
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

    // Shows the back icon and, if allowed, the fault report button on the right.
    private fun setTopBarStyle(showIcon: Boolean) {
        // With flags 1,0,0,1 the code reads entries 0 and 1 of the returned list, while the else
        // branch, with a single flag set, reads only entry 0.
        if (showIcon) {
            findViewById<TopBarSwitch>(R.id.topBar).inflateIcons(intArrayOf(1, 0, 0, 1)).apply {
                get(0)["icon"]!!.setBackgroundResource(R.drawable.icon_back_bule)
                get(1)["icon"]!!.apply {
                    text = "故障上报"
                    setTextColor(this@FaultRepairActivity.resources.getColor(R.color.main_color_blue))
                    textSize = 15f
                    // setPadding takes raw pixels, so this spacing is not scaled for screen
                    // density.
                    setPadding(35, 9, 35, 9)
                    // These change the existing layoutParams object in place, so the view must
                    // already have layout params or this throws.
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }
        } else {
            findViewById<TopBarSwitch>(R.id.topBar).inflateIcons(intArrayOf(1, 0, 0, 0)).apply {
                get(0)["icon"]!!.setBackgroundResource(R.drawable.icon_back_bule)
            }
        }
    }

    private fun initFragments() {
        // Both pages use the same fragment class; only the string argument tells them apart, and
        // its order matches the titles array.
        val f0 = FaultReportFragment.newInstance("0")
        val f1 = FaultReportFragment.newInstance("1")
        fragments.add(f0)
        fragments.add(f1)
    }

    // Declared inner so getPageTitle can read the activity's titles; the !! throws at construction
    // if the fragment manager is null.
    inner class VpAdapter(fragmentManager: FragmentManager?, private val fragments: List<Fragment>) :
        FragmentPagerAdapter(fragmentManager!!) {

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
