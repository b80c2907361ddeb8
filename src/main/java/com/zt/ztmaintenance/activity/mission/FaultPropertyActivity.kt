/*
 * Lets the user tick items from repair templates, with one pager page per template, and returns
 * the ticked items to the calling activity as a result. onCreate reads templateId, showData and,
 * when showData is true, an earlier selection from the intent. It then registers an observer on
 * the view model's templateList and asks the view model to load that template. Each emission
 * rebuilds pageTitles and fragments together, pre-checks items that match the earlier selection,
 * and rebinds the pager and indicator. The OK button walks the pages by index and pairs each
 * page's selected contents with its title.
 */
package com.zt.ztmaintenance.activity.mission

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ToastUtils
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztmaintenance.Beans.BundleBean
import com.zt.ztmaintenance.Beans.RepairTemplateBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.ViewModels.StartRepairViewModel
import com.zt.ztmaintenance.activity.BaseActivity
import com.zt.ztmaintenance.fragments.RepairTemplateListFragment
import kotlinx.android.synthetic.main.activity_fault_property.*

class FaultPropertyActivity : BaseActivity() {
    private val titles = arrayOf("设备故障", "人为故障", "误报警", "进水", "其它")
    private lateinit var vpAdapter: VpAdapter
    private var fragments = ArrayList<Fragment>()
    private var pageTitles = ArrayList<String>()
    private lateinit var startRepairModel: StartRepairViewModel
    private lateinit var templateId: String
    private var showData: Boolean = false
    // Set only when showData is true; reading it otherwise throws because it is lateinit.
    private lateinit var bundleBean: BundleBean
    private lateinit var mAct: Activity
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fault_property)
        mAct = this
        startRepairModel = ViewModelProviders.of(this).get(StartRepairViewModel::class.java)
        templateId = intent.getStringExtra("templateId")
        showData = intent.getBooleanExtra("showData", false)
        if (showData) {
            // The caller must supply a BundleBean under this key whenever showData is true, or the
            // cast fails.
            bundleBean = intent.getSerializableExtra("bundleBean") as BundleBean
        }

        this.topBar.inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(v: View?) {
                this@FaultPropertyActivity.finish()
            }

            override fun onBackClick(v: View?) {
            }
        }).setText("选择故障性质")
        this.topBar.inflateIcons(intArrayOf(1, 0, 0, 0))

        registerLoginOutReceiver()


        btnOk.setOnClickListener {
            val list = arrayListOf<HashMap<String, Any>>()

            // Indexes of fragments and pageTitles line up because the observer fills both in the
            // same loop; every page is assumed to be a RepairTemplateListFragment.
            fragments.forEachIndexed { index, fragment ->
                fragment as RepairTemplateListFragment
                if (fragment.getSelectedContents().size > 0) {
                    val title = pageTitles[index]
                    val map = hashMapOf<String, Any>()
                    map["title"] = title
                    map["list"] = fragment.getSelectedContents()
                    list.add(map)
                }
            }

            // If nothing is ticked on any page, a toast is shown and the activity stays open.
            if (list.size == 0) {
                ToastUtils.showShort("请选择故障性质!")
                return@setOnClickListener
            }

            val intent = Intent()
            // Each map carries "title" and "list", the same shape the observer reads back from
            // bundleBean, so a returned selection can be passed in again to restore the ticks.
            val bundleBean = BundleBean()
            bundleBean.list = list
            intent.putExtra("bean", bundleBean)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        // The resulting templateList emission is handled by the observer registered above.
        startRepairModel.load(templateId)
    }

    // Observes templateList for this activity's lifecycle and turns each emitted list of templates
    // into titled pages.
    private fun registerLoginOutReceiver() {
        // Both lists are cleared here, so each emission rebuilds one page per template.
        startRepairModel.templateList.observe(this, Observer<List<RepairTemplateBean>> {
            pageTitles.clear()
            fragments.clear()
            it.forEach {
                pageTitles.add(it.location_type_name)
                if (showData) {
                    // Only the first saved page with the same title restores the checked items
                    for (map in this.bundleBean.list) {
                        val title = map["title"].toString()
                        val list = map["list"] as List<String>
                        if (it.location_type_name == title) {
                            // Each item whose content matches a saved entry gets isChecked set to
                            // true, and items without a match are left as they came. For example,
                            // saved ["A","B"] with items A and C leaves A ticked and C unchanged.
                            it.local_type_detail.forEach { itt ->
                                for (content in list) {
                                    if (itt.template_info_content == content) {
                                        itt.isChecked = true
                                        break
                                    }
                                }
                            }
                            break
                        }
                    }
                }
                // The fragment receives the same detail objects whose isChecked flags were just
                // set.
                fragments.add(RepairTemplateListFragment.newInstance(it.local_type_detail, showData))
            }

            initIndicator()
        })

    }

    private fun initIndicator() {
        vpAdapter = VpAdapter(supportFragmentManager, fragments)
        viewpager.adapter = vpAdapter
        // Keeps up to six pages on each side of the current one attached instead of destroying
        // their views.
        viewpager.offscreenPageLimit = 6
        simpleIndicator
                .setSelectedTextColor(ContextCompat.getColor(mAct, R.color.main_color_blue))
                .setSelectedTextSize(16)
                .setTextColor(ContextCompat.getColor(mAct, R.color.FC99))
                .setTextSize(16)
                .setIndicatorColor(ContextCompat.getColor(mAct, R.color.main_color_blue))

        simpleIndicator.setViewPager(viewpager)
        simpleIndicator.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
            }
        })
    }

    // The page count and fragments come from the list passed in, but titles come from the
    // activity's pageTitles, so both must hold the same number of entries.
    inner class VpAdapter(fm: FragmentManager?, private val fragments: List<Fragment>) : FragmentPagerAdapter(fm!!) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return pageTitles[position]
        }
    }
}
