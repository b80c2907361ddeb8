/*
 * ViewPager page-change listener whose three callbacks, for scroll state, scrolling and page
 * selection, ignore their arguments and do nothing.
 */
package com.zt.ztmaintenance.activity.mission

import androidx.viewpager.widget.ViewPager

class MissionDetailPageChangeListener : ViewPager.OnPageChangeListener {
    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
    }
}
