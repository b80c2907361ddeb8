/*
 * Shows maintenance teams as expandable groups with their staff as children, and opens
 * MaintPersonLocationMapActivity for a tapped staff member. Data moves in two stages through
 * ProjectsViewModel: loadTeams fills parentList from the teams LiveData, then one loadUsers call
 * per team feeds the users LiveData. Each user response is attached to its matching team and
 * counted in loadedCount, and the adapter is refreshed only once the count equals the number of
 * teams. Pull-to-refresh and load-more both restart this cycle from loadTeams.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.orhanobut.logger.Logger
import com.zt.ztlibrary.View.SearchBar
import com.zt.ztlibrary.View.SwipeRefreshView
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.View.TopBarSwich.TopBarSwitch
import com.zt.ztmaintenance.Beans.MaintPersonLocationListBean
import com.zt.ztmaintenance.Beans.TeamBean
import com.zt.ztmaintenance.Beans.UserInfoBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.View.adapters.MaintPersonLocationListAdapter
import com.zt.ztmaintenance.ViewModels.ProjectsViewModel
import java.util.Arrays

class MaintPersonLocationActivity : BaseActivity() {
    /**
     * Holds this activity so that the anonymous listeners below can use it as a Context, since
     * this inside them refers to the listener object.
     */
    private lateinit var activity: Activity
    private lateinit var adapter: MaintPersonLocationListAdapter
    private lateinit var projectViewModel: ProjectsViewModel

    private val parentList: ArrayList<MaintPersonLocationListBean> = ArrayList()
    private val staffList: ArrayList<MaintPersonLocationListBean> = ArrayList()

    /**
     * Counts user-list responses since the adapter was last refreshed, and goes back to 0 each
     * time it reaches parentList.size.
     */
    private var loadedCount = 0
    private val TAG = MaintPersonLocationActivity::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_maint_person_location)
        activity = this

        projectViewModel = ViewModelProviders.of(this).get(ProjectsViewModel::class.java)

        // 设置顶部导航栏
        val titleView = findViewById<TopBarSwitch>(R.id.topBar)
            .inflateTextCenter(object : TopBarClickAdapter() {

                override fun onLeftClick(view: View) {
                    finish()
                }

                override fun onBackClick(view: View) {
                    // Opens the map screen with no userId or username extras, unlike a child
                    // click.
                    val intent = Intent(activity, MaintPersonLocationMapActivity::class.java)
                    startActivity(intent)
                }
            })
        titleView.text = "技工定位"

        // Takes the "icon" entry of the element at index 1 returned by inflateIcons, casts it to a
        // TextView, and turns it into a text label sized to its content.
        val rightTextView = findViewById<TopBarSwitch>(R.id.topBar).inflateIcons(intArrayOf(1, 0, 0, 1))
            .get(1)["icon"] as TextView

        rightTextView.textSize = 15f
        rightTextView.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        rightTextView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        rightTextView.text = "技工分布"

        //SwipeRefreshView初始化
        findViewById<SwipeRefreshView>(R.id.swipeRefreshView)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    // Both refresh and load-more reload the whole team list, which clears
                    // parentList and requests every team's users again, so there is no paging.
                    projectViewModel.loadTeams()
                }
            })

        findViewById<SwipeRefreshView>(R.id.swipeRefreshView)
            .setOnLoadMoreListener(object : SwipeRefreshView.OnLoadMoreListener {
                override fun onLoadMore() {
                    projectViewModel.loadTeams()
                }
            })

        // 初始化适配器
        adapter = MaintPersonLocationListAdapter(activity, parentList)
        findViewById<ExpandableListView>(R.id.expandableListView).setAdapter(adapter)
        findViewById<ExpandableListView>(R.id.expandableListView)
            .setEmptyView(findViewById(R.id.emptyView))
        findViewById<ExpandableListView>(R.id.expandableListView)
            .setOnGroupExpandListener(object : ExpandableListView.OnGroupExpandListener {
                override fun onGroupExpand(groupPosition: Int) {
                    val count = adapter.groupCount

                    // 展开一组时收起其他组
                    if (count >= 0) {
                        for (i in 0..count) {
                            if (groupPosition != i) {
                                findViewById<ExpandableListView>(R.id.expandableListView)
                                    .collapseGroup(i)
                            }
                        }
                    }
                }
            })
        findViewById<ExpandableListView>(R.id.expandableListView)
            .setOnChildClickListener(object : ExpandableListView.OnChildClickListener {
                override fun onChildClick(
                    parent: ExpandableListView,
                    v: View,
                    groupPosition: Int,
                    childPosition: Int,
                    id: Long
                ): Boolean {
                    // The child row maps to parentList[groupPosition].userInfoList[childPosition],
                    // and its staff id and name are passed as the "userId" and "username" extras.
                    val intent = Intent(activity, MaintPersonLocationMapActivity::class.java)
                    intent.putExtra(
                        "userId",
                        (parentList[groupPosition].userInfoList[childPosition] as UserInfoBean).maint_staff_id
                    )
                    intent.putExtra(
                        "username",
                        (parentList[groupPosition].userInfoList[childPosition] as UserInfoBean).maint_staff_name
                    )
                    startActivity(intent)
                    // Returning true marks the click as handled.
                    return true
                }
            })

        findViewById<SearchBar>(R.id.searchBar)
            .setSearchTriggerListener(SearchInputListener)

        // Registers the two LiveData observers before the first loadTeams call, so that its
        // results reach them.
        registerLoginOutReceiver()

        // 加载数据
        projectViewModel.loadTeams()
    }

    private fun registerLoginOutReceiver() {
        // 获取班组及人员信息
        projectViewModel.getTeamsLiveData().observe(this, Observer<List<TeamBean>> {
            Logger.t(TAG).d("班组返回数据：${Arrays.toString(it.toTypedArray())}")
            // Clearing first makes each teams response replace the groups instead of appending to
            // them, and it drops any user lists attached earlier.
            parentList.clear()
            for (team in it) {
                val data = MaintPersonLocationListBean()
                data.teamId = team.team_id
                data.teamName = team.team_name
                parentList.add(data)
            }
            // Sends one request per team, and the responses come back through getUsersLiveData,
            // where they are matched to a team only by the users' team_id.
            for (team in parentList) {
                projectViewModel.loadUsers(team.teamId)
            }
        })

        projectViewModel.getUsersLiveData().observe(this, Observer<List<UserInfoBean>> {
            // The refresh indicator stops on the first user response, even while the other teams'
            // lists are still pending.
            findViewById<SwipeRefreshView>(R.id.swipeRefreshView).isRefreshing = false

            Logger.t(TAG).d("班组内人员返回数据：${Arrays.toString(it.toTypedArray())}")
            // Each user list is stored on the first team whose teamId equals some user's team_id,
            // and break@outer makes one response count once. An empty list matches no team but
            // still counts towards loadedCount.
            if (it.isEmpty()) {
                // Example: for teams A, B and C, responses of two users for A, an empty list and
                // one user for C raise loadedCount to 1, 2 and 3. On the third response
                // setListData runs and the count goes back to 0.
                loadedCount++
                if (loadedCount == parentList.size) {
                    adapter.setListData(parentList)
                    loadedCount = 0
                }
            }
            outer@ for (i in parentList.indices) {
                for (user in it) {
                    if (parentList[i].teamId == user.team_id) {
                        // The whole response is assigned, not filtered per user. A non-empty
                        // response in which no user matches a team leaves loadedCount unchanged.
                        parentList[i].userInfoList = it
                        loadedCount++
                        // 所有班组的人员都返回后再刷新列表
                        if (loadedCount == parentList.size) {
                            adapter.setListData(parentList)
                            loadedCount = 0
                        }
                        break@outer
                    }
                }
            }
        })
    }

    private object SearchInputListener : SearchBar.SearchTriggerListener {
        override fun onSearch(query: String) {
            TextUtils.isEmpty(query)
        }
    }
}
