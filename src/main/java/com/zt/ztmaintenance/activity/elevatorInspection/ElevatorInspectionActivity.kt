/*
 * Shows inspection projects as groups of an expandable list, with each project's elevators as its
 * children, and opens ElevatorInspectionSignActivity for a tapped elevator. Setup registers two
 * ProjectsViewModel observers and then requests projects. Each project list that arrives starts
 * one elevator request per region_manage_id. Elevator answers arrive on a separate LiveData and
 * are collected until there is one per pending key, after which childElevators is rebuilt in
 * project order. The adapter gets projects and childElevators by reference, and the click handler
 * indexes childElevators by group position.
 */
package com.zt.ztmaintenance.activity.elevatorInspection

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ExpandableListView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.reflect.TypeToken
import com.orhanobut.logger.Logger
import com.zt.httplibrary.Response.CustomBean
import com.zt.ztlibrary.View.SearchBar
import com.zt.ztlibrary.View.SwipeRefreshView
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.View.TopBarSwich.TopBarSwitch
import com.zt.ztmaintenance.Beans.ChildElevatorBean
import com.zt.ztmaintenance.Beans.ElevatorProjectBean
import com.zt.ztmaintenance.MyApplication
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.View.adapters.SelectElevatorListAdapter
import com.zt.ztmaintenance.ViewModels.ProjectsViewModel
import com.zt.ztmaintenance.activity.BaseActivity
import com.zt.ztmaintenance.request.RequestParams

class ElevatorInspectionActivity : BaseActivity() {
    private lateinit var mAct:Activity
    /**
     * When false, the next project list replaces all cached lists instead of being appended to
     * them.
     */
    private var loadMore = false
    private val pageSize = 20
    private val projects = ArrayList<ElevatorProjectBean>()
    /**
     * One elevator list per project, in the same order as areaIds. It is filled only after every
     * pending elevator answer has arrived.
     */
    private val childElevators = ArrayList<List<ChildElevatorBean>>()
    /**
     * Pending keys of the form project_area_id=<id>, one per project, with duplicates kept. Each
     * is compared with the text after '?' in an answer's interfaceName.
     */
    private val areaIds = ArrayList<String>()
    /**
     * Elevator answers received so far for the current keys.
     */
    private val responses = ArrayList<CustomBean>()
    private val tag = ElevatorInspectionActivity::class.java.simpleName

