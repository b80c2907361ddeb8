/*
 * Shows the policy categories under one parent id as tabs, with one news list per tab. newInstance
 * stores the parent id, and initData reads it and gets a CircleViewModel scoped to this fragment.
 * It then requests the filtered categories and observes circleCategories on the view lifecycle.
 * Each emission rebuilds the index-aligned titles and CircleNewsFragment pages, then creates a new
 * adapter and re-binds the indicator. VpAdapter takes pages from the list passed to it and labels
 * them from the outer titles list.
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
import com.zt.ztmaintenance.Beans.CircleCategoriesBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.ViewModels.CircleViewModel

class CirclePolicitesFragment : BaseFragment() {

    private lateinit var hostActivity: Activity
    private lateinit var circleViewModel: CircleViewModel
    private lateinit var vpAdapter : VpAdapter
    private val tag = "CircleCategoriesFragment"
    private var fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()

    /**
     * Parent category id taken from the "id" argument; it filters the categories to load.
     */
    private var categoryId = "0"

    companion object {

        fun newInstance(id : String): CirclePolicitesFragment {
            val args = Bundle()
            args.putString("id",id)

            val fragment = CirclePolicitesFragment()
            fragment.arguments = args
            return fragment
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_policites, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
    }

    private fun initData() {
        // activity!! throws if the fragment is detached; it is attached while onViewCreated runs.
        hostActivity = activity!!
        categoryId = arguments?.getString("id").toString()
        circleViewModel = ViewModelProviders.of(this).get(CircleViewModel::class.java)
        loadCategories()
    }

    private fun loadCategories() {

        // Only exceptions thrown while requesting the load or registering the observer are caught
        // here, and they are discarded. The observer body runs later, once the view lifecycle is
        // started, so anything it throws is outside this block.
        try
        {

            // The request is filtered by the parent id, and its result arrives through
            // circleCategories.
            circleViewModel.loadFilteredCategories(categoryId)
            circleViewModel.circleCategories
                .observe(viewLifecycleOwner, Observer<List<CircleCategoriesBean>> {

                    titles.clear()
                    fragments.clear()
                    // it!! throws on a null emission; an empty list gives a pager with no pages.
                    for (b in it!!) {
                        titles.add(b.name)
                        // Each category becomes a CircleNewsFragment of type "policy", and titles
                        // and fragments stay index-aligned. Each delivery rebuilds both lists.
                        val newsFragment = CircleNewsFragment.newInstance(b.id,"policy")
                        fragments.add(newsFragment)

                    }

                    initViewPager()
                })

        }catch (e : Exception) {

        }

    }


    private fun initViewPager() {

        // Nested pages belong to the child fragment manager, so they are destroyed along with this
        // fragment.
        vpAdapter = VpAdapter(childFragmentManager,fragments)
        requireView().findViewById<ViewPager>(R.id.policityViewPager).adapter = vpAdapter

        // This keeps the views of up to three pages on each side of the current one, so switching
        // between nearby tabs does not rebuild their news lists.
        requireView().findViewById<ViewPager>(R.id.policityViewPager).setOffscreenPageLimit(3)

        requireView().findViewById<SimpleViewpagerIndicator>(R.id.policitySimpleIndicator)
            .setIndicatorColor(ContextCompat.getColor(hostActivity, R.color.white))
            .setExpand(false)
            .setTextSize(16)
            .setTextColor(R.color.FC99)
            .setSelectedTextSize(16)
            .setSelectedTextColor(ContextCompat.getColor(hostActivity, R.color.main_color_blue))
            .setIndicatorVisible(false)

        // Binding the pager makes the indicator create one tab per getPageTitle value.
        requireView().findViewById<SimpleViewpagerIndicator>(R.id.policitySimpleIndicator)
            .setViewPager(requireView().findViewById(R.id.policityViewPager))
        requireView().findViewById<SimpleViewpagerIndicator>(R.id.policitySimpleIndicator)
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
     * manager!! throws if the manager is null. The class is inner so that page titles can come
     * from the outer titles list.
     */
    inner class VpAdapter(manager : FragmentManager?, private var fragments: List<Fragment>) : FragmentPagerAdapter(manager!!)
    {

        /**
         * FragmentPagerAdapter calls this only when no fragment is cached for the position's tag;
         * otherwise the existing page is reattached.
         */
        override fun getItem(position: Int): Fragment {

            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // The index is valid only while titles has the same length and order as the page list.
            return titles.get(position)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
