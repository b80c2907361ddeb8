/*
 * Tabbed contact directories whose pages depend on the permission id stored through SharePreUtils.
 * onViewCreated matches that id to a group, sets pageTitles, fills fragments through addFragments
 * and then builds the pager. The "1001"–"1003" group gets three pages, "2001"–"2002" gets two and
 * "3001" gets one. For any other id no branch runs, so pageTitles and the pager are never set. The
 * indicator is set to ignore taps, and its touches are consumed.
 */
package com.zt.ztmaintenance.fragments

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.zt.ztlibrary.View.SimpleViewpagerIndicator
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.SharePreUtils

class CommunicationsFragment : BaseFragment() {

    private lateinit var activity: Activity
    private val fragments = arrayListOf<Fragment>()
    private lateinit var vpAdapter: VpAdapter

    /**
     * Each branch gives it exactly as many entries as addFragments adds for that type: 3, 2 or 1.
     */
    lateinit var pageTitles: Array<String>

    companion object {
        fun newInstance(): CommunicationsFragment {
            return CommunicationsFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_communications, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
		activity = getActivity()!!

        val permissionId = SharePreUtils.getPermissionId()


        // Titles are assigned before the adapter is built because getPageTitle reads them by
        // position.
        when (permissionId) {
            "1001", "1002", "1003" -> {
                pageTitles = arrayOf("企业通讯录", "班组通讯录", "任务通讯录")
                addFragments("weibao")
                initViewPager()

            }

            "2001", "2002" -> {
                pageTitles = arrayOf("企业通讯录", "任务通讯录")
                addFragments("wuguan")
                initViewPager()
            }

            "3001" -> {
                pageTitles = arrayOf("企业通讯录")
                addFragments("jianguan")
                initViewPager()
            }
        }

    }

    private fun initViewPager() {
        // Any exception thrown during setup is logged and swallowed, so the pager or indicator may
        // be left only partly configured.
        try {
            vpAdapter = VpAdapter(childFragmentManager, fragments)
            requireView().findViewById<ViewPager>(R.id.viewPager1).adapter = vpAdapter
            requireView().findViewById<SimpleViewpagerIndicator>(R.id.simpleIndicator)
                .setIndicatorColor(ContextCompat.getColor(activity, R.color.white))
                .setTabClickable(false).setTextSize(16).setTextColor(R.color.FC99).setSelectedTextSize(16)
                .setSelectedTextColor(ContextCompat.getColor(activity, R.color.main_color_blue)).setIndicatorVisible(false)

            requireView().findViewById<SimpleViewpagerIndicator>(R.id.simpleIndicator)
                .setViewPager(requireView().findViewById(R.id.viewPager1))

            // Returning true consumes every touch on the indicator, which together with
            // setTabClickable(false) keeps it from reacting to taps.
            requireView().findViewById<SimpleViewpagerIndicator>(R.id.simpleIndicator).setOnTouchListener { v, event -> true }
        } catch (e: Exception) {
            Log.e("CommunicationsFragment", "Failed to set up pager or indicator", e)
        }

    }

    /**
     * Clearing first stops pages from building up when the view is created again. A type that
     * matches none of the three branches leaves the list empty.
     */
    private fun addFragments(type: String) {
        fragments.clear()
        if (type == "weibao") {
            fragments.add(AddressBookCompanyFragment.newInstance())
            fragments.add(AddressBookTeamFragment.newInstance())
            fragments.add(AddressBookTaskFragment.newInstance())
        } else if (type == "wuguan") {
            fragments.add(AddressBookCompanyBywgFragment.newInstance())
            // AddressBookTaskFragment is the last page for both "weibao" and "wuguan", but each
            // call creates a new instance.
            fragments.add(AddressBookTaskFragment.newInstance())
        } else if (type == "jianguan") {
            fragments.add(AddressBookCompanyByjgFragment.newInstance())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * It is an inner class because getPageTitle reads the outer pageTitles, which must be
     * initialised before the pager asks for titles.
     */
    inner class VpAdapter(fm: FragmentManager, private val items: List<Fragment>) :
        FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return items.size
        }

        override fun getItem(position: Int): Fragment {
            return items[position]
        }

        override fun getPageTitle(position: Int): CharSequence {
            return pageTitles[position]
        }

    }
}
