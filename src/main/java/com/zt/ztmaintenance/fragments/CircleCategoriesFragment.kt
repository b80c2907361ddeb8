/*
 * Shows a swipeable set of news pages, one per category returned for the id given to newInstance,
 * with a text indicator above them. onViewCreated calls initData, which reads the id, gets a
 * CircleViewModel scoped to this fragment and starts loading and observing the filtered
 * categories. Each emitted list rebuilds titles and fragments together, then initView attaches a
 * fresh VpAdapter to the ViewPager and binds the SimpleViewpagerIndicator to it. The adapter reads
 * both shared lists by position, so they must keep the same length and order.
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

class CircleCategoriesFragment : BaseFragment() {
    private  lateinit var circleViewModel:CircleViewModel
    private val tag = "CircleCategoriesFragment"
    private  lateinit var hostActivity: Activity
    /**
     * Filled in step with titles: index i of each list belongs to the same category.
     */
    private val fragments : ArrayList<Fragment> = ArrayList()
    private val titles : ArrayList<String>   = ArrayList()
     private lateinit var pagerAdapter:VpAdapter
     /**
      * Replaced in initData by the id from the arguments.
      */
     private var categoryId = "0"

    companion object {
        /**
         * The id is stored under the key "id", the same key initData reads back.
         */
        fun newInstance(id:String): CircleCategoriesFragment {
            var bundle = Bundle()
            bundle.putString("id",id)
            return CircleCategoriesFragment().apply {
                arguments = bundle
            }
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_circle_news, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()

    }

    private fun initData() {
        hostActivity = activity!!
        // If the arguments or the key are missing, getString yields null and toString() turns it
        // into the text "null", so categoryId is never null.
        categoryId = arguments?.getString("id").toString()
        // The view model is scoped to this fragment, not to the host activity, so it is not shared
        // with the other fragments.
        circleViewModel = ViewModelProviders.of(this).get(CircleViewModel::class.java)
        observeCategories()
    }

    private fun observeCategories() {
        // The request is sent before observing; LiveData still hands the latest value to the
        // observer once it becomes active, so a fast result is not lost.
        circleViewModel.loadFilteredCategories(categoryId)
        // Tied to the view lifecycle, so the observer is removed when the view is destroyed and a
        // recreated view does not add a second one.
        circleViewModel.circleCategories.observe(viewLifecycleOwner, object : Observer<List<CircleCategoriesBean>> {
            override fun onChanged(it: List<CircleCategoriesBean>?) {
                // Both lists are cleared before refilling, so an emission with three categories
                // leaves exactly three titles and three pages, and an empty list leaves none.
                titles.clear()
                fragments.clear()
                for(category in it!!){
                    titles.add(category.name)
                    val circleNewsFragment = CircleNewsFragment.newInstance(category.id,"news")
                    fragments.add(circleNewsFragment)
                }
                // Any exception while rebuilding the pager is caught and dropped, so later
                // emissions still reach this observer.
                try {
                    initView()
                }catch (e:Exception){

                }

            }

        })
    }

    private fun initView() {

        // A new adapter is built on every emission over the same fragments list.
        pagerAdapter = VpAdapter(childFragmentManager,fragments)
        // Keeps up to five pages on each side of the current one alive instead of recreating them
        // while swiping.
        requireView().findViewById<ViewPager>(R.id.circleViewPager2).offscreenPageLimit = 5
        requireView().findViewById<ViewPager>(R.id.circleViewPager2).adapter = pagerAdapter

        // setIndicatorColor receives a resolved color int, while setTextColor receives the color resource id itself.
        requireView().findViewById<SimpleViewpagerIndicator>(R.id.simpleIndicator2).setIndicatorColor(ContextCompat.getColor(hostActivity, R.color.white)).setExpand(false).setTextSize(16).setTextColor(R.color.FC99).setSelectedTextSize(16)
            .setSelectedTextColor(ContextCompat.getColor(hostActivity, R.color.main_color_blue)).setIndicatorVisible(false)
        //让ViewPager和指标绑定起来
        requireView().findViewById<SimpleViewpagerIndicator>(R.id.simpleIndicator2).setViewPager(requireView().findViewById<ViewPager>(R.id.circleViewPager2))
        //ViewPager滑动的监听事件
        requireView().findViewById<SimpleViewpagerIndicator>(R.id.simpleIndicator2).setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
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

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Page count comes from the list passed in, while titles come from the outer fragment's titles
     * list, which this inner class can read. A null manager throws at the `!!`.
     */
    inner class VpAdapter(manager: FragmentManager?, private val fragments: List<Fragment>) :
        FragmentPagerAdapter(manager!!) {

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getItem(position: Int): Fragment {

            return fragments[position]
        }

        override fun getPageTitle(position: Int): CharSequence {
            // Relies on titles being at least as long as the fragments list given to this adapter.
            return titles[position]
        }

    }
}
