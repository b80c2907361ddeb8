/*
 * Shows a tabbed pager of communion sections. When the view is created, it gets a CircleViewModel
 * scoped to this fragment, asks it to load the communion list and observes circleCommunion. Each
 * list it emits becomes index-aligned titles plus one CircleCommunionFragment page per entry.
 * After that, a new VpAdapter and the SimpleViewpagerIndicator are rebuilt over those lists. The
 * adapter reads page titles from the outer titles list, so the two lists must always change
 * together.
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
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.zt.ztlibrary.View.SimpleViewpagerIndicator
import com.zt.ztmaintenance.Beans.CircleMaintCommunionBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.ViewModels.CircleViewModel

class CircleMaintCommunionFragment : BaseFragment() {

    private lateinit var hostActivity: Activity
    private lateinit var circleViewModel: CircleViewModel
    private lateinit var vpAdapter : VpAdapter
    private val tag = "CircleMaintCommunionFragment"
    /**
     * Pages and titles share indexes: the page at position n is labelled by titles[n], which
     * VpAdapter.getPageTitle relies on.
     */
    private var fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()

    /**
     * Holds the "id" argument, or "0" until initData runs.
     */
    private var communionId : String = "0"

    companion object {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_circle_communion, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
    }

    private fun initData() {

        // activity!! throws if the fragment is not attached; it is attached here because this runs
        // from onViewCreated.
        hostActivity = activity!!
        communionId = arguments?.getString("id").toString()
        // ViewModelProviders.of(this) scopes the ViewModel to this fragment rather than to the
        // host activity, so it is kept across configuration changes of this fragment only.
        circleViewModel = ViewModelProviders.of(this).get(CircleViewModel::class.java)
        loadCommunions()
    }

    private fun loadCommunions() {
        // The load is requested before observing; LiveData hands its latest value to a new
        // observer once that observer becomes active.
        circleViewModel.loadCommunions()
        // The observer's owner is the fragment itself, not viewLifecycleOwner, so it stays
        // registered until the fragment is destroyed.
        circleViewModel.circleCommunion
            .observe(this, Observer<List<CircleMaintCommunionBean>> {

                // Each delivery rebuilds titles and fragments from the emitted list.
                titles.clear()
                fragments.clear()
                // it!! throws if the LiveData emits null; an empty list produces an empty pager
                // with no tabs.
                for (b in it!!) {
                    titles.add(b.title)
                    // Each entry's id becomes the argument of its own page fragment.
                    val communionFragment = CircleCommunionFragment.newInstance(b.id)
                    fragments.add(communionFragment)
                }

                initViewPager()
            })

    }



    private fun initViewPager() {

        // Pages are nested in this fragment, so they are managed by its child fragment manager.
        vpAdapter = VpAdapter(childFragmentManager,fragments)
        requireView().findViewById<ViewPager>(R.id.communionViewPager).adapter = vpAdapter

        requireView().findViewById<SimpleViewpagerIndicator>(R.id.simpleIndicator2)
            .setIndicatorColor(ContextCompat.getColor(hostActivity, R.color.white))
            .setExpand(false)
            .setTextSize(16)
            .setTextColor(R.color.FC99)
            .setSelectedTextSize(16)
            .setSelectedTextColor(ContextCompat.getColor(hostActivity, R.color.main_color_blue))
            .setIndicatorVisible(true)

        // Binding the pager lets the indicator build its tabs from getPageTitle.
        requireView().findViewById<SimpleViewpagerIndicator>(R.id.simpleIndicator2)
            .setViewPager(requireView().findViewById(R.id.communionViewPager))
        requireView().findViewById<SimpleViewpagerIndicator>(R.id.simpleIndicator2)
            .setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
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

    /**
     * manager!! throws on a null manager. The class is inner so that getPageTitle can read the
     * outer titles list, while the page list is passed in.
     */
    inner class VpAdapter(manager : FragmentManager?, private var fragments: List<Fragment>) : FragmentPagerAdapter(manager!!)
    {

        override fun getItem(position: Int): Fragment {

            // FragmentPagerAdapter asks for an item only when it has no fragment cached under that
            // position's tag, so a page that already exists is reused.
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles.get(position)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }


}
