/*
 * Hosts two ComplaintFragment pages, created with the arguments "0" and "1" and titled 未处理 and
 * 已处理, in a ViewPager tied to simpleIndicator tabs. onCreate sets up the top bar, then
 * showForceLogoutDialog fills mFragments before VpAdapter is built over that same list, so that
 * call must come first. VpAdapter takes pages from mFragments and titles from mTitles by the same
 * position, so both must keep the same order and length.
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
import com.zt.ztmaintenance.fragments.ComplaintFragment
import kotlinx.android.synthetic.main.activity_alarm_information.*

class ComplaintManagementActivity : BaseActivity() {

    private lateinit var mAct: Activity
    private lateinit var vpAdapter: VpAdapter

    // Readable from outside but set only here; entry n is the tab title of mFragments[n].
    var mTitles = arrayOf(
        "未处理"
        , "已处理"
    )
        private set

    private var mFragments = ArrayList<Fragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alarm_information)
        mAct = this

        topBar.inflateTextCenter(object : TopBarClickAdapter() {
            override fun onBackClick(v: View?) {
            }

            override fun onLeftClick(v: View?) {
                finish()
            }

        }).run {
            text = "投诉管理"
            setTextColor(this@ComplaintManagementActivity.resources.getColor(R.color.black))
        }

        topBar.setBottomLineVisibility(View.VISIBLE)

        // The "icon" view of the first returned group gets the back icon; the !! throws if no view
        // is stored under that key.
        topBar.inflateIcons(intArrayOf(1, 0, 0, 0)).get(0).run {
            val tv = get("icon")!! as TextView
            tv.setBackgroundResource(R.drawable.icon_back_bule)
        }

        showForceLogoutDialog()

        // The adapter keeps a reference to mFragments rather than a copy of its contents.
        vpAdapter = VpAdapter(supportFragmentManager, mFragments)
        viewPager.adapter = vpAdapter
        // With only two pages, a limit of 2 keeps both fragments alive when switching tabs.
        viewPager.offscreenPageLimit = 2
        simpleIndicator.setSelectedTextColor(ContextCompat.getColor(mAct, R.color.main_color_blue))
            .setSelectedTextSize(16)
            .setTextColor(
                R.color.FC99
            ).setTextSize(16).setIndicatorColor(
                ContextCompat.getColor(mAct, R.color.main_color_blue)
            ).setIndicatorVisible(true)
        // Linked after the adapter is set, so the indicator can read the tab titles from
        // getPageTitle.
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


    // Adds the untreated list first and the treated list second, matching the order of mTitles.
    private fun showForceLogoutDialog() {
        val untreatedList =
            ComplaintFragment.newInstance("0")
        val treatedList =
            ComplaintFragment.newInstance("1")
        mFragments.add(untreatedList)
        mFragments.add(treatedList)

    }

    // The !! throws if the fragment manager passed in is null.
    inner class VpAdapter(fm: FragmentManager?, private var fragments: List<Fragment>) :
        FragmentPagerAdapter(fm!!) {

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        /**
         * Throws an index error if there are ever more fragments than titles.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return mTitles[position]
        }
    }

}