    private lateinit var projectsViewModel: ProjectsViewModel
    private lateinit var adapter:SelectElevatorListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_elevator_inspection)
        registerLoginOutReceiver()
    }

    /**
     * Sets up the top bar, the hidden search bar, the list and refresh handling. Both observers
     * are attached before the first fetchProjects call.
     */
    private fun registerLoginOutReceiver() {
        mAct = this
        val tvTitle = findViewById<TopBarSwitch>(R.id.topBar).inflateTextCenter(object :TopBarClickAdapter(){
            override fun onLeftClick(view: View?) {
                finish()
            }

            override fun onBackClick(view: View?) {
            }
        })
        tvTitle.text = "电梯巡检"
        findViewById<TopBarSwitch>(R.id.topBar).setBottomLineVisibility(View.VISIBLE)
        findViewById<TopBarSwitch>(R.id.topBar).inflateIcons(intArrayOf(1, 0, 0, 0))
        val searchBar = findViewById<SearchBar>(R.id.searchBar)
        searchBar.visibility = View.GONE

        projectsViewModel = ViewModelProviders.of(this).get(ProjectsViewModel::class.java)
        // Pull-to-refresh clears loadMore, so the next project list wipes all cached data.
        findViewById<SwipeRefreshView>(R.id.swipeRefreshView).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                loadMore = false
                fetchProjects(0,pageSize)
            }
        })
        findViewById<ExpandableListView>(R.id.listView).setGroupIndicator(null)
        adapter = SelectElevatorListAdapter(mAct,projects,childElevators)
        findViewById<ExpandableListView>(R.id.listView).setAdapter(adapter)
        findViewById<ExpandableListView>(R.id.listView).emptyView = findViewById(R.id.emptyView)
        findViewById<ExpandableListView>(R.id.listView).setOnChildClickListener(object : ExpandableListView.OnChildClickListener {
            override fun onChildClick(parent: ExpandableListView?, v: View?, groupPosition: Int, childPosition: Int, id: Long): Boolean {
                // The bean is passed to the sign screen as the elevatorInfo extra. Returning true
                // consumes the click.
                val bean = childElevators.get(groupPosition).get(childPosition)
                Logger.t(tag).d("电梯信息：$bean")
                val intent = Intent(mAct, ElevatorInspectionSignActivity::class.java)
                intent.putExtra("elevatorInfo",bean)
                startActivity(intent)
                return true
            }
        })

        showForceLogoutDialog()
        fetchProjects(0,pageSize)
    }

    /**
     * The result arrives through getElevatorProjectsLiveData, not as a return value.
     */
    private fun fetchProjects(skip: Int, limit: Int) {
        val queryParams = RequestParams.params()
        val commonHeader = RequestParams.getCommonHeaderOfParam()
        projectsViewModel.loadElevatorProjects(commonHeader, queryParams)
    }


    private fun showForceLogoutDialog() {
        // Stops the refresh spinner, then replaces or appends projects before issuing the elevator
        // requests.
        projectsViewModel.getElevatorProjectsLiveData().observe(this, Observer<List<ElevatorProjectBean>> {
            findViewById<SwipeRefreshView>(R.id.swipeRefreshView).isRefreshing = false
            if (!loadMore) {
                projects.clear()
                childElevators.clear()
                areaIds.clear()
                responses.clear()
            }

            projects.addAll(it!!)
            adapter.notifyDataSetChanged()

            for (pBean in it){
                // For example, region_manage_id 7 gives the key project_area_id=7.
                areaIds.add("project_area_id=${pBean.region_manage_id}")
                showAlarmDialog(pBean.region_manage_id)
            }
        })
        projectsViewModel.getCustomLiveData().observe(this, Observer<CustomBean> {
            // Answers for keys not currently pending (for example from before a refresh) are skipped.
            val key = it.interfaceName.split("?").getOrNull(1)
            // For two projects that both have id 7, two answers for project_area_id=7 are kept and
            // a third is dropped.
            if (responses.count { r -> r.interfaceName.split("?").getOrNull(1) == key } >= areaIds.count { a -> a == key }) return@Observer
            responses.add(it)
            // Suppose keys for ids 7 and 9 get answers in the order 9, then 7. After the second
            // answer, the loop adds 7's list, then 9's, which matches project order.
            if (areaIds.size == responses.size){
                //重新填充childElevator
                for (areaId in areaIds){
                    innerForFor@for (res in responses){
                        val interfaceName = res.interfaceName
                        val list = interfaceName.split("?")
                        // Takes the first answer with this key, so duplicate keys reuse the same
                        // answer's list.
                        if (list[1] == areaId){
                            //该条数据需要填充
                            val gson = MyApplication.getInstance().gson
                            val jsonRetList = gson.fromJson<List<ChildElevatorBean>>(res.data, object : TypeToken<List<ChildElevatorBean>>() {}.type)
                            childElevators.add(jsonRetList)
                            break@innerForFor
                        }
                    }
                }
                adapter.notifyDataSetChanged()
            }
        })
    }



    /**
     * The answer comes back through getCustomLiveData and is matched by its project_area_id query
     * part.
     */
    private fun showAlarmDialog(areaId:String) {
        //根据项目的areaId分别加载该项目下的电梯列表
        val queryParams = RequestParams.params()
        queryParams.put("project_area_id", areaId)
        val commonHeader = RequestParams.getCommonHeaderOfParam() //获取请求头 commonHeader
        projectsViewModel.loadCustom(commonHeader, queryParams)
    }
}
