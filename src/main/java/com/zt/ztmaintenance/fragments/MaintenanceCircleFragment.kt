/*
 * Builds a tabbed ViewPager of content sections from the categories that CircleViewModel delivers.
 * initView sets up the top bar, then loadCategories registers an observer and triggers the load.
 * Each emission maps every recognised category name to its own child fragment type, and collects
 * the title alongside it. The pager adapter is then rebuilt. VpAdapter takes pages from fragments
 * and tab titles from the outer titles list, so both lists must keep the same length and order.
 * Categories whose name matches none of the four cases get no tab.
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
import com.orhanobut.logger.Logger
import com.zt.ztlibrary.View.SimpleViewpagerIndicator
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.View.TopBarSwich.TopBarSwitch
import com.zt.ztmaintenance.Beans.CircleCategoriesBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.ViewModels.CircleViewModel
import kotlinx.android.synthetic.main.fragment_maintenance_circle.*
import java.util.Arrays

class MaintenanceCircleFragment : Fragment() {

    /**
     * Tag under which the category response is logged through Logger.
     */
    private val TAG = "MaintenanceCircleFragment"

    private lateinit var hostActivity: Activity
    private lateinit var circleViewModel: CircleViewModel

    private lateinit var pagerAdapter: VpAdapter


    companion object {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_maintenance_circle, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        hostActivity = activity!!
        circleViewModel = ViewModelProviders.of(this).get(CircleViewModel::class.java)
        topBar.inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(v: View) {
            }

            override fun onBackClick(v: View) {
            }
        }).setText("维保圈")
        topBar.inflateIcons(intArrayOf(0, 0, 0, 0))
        loadCategories()
    }


    /**
     * 加载分类.
     */
    private var fragments = ArrayList<Fragment>()
    /**
     * Matched index for index with fragments. VpAdapter.getPageTitle reads it directly.
     */
    private var titles = ArrayList<String>()
    private fun loadCategories() {
        // The try covers only registering the observer and starting the load. onChanged runs
        // later, once the view lifecycle is started, so exceptions thrown inside it are not caught
        // here.
        try {
            // Each emission clears fragments and titles, refills them, then rebuilds
            // the pager from the full lists.
            circleViewModel.circleCategories.observe(viewLifecycleOwner, object : Observer<List<CircleCategoriesBean>> {
                override fun onChanged(categories: List<CircleCategoriesBean>?) {
                    fragments.clear()
                    titles.clear()
                    // A null emission throws at categories!! before any tab is built, and
                    // fragments and titles are already empty by then.
                    Logger.t(TAG).d("MaintenanceCircleFragment接口返回：" + Arrays.toString(categories!!.toTypedArray()));
                    for (category in categories) {
                        // Names are matched exactly. The category id is passed to the chosen
                        // fragment's newInstance.
                        when (category?.name) {
                            "电梯知识库" -> {
                                // A title is added only inside a matching branch, together with
                                // its fragment, which keeps the two lists paired.
                                titles.add(category?.name!!)
                                val fragment = CircleElevatorKnowledgeFragment.newInstance(category?.id!!)
                                fragments.add(fragment)
                            }
                            "技术培训" -> {
                                titles.add(category?.name!!)
                                val fragment = CircleTechnicalTrainingFragment.newInstance(category?.id!!)
                                fragments.add(fragment)
                            }
                            "政策法规" -> {
                                titles.add(category?.name!!)
                                val fragment = CirclePolicitesFragment.newInstance(category?.id!!)
                                fragments.add(fragment)
                            }
                            "新闻资讯" -> {
                                titles.add(category?.name!!)
                                val fragment = CircleCategoriesFragment.newInstance(category?.id!!)
                                fragments.add(fragment)
                            }
                        }
                    }
                    setupViewPager()
                }
            })
            circleViewModel.loadCategories();
        } catch (exception: Exception) {
        }
    }

    private fun setupViewPager() {
        // Each emission creates a new adapter on childFragmentManager over the same fragments
        // ArrayList, which has just been refilled.
        pagerAdapter = VpAdapter(childFragmentManager, fragments)
        circleViewPager.adapter = pagerAdapter
        // Keeps up to four pages on each side of the current one alive. With the four recognised
        // categories, every tab stays loaded.
        circleViewPager.offscreenPageLimit = 4
        simpleIndicator.setSelectedTextColor(ContextCompat.getColor(hostActivity, R.color.main_color_blue))
            .setSelectedTextSize(16)
            .setTextColor(R.color.FC99)
            .setTextSize(16)
            .setIndicatorColor(ContextCompat.getColor(hostActivity, R.color.main_color_blue))
            .setBold(false)
        simpleIndicator.setViewPager(circleViewPager)
        simpleIndicator.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageSelected(position: Int) {

            }
        })
    }

    inner class VpAdapter(manager: FragmentManager, private val fragments: List<Fragment>) :
        FragmentPagerAdapter(manager) {
        /**
         * Returns the fragment built in onChanged. FragmentPagerAdapter calls getItem only when
         * its manager holds no fragment for that position.
         */
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        /**
         * Reads the outer fragment's titles, which is why VpAdapter is an inner class. Position
         * must be below titles.size.
         */
        override fun getPageTitle(position: Int): CharSequence {
            return titles[position]
        }
    }
}
