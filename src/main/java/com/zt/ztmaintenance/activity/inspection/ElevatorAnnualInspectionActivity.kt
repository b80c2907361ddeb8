/*
 * Shows a paged list of elevator inspections loaded through InspectionViewModel. The initial load
 * and pull-to-refresh request offset 0, while load-more requests from the current list size; all
 * three use pageSize and queryType. The single LiveData observer either replaces or extends beans,
 * depending on the loadingMore flag set just before each request. Tapping a row opens
 * ElevatorAnnualInspectionInfoActivity with the whole bean, and the row button opens
 * ElevatorArchivesActivity with its equipment code. The top bar's onBackClick opens a popup menu.
 */
package com.zt.ztmaintenance.activity.inspection

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.PopupMenu
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zt.ztlibrary.View.SwipeRefreshView
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.View.TopBarSwich.TopBarSwitch
import com.zt.ztmaintenance.Beans.InspectionBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils
import com.zt.ztmaintenance.View.adapters.InspectionListAdapter
import com.zt.ztmaintenance.ViewModels.InspectionViewModel
import com.zt.ztmaintenance.activity.BaseActivity
import com.zt.ztmaintenance.activity.ElevatorArchivesActivity
import kotlinx.android.synthetic.main.activity_workload_statistics.*
import java.io.Serializable

class ElevatorAnnualInspectionActivity : BaseActivity() {
    private lateinit var activity: Activity
    private lateinit var inspectionViewModel: InspectionViewModel
    private val beans = ArrayList<InspectionBean>()
    private lateinit var adapter: InspectionListAdapter
    /**
     * Also serves as the paging step: after two full pages, beans.size is 40, so load-more asks
     * for offset 40 with 20 rows.
     */
    private val pageSize = 20
    /**
     * Set before each request and read when the result arrives; if a refresh and a load-more are
     * both pending, the flag reflects only the one started last.
     */
    private var loadingMore = false
    /**
     * Passed unchanged to every load call; nothing shown here reassigns it.
     */
    private var queryType = "1"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The synthetic import comes from this same layout, which supplies swipeRefreshView,
        // listView and emptyView.
        setContentView(R.layout.activity_workload_statistics)
        activity = this@ElevatorAnnualInspectionActivity
        findViewById<TopBarSwitch>(R.id.topBar).inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(v: View) {
                finish()
            }

            override fun onBackClick(v: View) {
                showPopupMenu(v)
            }
        }).apply {
            setText("电梯年检")
            setTextColor(this@ElevatorAnnualInspectionActivity.resources.getColor(R.color.black))
        }
        findViewById<TopBarSwitch>(R.id.topBar).setBottomLineVisibility(View.VISIBLE)
        findViewById<TopBarSwitch>(R.id.topBar).inflateIcons(intArrayOf(1, 0, 0, 1)).apply {
            get(0)["icon"]!!.setBackgroundResource(R.drawable.icon_back_bule)
            get(1)["icon"]!!.setBackgroundResource(R.drawable.icon_more)
        }
        initViews()
    }

    private fun initViews() {
        // The ViewModel is scoped to this activity, so the same instance and its LiveData are
        // reused after a configuration change.
        inspectionViewModel = ViewModelProviders.of((this)).get(InspectionViewModel::class.java)
        swipeRefreshView.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                loadingMore = false
                inspectionViewModel.loadInspections(0, pageSize, queryType)
            }
        })
        swipeRefreshView.setOnLoadMoreListener(object : SwipeRefreshView.OnLoadMoreListener {
            override fun onLoadMore() {
                loadingMore = true
                // The current list size is the offset, so each load-more continues where the rows
                // already shown end.
                inspectionViewModel.loadInspections(beans.size, pageSize, queryType)
            }
        })
        adapter = InspectionListAdapter(activity, beans)
        adapter.setOnBtnCLickListener(object : InspectionListAdapter.OnBtnClickListener {
            override fun onBtnClick(bean: InspectionBean) {
                // Ignores a rapid second tap so the archives screen is not started twice.
                if (!CommonUtils.isFastDoubleClick()) {
                    val intent = Intent(activity, ElevatorArchivesActivity::class.java)
                    intent.putExtra("elev_equipment_code", bean.elev_equipment_code)
                    startActivity(intent)
                }
            }
        })
        listView.adapter = adapter
        listView.emptyView = emptyView
        // The observer is registered before the first request; loadingMore is still false, so the
        // first result replaces the empty list.
        observeViewModel()
        inspectionViewModel.loadInspections(0, pageSize, queryType)
        listView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                val intent =
                    Intent(activity, ElevatorAnnualInspectionInfoActivity::class.java).apply {
                        // The position indexes beans directly, and the cast throws
                        // ClassCastException unless InspectionBean implements Serializable.
                        putExtra("bean", beans[position] as Serializable)
                    }
                startActivity(intent)
            }
        }
    }

    private fun observeViewModel() {
        inspectionViewModel.inspectionList
            .observe(this, Observer<List<InspectionBean>> { list ->
                swipeRefreshView.isRefreshing = false
                // A refresh replaces the list, loading more appends to it
                if (!loadingMore) {
                    beans.clear()
                }
                // Throws if the LiveData delivers null; an empty list just leaves beans unchanged
                // on load-more or empty after a refresh.
                beans.addAll(list!!)
                adapter.notifyDataSetChanged()
            })
    }


    /**
     * The popup is anchored to the view that was clicked and filled from the main_menu resource.
     */
    private fun showPopupMenu(v: View) {
        val menu = PopupMenu(this, v)
        menu.menuInflater.inflate(R.menu.main_menu, menu.menu)
        menu.setOnMenuItemClickListener { item -> handleMenuItem(item) }
        menu.show()
    }

    private fun handleMenuItem(item: MenuItem): Boolean {
        when (item.getItemId()) {

        }
        return false
    }

}
