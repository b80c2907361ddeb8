/*
 * Lets the user pick an elevator, grouped under its project, by loading the project list first and
 * then one elevator list per project area. setupViews wires the views and starts the first load.
 * The project observer resets the shared lists, records one pending "project_area_id=<id>" key per
 * project and sends one area request for each. The custom observer collects answers until every
 * pending key has one, then builds elevatorsByProject in project order. A child tap either returns
 * the chosen elevator as JSON, opens the positioning screen or opens the archives screen,
 * depending on two intent flags.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.gson.reflect.TypeToken
import com.zt.httplibrary.Response.CustomBean
import com.zt.ztlibrary.View.SearchBar
import com.zt.ztlibrary.View.SwipeRefreshView
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.View.TopBarSwich.TopBarSwitch
import com.zt.ztmaintenance.Beans.ChildElevatorBean
import com.zt.ztmaintenance.Beans.ElevatorProjectBean
import com.zt.ztmaintenance.MyApplication
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils
import com.zt.ztmaintenance.Utils.SharePreUtils
import com.zt.ztmaintenance.View.adapters.SelectElevatorListAdapter
import com.zt.ztmaintenance.ViewModels.ProjectsViewModel
import com.zt.ztmaintenance.request.RequestParams

class SelectElevatorActivity : BaseActivity() {

    private lateinit var activity: Activity
    private var TAG: String = SelectElevatorActivity::class.java.simpleName
    //标识返回值的resultCode
    private var resultCode: Int = 10002
    /**
     * Read from the "isResult" extra; when true, a child tap closes this screen with the chosen
     * elevator instead of opening another screen.
     */
    private var resultMode = false
    /**
     * Read from the "updateType" extra and checked only when resultMode is false; when true, the
     * positioning screen opens instead of the archives screen.
     */
    private var updateType = false
    /**
     * While false, the next project list replaces the contents of all four lists instead of being
     * appended to them.
     */
    private var loadingMore = false

    //adapter
    private lateinit var adapter: SelectElevatorListAdapter

    private val pageSize = 20
    private val projects = ArrayList<ElevatorProjectBean>()
    /**
     * Holds one elevator list per entry in projects, at the same index, so the adapter can pair
     * each group with its children; it is filled only after every area request has answered.
     */
    private val elevatorsByProject = ArrayList<List<ChildElevatorBean>>()
    /**
     * Holds answers to the area requests in arrival order until each key in requestParams has one.
     */
    private val responses = ArrayList<CustomBean>()
    /**
     * Holds the keys of the area requests still expected, one per project and in project order;
     * its size is compared with responses to tell when all have answered.
     */
    private val requestParams = ArrayList<String>()

    private lateinit var projectsViewModel: ProjectsViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_selcet_elevator)

        setupViews()
    }

    private fun setupViews() {
        activity = this
        resultMode = intent.getBooleanExtra("isResult", false)
        updateType = intent.getBooleanExtra("updateType", false)
        val titleView = findViewById<TopBarSwitch>(R.id.topBar).inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(v: View) {
                finish()
            }

            override fun onBackClick(v: View?) {
            }
        })
        titleView.text = "选择电梯"
        titleView.setTextColor(resources.getColor(R.color.black))

        (findViewById<TopBarSwitch>(R.id.topBar).inflateIcons(intArrayOf(1, 0, 0, 0))[0]["icon"] as TextView)
                .setBackgroundResource(R.drawable.icon_back_bule)
        projectsViewModel = ViewModelProviders.of(this@SelectElevatorActivity)[ProjectsViewModel::class.java]
        findViewById<SearchBar>(R.id.searchBar).visibility = View.GONE
        // Pull-to-refresh reloads from scratch, so loadingMore is cleared before the request.
        findViewById<SwipeRefreshView>(R.id.swipeRefreshView).setOnRefreshListener {
            loadingMore = false
            requestElevators(0, pageSize)
        }
        findViewById<ExpandableListView>(R.id.listView).setGroupIndicator(null)
        adapter = SelectElevatorListAdapter(activity, projects, elevatorsByProject)

        findViewById<ExpandableListView>(R.id.listView).setAdapter(adapter)
        findViewById<ExpandableListView>(R.id.listView).emptyView = findViewById(R.id.emptyView)
        findViewById<ExpandableListView>(R.id.listView).setOnChildClickListener(object : ExpandableListView.OnChildClickListener {
            override fun onChildClick(parent: ExpandableListView?, v: View?, groupPosition: Int, childPosition: Int, id: Long): Boolean {
                if (resultMode) {
                    finishWithResult(groupPosition, childPosition)
                } else {
                    if (updateType) {
                        val intent = Intent(activity, BaiduPositioningAcitvity::class.java)
                        intent.putExtra("elevEquipmentCode", elevatorsByProject[groupPosition][childPosition].elev_equipment_code)
                        intent.putExtra("elevId", elevatorsByProject[groupPosition][childPosition].elev_id)
                        startActivity(intent)
                    } else {
                        val intent = Intent(activity, ElevatorArchivesActivity::class.java)
                        intent.putExtra("elev_equipment_code", elevatorsByProject[groupPosition][childPosition].elev_equipment_code)
                        // Permission ids "1001", "1002" and "1003" open the archives with
                        // permissions set to false; any other id, null included, gets true.
                        when (SharePreUtils.getPermissionId()) {
                            "1001" -> intent.putExtra("permissions", false)
                            "1002" -> intent.putExtra("permissions", false)
                            "1003" -> intent.putExtra("permissions", false)
                            else -> intent.putExtra("permissions", true)
                        }
                        startActivity(intent)
                    }
                }
                // Returning true marks the click as handled.
                return true
            }
        })


        observeViewModel()
        requestElevators(0, pageSize)

    }

    /**
     * Shows the loading dialog and asks the view model for the project list with a fresh params
     * map and the common header; the observers close the dialog, not this method.
     */
    private fun requestElevators(page: Int, pageSize: Int) {
        CommonUtils.showLoadingProgress(activity, "正在加载中...")
        val elevatorProjectParam = RequestParams.params()
        projectsViewModel.loadElevatorProjects(RequestParams.getCommonHeaderOfParam(), elevatorProjectParam)
    }

    /**
     * The answer arrives through getCustomLiveData, and the observer expects the part of its
     * interfaceName after "?" to equal "project_area_id=<areaId>".
     */
    private fun loadElevatorsByArea(areaId: String) {
        val elevatorParam = RequestParams.params()
        elevatorParam["project_area_id"] = areaId
        projectsViewModel.loadCustom(RequestParams.getCommonHeaderOfParam(), elevatorParam)
    }


    private fun observeViewModel() {
        projectsViewModel.getElevatorProjectsLiveData().observe(this, Observer { projectList ->
            findViewById<SwipeRefreshView>(R.id.swipeRefreshView).isRefreshing = false
            if (!loadingMore) {
                projects.clear()
                elevatorsByProject.clear()
                requestParams.clear()
                responses.clear()
            }
            // The !! throws if the LiveData delivers a null list.
            projects.addAll(projectList!!)
            adapter.notifyDataSetChanged()
            // With no projects, no area request is sent, so the dialog has to be closed here;
            // otherwise it stays open until the last area answer arrives.
            if (projectList.isEmpty()) CommonUtils.dismissLoadingProgress()
            // Each key is added to requestParams before its request goes out, so the matching
            // answer finds it pending.
            projectList.forEach {
                requestParams.add("project_area_id=" + it.region_manage_id)
                loadElevatorsByArea(it.region_manage_id)

            }
        })
        projectsViewModel.getCustomLiveData().observe(this, Observer { customBean ->
            // Answers for keys not currently pending (for example from before a refresh) are skipped.
            val key = customBean.interfaceName.split("?").getOrNull(1)
            // An interfaceName with no "?" part gives a null key, which matches no pending key and
            // is dropped, so every stored response has a second part and the [1] below cannot
            // fail; extra answers for a key are dropped once its count is reached.
            if (responses.count { r -> r.interfaceName.split("?").getOrNull(1) == key } >= requestParams.count { p -> p == key }) return@Observer
            responses.add(customBean)
            // For example, if projects A and B send keys a and b and B answers first, responses
            // becomes [b, a], and nothing is built until the second answer makes both sizes 2.
            if (requestParams.size == responses.size) {
                CommonUtils.dismissLoadingProgress()
                // Walking requestParams instead of responses puts each parsed list at its
                // project's index, giving [listA, listB] in that example; two projects with the
                // same area id both take the first matching response.
                requestParams.forEach { requestP ->
                    for (response in responses) {
                        if (response.interfaceName.split("?")[1] == requestP) {
                            elevatorsByProject.add(MyApplication.getInstance().gson.fromJson(response.data, object : TypeToken<List<ChildElevatorBean>>() {}.type))
                            break
                        }
                    }

                }
                adapter.notifyDataSetChanged()

            }

        })


    }

    /**
     * 点击选项后，自动关闭本页面，并返回结果码给接收页面，跳转过程中传递ChildElevatorBean的JSON
     */
    private fun finishWithResult(groupPosition: Int, childPosition: Int) {
        val intent = Intent()
        intent.putExtra("result", MyApplication.getInstance().gson.toJson(elevatorsByProject[groupPosition][childPosition]))
        setResult(resultCode, intent)
        finish()
    }


}
