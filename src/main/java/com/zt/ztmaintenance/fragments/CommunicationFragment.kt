/*
 * Contacts screen made of a title bar over a two-page ViewPager with a tab indicator.
 * onViewCreated sets the centre title, then initFragments fills the shared fragments list, then
 * initViewPager wraps that list in VpAdapter and binds the indicator. The adapter holds the list
 * itself, so the list must be filled before the adapter is created. Page titles come from titles
 * by position, so the order of titles and fragments must match: the contacts page comes first and
 * call records second.
 */
package com.zt.ztmaintenance.fragments

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.zt.ztlibrary.View.SimpleViewpagerIndicator
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.View.TopBarSwich.TopBarSwitch
import com.zt.ztmaintenance.R

/**
 * 通讯录
 */
class CommunicationFragment : BaseFragment() {

    private lateinit var activity: Activity

    private lateinit var vpAdapter: VpAdapter

    /**
     * Read by VpAdapter.getPageTitle, and index 0 and index 1 must line up with the order of
     * fragments.
     */
    var titles = arrayOf("通讯录", "通话记录")

    /**
     * Filled by initFragments and passed by reference to VpAdapter.
     */
    private val fragments = arrayListOf<Fragment>()

    companion object {
        fun newInstance(): CommunicationFragment {
            return CommunicationFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_communication, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity = getActivity()!!
        // The view returned here is the centre title, which gets its text and colour below. The
        // back and left handlers are empty, so those taps do nothing.
        val tv = requireView().findViewById<TopBarSwitch>(R.id.topBar).inflateTextCenter(object : TopBarClickAdapter() {
            override fun onBackClick(v: View?) {

            }

            override fun onLeftClick(v: View?) {

            }
        })
        tv.text = "通讯录"
        tv.setTextColor(resources.getColor(R.color.black))
        requireView().findViewById<TopBarSwitch>(R.id.topBar).inflateIcons(intArrayOf(0, 0, 0, 0))
        initFragments()
        initViewPager()
    }

    private fun initViewPager() {
        // childFragmentManager is used because the pages are nested inside this fragment.
        vpAdapter = VpAdapter(childFragmentManager, fragments)
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = vpAdapter
        requireView().findViewById<SimpleViewpagerIndicator>(R.id.simpleIndicator)
            .setIndicatorColor(ContextCompat.getColor(activity, R.color.main_color_blue))
            .setTextSize(16).setTextColor(R.color.FC99).setSelectedTextSize(16)
            .setSelectedTextColor(ContextCompat.getColor(activity, R.color.main_color_blue)).setIndicatorVisible(true)

        // The indicator is bound only after the pager has its adapter, so it can read the page
        // count and titles.
        requireView().findViewById<SimpleViewpagerIndicator>(R.id.simpleIndicator)
            .setViewPager(requireView().findViewById(R.id.viewPager))




        // Every callback is empty, so page changes trigger nothing here.
        requireView().findViewById<SimpleViewpagerIndicator>(R.id.simpleIndicator).setOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
    }

    private fun initFragments() {
        // Clearing first keeps the list at two entries when the view is created again.
        fragments.clear()
        // Call records is created first but added second, and the order in the list is what
        // decides its page.
        val callRecordsFragment = CallRecordsFragment.create()
        val communicationsFragment = CommunicationsFragment.newInstance()
        fragments.add(communicationsFragment)
        fragments.add(callRecordsFragment)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * It is an inner class so that getPageTitle can read the outer titles array.
     */
    inner class VpAdapter(fm: FragmentManager, private val items: List<Fragment>) :
        FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return items.size
        }

        override fun getItem(position: Int): Fragment {
            return items[position]
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }

    }
}
