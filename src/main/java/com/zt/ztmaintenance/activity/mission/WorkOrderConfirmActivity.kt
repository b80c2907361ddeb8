/*
 * Shows two WorkOrderConfirmFragment pages in a ViewPager under a title chosen by the "type" extra
 * of the launching Intent. onCreate reads type first, because both the title and initFragments
 * depend on it, then builds the fragment list, sets VpAdapter on the pager and binds
 * simpleIndicator to the pager last. Tab labels come from titles by position, in the same order as
 * the fragment list.
 */
package com.zt.ztmaintenance.activity.mission

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.activity.BaseActivity
import com.zt.ztmaintenance.fragments.mission.WorkOrderConfirmFragment
import kotlinx.android.synthetic.main.activity_wait_accept_mission.*

class WorkOrderConfirmActivity : BaseActivity() {
    private lateinit var mAct: Activity

    val titles = arrayOf("待确认", "已确认")
    private lateinit var vpAdapter: VpAdapter
    private val fragments = ArrayList<Fragment>()
    // Empty until onCreate copies the Intent extra into it; initFragments reads it, so it must run
    // after that copy.
    private var type = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wait_accept_mission)
        mAct = this

        type = intent.getStringExtra("type")

        val textView = topBar.inflateTextCenter(object : TopBarClickAdapter(){
            override fun onLeftClick(v: View?) {
                finish()
            }

            override fun onBackClick(v: View?) {}
        })
        // Only "0" to "5" set a title; any other value, such as "7", leaves the center text as
        // inflated.
        when (type) {
            "0" -> textView.text = "维保单确认"
            "1" -> textView.text = "维修单确认"
            "2" -> textView.text = "其它任务单确认"
            "3" -> textView.text = "救援单确认"
            "4" -> textView.text = "自检单确认"
            "5" -> textView.text = "校验单确认"
        }
        textView.setTextColor(resources.getColor(R.color.black))
        // The returned icon views are not used here.
        topBar.inflateIcons(intArrayOf(1, 0, 0, 0))
        initFragments()

        vpAdapter = VpAdapter(supportFragmentManager, fragments)
        viewPager.adapter = vpAdapter
        // A limit of 2 covers both pages, so neither fragment is torn down when switching tabs.
        viewPager.offscreenPageLimit = 2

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
        // Both pages get the same type and differ only in the first argument, "3" for the first
        // tab and "5" for the second.
        val fg1 = WorkOrderConfirmFragment.newInstance("3", type)
        val fg2 = WorkOrderConfirmFragment.newInstance("5", type)
        fragments.add(fg1)
        fragments.add(fg2)
    }

    // Inner so getPageTitle can read titles, which needs at least as many entries as fragments; a
    // null FragmentManager throws at fm!!.
    inner class VpAdapter(fm: FragmentManager?, private val fragments : List<Fragment>)
        : FragmentPagerAdapter(fm!!) {

        override fun getItem(position: Int): Fragment = fragments[position]
        override fun getCount(): Int = fragments.size
        override fun getPageTitle(position: Int): CharSequence = titles[position]
    }
}
