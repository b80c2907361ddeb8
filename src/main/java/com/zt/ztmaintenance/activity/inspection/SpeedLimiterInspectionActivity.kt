/*
 * Lists speed limiter inspection records page by page, with pull-to-refresh and load-more. The
 * initial load and both gestures call loadInspections with the fixed type "1". Results arrive
 * through the observed inspectionList, which either replaces or extends beans depending on the
 * loadingMore flag. beans is the adapter's own list, so changing it and calling
 * notifyDataSetChanged redraws the ListView. Tapping a row's button opens ElevatorArchivesActivity
 * for that elevator's equipment code.
 */
package com.zt.ztmaintenance.activity.inspection

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.zt.ztlibrary.View.SwipeRefreshView
import com.zt.ztlibrary.View.TopBarSwich.TopBarSwitch
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztmaintenance.Beans.InspectionBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils
import com.zt.ztmaintenance.View.adapters.InspectionListAdapter
import com.zt.ztmaintenance.ViewModels.InspectionViewModel
import com.zt.ztmaintenance.activity.BaseActivity
import com.zt.ztmaintenance.activity.ElevatorArchivesActivity

//限速器年检界面
class SpeedLimiterInspectionActivity : BaseActivity() {
    private lateinit var mAct: Activity
    /**
     * Set by the refresh and load-more listeners just before they request data, and read by the
     * observer to choose between replacing and appending; it keeps its value until the next
     * gesture.
     */
    private var loadingMore = false
    private lateinit var adapter: InspectionListAdapter
    private lateinit var inspectionViewModel: InspectionViewModel
    private val pageSize = 20
    /**
     * Handed to the adapter as its data, so the clear and addAll calls in the observer are what
     * change the rows shown.
     */
    private val beans = ArrayList<InspectionBean>()
    private var type = "1"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_workload_statistics)
        mAct = this

        findViewById<TopBarSwitch>(R.id.topBar).inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(view: View) {
                finish()
            }

            override fun onBackClick(view: View?) {

            }
        }).apply {
            setText("限速器年检")
            setTextColor(resources.getColor(R.color.black))
        }
        findViewById<TopBarSwitch>(R.id.topBar).setBottomLineVisibility(0)
        val topLeft = findViewById<TopBarSwitch>(R.id.topBar).inflateIcons(intArrayOf(1, 0, 0, 0))
        (topLeft[0]["icon"]!! as TextView).setBackgroundResource(R.drawable.icon_back_bule)
        registerLoginOutReceiver()
    }

    private fun registerLoginOutReceiver() {
        inspectionViewModel = ViewModelProviders.of(this).get(InspectionViewModel::class.java)
        findViewById<SwipeRefreshView>(R.id.swipeRefreshView).setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
            loadingMore = false
            inspectionViewModel.loadInspections(0, pageSize, type)
        })
        findViewById<SwipeRefreshView>(R.id.swipeRefreshView).setOnLoadMoreListener(SwipeRefreshView.OnLoadMoreListener {
            loadingMore = true
            // The first argument is the number of rows already held: with 20 loaded, this passes
            // 20, and the reply is appended, giving 40.
            inspectionViewModel.loadInspections(beans.size, pageSize, type)
        })

        adapter = InspectionListAdapter(mAct, beans)
        adapter.setOnBtnCLickListener(object : InspectionListAdapter.OnBtnClickListener {
            override fun onBtnClick(bean: InspectionBean) {
                // Stops a rapid second tap from opening the archive screen twice.
                if (!CommonUtils.isFastDoubleClick()) {
                    val intent = Intent(mAct, ElevatorArchivesActivity::class.java)
                    intent.putExtra("elev_equipment_code", bean.elev_equipment_code)
                    startActivity(intent)
                }

            }
        })
        findViewById<ListView>(R.id.listView).adapter = adapter
        findViewById<ListView>(R.id.listView).setEmptyView(findViewById<View>(R.id.emptyView))

        // Registered after the adapter is assigned, since onChanged calls notifyDataSetChanged on
        // that lateinit field.
        showForceLogoutDialog()
        inspectionViewModel.loadInspections(0, pageSize, type)
    }

    private fun showForceLogoutDialog() {
        inspectionViewModel.inspectionList.observe(this, object : Observer<List<InspectionBean>> {
            override fun onChanged(beans: List<InspectionBean>?) {
                // Every reply stops the refresh spinner, whether it came from a refresh or a
                // load-more.
                findViewById<SwipeRefreshView>(R.id.swipeRefreshView).setRefreshing(false)
                if (!loadingMore) {
                    this@SpeedLimiterInspectionActivity.beans.clear()
                }
                // The !! makes a null list throw here instead of being treated as empty.
                this@SpeedLimiterInspectionActivity.beans.addAll(beans!!)
                adapter.notifyDataSetChanged()

            }

        })
    }
}
