/*
 * Shows two RescueMissionFragment pages in a ViewPager, with a top bar whose left click closes the
 * screen. onCreate fills the fragment list through initFragments, hands it to VpAdapter, sets the
 * adapter on the pager and only then binds simpleIndicator to the pager. Tab labels come from
 * titles by position, so titles and the fragment list must keep the same length and order.
 */
package com.zt.ztmaintenance.activity.mission

import android.app.Activity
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
import com.zt.ztmaintenance.activity.BaseActivity
import com.zt.ztmaintenance.fragments.mission.RescueMissionFragment
import kotlinx.android.synthetic.main.activity_self_check.*

class SelfCheckActivity : BaseActivity() {
    private val tag = SelfCheckActivity::class.java.simpleName
    // Holds this Activity as the context for the ContextCompat color lookups in onCreate.
    private lateinit var mAct: Activity

    val titles = arrayOf("待接单", "已接单")
    private lateinit var vpAdapter: VpAdapter
    private val fragments = ArrayList<Fragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_self_check)
        mAct = this

        topBar.inflateTextCenter(object : TopBarClickAdapter(){
            override fun onLeftClick(v: View?) {
                finish()
            }

            override fun onBackClick(v: View?) {}
        }).text = "自检任务"
        topBar.setBottomLineVisibility(View.VISIBLE)

        // Takes the "icon" view of the second entry from inflateIcons and casts it to TextView, so
        // another view type there throws ClassCastException; it becomes a wrap-content text label
        // with no click handler set here.
        val view = topBar.inflateIcons(intArrayOf(1, 0, 0, 1))[1]["icon"] as TextView
        view.textSize = 16f
        view.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        view.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        view.text = "筛选"

        initFragments()

        vpAdapter = VpAdapter(supportFragmentManager, fragments)
        viewPager.adapter = vpAdapter
        // A limit of 4 is above the two pages, so both fragments stay alive while swiping.
        viewPager.offscreenPageLimit = 4

        simpleIndicator
                .setSelectedTextColor(ContextCompat.getColor(mAct, R.color.main_color_blue))
                .setSelectedTextSize(16)
                .setTextColor(R.color.FC99)
                .setTextSize(16)
                .setIndicatorColor(ContextCompat.getColor(mAct, R.color.main_color_blue))
                .setIndicatorVisible(true)

        simpleIndicator.setViewPager(viewPager)
        simpleIndicator.setOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {}

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    private fun initFragments(){
        val fg1 = RescueMissionFragment.newInstance("3", "0")
        // Both pages share the first argument; only the second differs, and the order of these
        // adds decides which entry of titles each page shows.
        val fg2 = RescueMissionFragment.newInstance("3", "1,2,4,9")
        fragments.add(fg1)
        fragments.add(fg2)
    }

    // Inner so getPageTitle can read the activity's titles; fm!! throws at construction if the
    // FragmentManager is null.
    inner class VpAdapter(fm: FragmentManager?, private val fragments : List<Fragment>)
        : FragmentPagerAdapter(fm!!) {

        override fun getItem(position: Int): Fragment = fragments[position]
        override fun getCount(): Int = fragments.size
        override fun getPageTitle(position: Int): CharSequence = titles[position]
    }
}
