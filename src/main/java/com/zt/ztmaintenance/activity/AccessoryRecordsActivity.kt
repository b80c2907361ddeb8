/*
 * Shows a paged, pull-to-refresh list of accessory replacement records for the equipment code
 * passed in the intent. Refresh and load-more both go through loadData, and the loadingMore flag
 * set just before tells the replace-info observer whether to replace or append to replaceInfos,
 * the list the adapter also reads. A details click asks MissionViewModel for a mission, and its
 * LiveData then opens MissionDetailActivity or shows a toast.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.blankj.utilcode.util.ToastUtils
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.beans.MissionBean
import com.zt.ztlibrary.network.DeviceUtils
import com.zt.ztmaintenance.Beans.ReplaceInfoBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.View.adapters.AccessoryRecordsListAdapter
import com.zt.ztmaintenance.ViewModels.MissionViewModel
import com.zt.ztmaintenance.ViewModels.ProjectsViewModel
import com.zt.ztmaintenance.activity.mission.MissionDetailActivity
import com.zt.ztmaintenance.request.RequestParams
import kotlinx.android.synthetic.main.activity_selcet_project.*
import java.io.Serializable

class AccessoryRecordsActivity : BaseActivity() {
    private var tag = "AccessoryRecordsActivity"
    private lateinit var adapter: AccessoryRecordsListAdapter
    private lateinit var projectsViewModel: ProjectsViewModel
    private lateinit var missionViewModel: MissionViewModel
    private var loadingMore = false
    private val pageSize = 20
    /**
     * The adapter is built on this same list instance, so it is only changed in place
     * (clear/addAll) and then notifyDataSetChanged is called.
     */
    private var replaceInfos = java.util.ArrayList<ReplaceInfoBean>()
    private var elevatorEquipmentCode = ""
    private lateinit var hostActivity: Activity
    private val hexCodes = DeviceUtils.toHexString(0,
            listOf(0x01, 0x02, 0x03, 0x04, 0x05,
                    0x06, 0x07, 0x08, 0x09, 0x0a,
                    0x0b, 0x0c, 0x0d, 0x0e, 0x0f,
                    0x10, 0x11, 0x12))
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_selcet_project)
        initViews()
    }

    private fun initViews() {
        hostActivity = this
        val textView = topBar!!.inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(v: View) {
                finish()
            }

            override fun onBackClick(v: View) {}
        })
        textView.text = "更换配件记录"
        textView.setTextColor(ContextCompat.getColor(hostActivity, R.color.FC33))
        val icon = topBar.inflateIcons(intArrayOf(1, 0, 0, 0)).get(0) as Map<String, View>
        val btnBack = icon["icon"]!! as TextView
        btnBack.setBackgroundResource(R.drawable.icon_back_bule)
        searchBar.visibility = View.GONE
        // The launching intent must carry elev_equipment_code; the value filters every page
        // request in loadData.
        elevatorEquipmentCode = intent.getStringExtra("elev_equipment_code")
        projectsViewModel = ViewModelProviders.of(this).get(ProjectsViewModel::class.java)
        missionViewModel = ViewModelProviders.of(this).get(MissionViewModel::class.java)
        swipeRefreshView.setOnRefreshListener {
            loadingMore = false
            // A refresh always restarts at offset 0, and with loadingMore false the observer
            // clears old rows.
            loadData(0, pageSize)
        }
        swipeRefreshView.setOnLoadMoreListener {
            loadingMore = true
            // The next offset is the number of rows already shown: after two full pages of 20, the
            // request asks for from=40, size=20.
            loadData(replaceInfos.size, pageSize)
        }
        adapter = AccessoryRecordsListAdapter(hostActivity, replaceInfos)
        listView.adapter = adapter
        listView.emptyView = emptyView
        observeViewModels()
        loadData(0, pageSize)
        adapter!!.setOnBtnCLickListener(object : AccessoryRecordsListAdapter.ItemClickListener{
            override fun onDetailsClick(bean: ReplaceInfoBean) {
                val task_id = bean.task_id
                val params = RequestParams.getCommonHeaderOfParam()
                val body = RequestParams.params()
                // No navigation happens here; the result arrives through missionViewModel.mission,
                // observed in observeViewModels.
                missionViewModel.loadMissionDetail("1",task_id,params,body)

            }
        })

    }

    private fun loadData(from: Int, size: Int) {
        // The page params are extended with the equipment filter and sort key for each call.
        val params = RequestParams.getPageParams(from, size)
        params["elev_equipment_code"] = elevatorEquipmentCode
        params["sort"] = "-part_replace_time"
        projectsViewModel.loadReplaceInfos(params)
    }

    private fun observeViewModels() {
        projectsViewModel!!.getReplaceInfoLiveData().observe(this, object : Observer<List<ReplaceInfoBean>> {
            override fun onChanged(list: List<ReplaceInfoBean>?) {
                // Stops the refresh spinner for both refresh and load-more results.
                swipeRefreshView.isRefreshing = false
                // On refresh the old rows are dropped, so 20 new rows give a list of 20; on
                // load-more they are appended, so 20 existing plus 20 new gives 40.
                if (!loadingMore) replaceInfos.clear()
                replaceInfos.addAll(list!!)
                adapter.notifyDataSetChanged()
            }
        })

        missionViewModel.mission.observe(this, Observer<MissionBean> { t ->
            if (!TextUtils.isEmpty(t.task_id)) {
                var intent = Intent(hostActivity,MissionDetailActivity::class.java)
                // MissionDetailActivity reads the bean under the missionBean key.
                intent.putExtra("missionBean",t as Serializable)
                startActivity(intent)
            } else {
                ToastUtils.showShort("抱歉，当前数据有误！")
            }
        })
    }


}
