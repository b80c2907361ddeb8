/*
 * Shows a paged, pull-to-refresh list of projects loaded through ProjectsViewModel.
 * Pull-to-refresh and load-more both call fetchProjects and first set the loadMore flag. The
 * LiveData observer reads that flag to decide whether to replace or append to the shared projects
 * list that ProjectListAdapter displays. Errors from the view model only stop the refresh spinner
 * and get logged. Tapping a row's details opens SelectElevatorActivity.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.orhanobut.logger.Logger
import com.zt.ztlibrary.View.SwipeRefreshView
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztmaintenance.Beans.ErrorInfoBean
import com.zt.ztmaintenance.Beans.ProjectBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.View.adapters.ProjectListAdapter
import com.zt.ztmaintenance.ViewModels.ProjectsViewModel
import com.zt.ztmaintenance.request.RequestParams
import kotlinx.android.synthetic.main.activity_selcet_project.*

class ProjectInfoActivity : BaseActivity() {

    private var tag = "ProjectInfoActivity"
    private val pageSize = 20
    // Set by the refresh or load-more listener before each request and read later by the projects
    // observer, so it always reflects the most recently started fetch.
    private var loadMore: Boolean = false
    // The adapter is given this same list, so it is changed in place and followed by
    // notifyDataSetChanged rather than replaced.
    private var projects = ArrayList<ProjectBean>()

    private lateinit var adapter: ProjectListAdapter
    private lateinit var projectsViewModel: ProjectsViewModel
    private lateinit var mAct: Activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_selcet_project)
        setupViews()
    }

    private fun setupViews() {
        mAct = this

        val topItem = topBar.inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(v: View) {
                finish()
            }

            // Left empty because only the back icon is inflated for this bar.
            override fun onBackClick(v: View?) {
            }
        })

        topItem.text = "项目信息"
        topItem.setTextColor(ContextCompat.getColor(mAct, R.color.FC33))
        topBar.inflateIcons(intArrayOf(1,0,0,0))[0]["icon"]!!.setBackgroundResource(R.drawable.icon_back_bule)

        projectsViewModel = ViewModelProviders.of(this).get(ProjectsViewModel::class.java)

        swipeRefreshView.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                loadMore = false
                fetchProjects(0, pageSize)
            }
        })

        swipeRefreshView.setOnLoadMoreListener(object : SwipeRefreshView.OnLoadMoreListener {
            override fun onLoadMore() {
                loadMore = true
                // The first argument is the count already shown, not a page number; after 20 rows,
                // load-more sends page=20 and limit=20.
                fetchProjects(projects.size, pageSize)
            }
        })

        adapter = ProjectListAdapter(mAct, projects)
        listView.adapter = adapter
        listView.emptyView = emptyView

        observeViewModel()

        fetchProjects(0, pageSize)

        // click
        adapter.setOnBtnCLickListener(object : ProjectListAdapter.ProjectClickListener {
            override fun onDetailsClick(bean: ProjectBean?) {
                // Starts the next screen without extras; the clicked bean is not passed on.
                val intent = Intent(mAct, SelectElevatorActivity::class.java)
                startActivity(intent)
            }
        })
    }

    // Sends currentPage unchanged as the "page" parameter, so callers pass 0 for a fresh load and
    // an offset for appending.
    private fun fetchProjects(currentPage: Int, pageSize: Int) {
        val params = RequestParams.params()
        params.put("page", currentPage.toString())
        params.put("limit", pageSize.toString())
        val nums = RequestParams.getCommonHeaderOfParam()
        projectsViewModel.loadProjects(nums, params)
    }

    private fun observeViewModel() {
        projectsViewModel.getProjectsLiveData().observe(this, object : Observer<List<ProjectBean>> {
            override fun onChanged(projectBeans: List<ProjectBean>?) {
                swipeRefreshView.isRefreshing = false
                // A refresh after 40 rows clears them and shows only the 20 new ones, while
                // load-more keeps the 40 and appends.
                if (!loadMore) projects.clear()
                // The !! throws if the view model ever posts null.
                projects.addAll(projectBeans!!)
                adapter.notifyDataSetChanged()
            }
        })

        projectsViewModel.getErrorInfoLiveData().observe(this, object : Observer<ErrorInfoBean> {
            override fun onChanged(errorInfoBean: ErrorInfoBean?) {
                // Errors are only logged. The list stays as it was, and the spinner is cleared.
                swipeRefreshView.isRefreshing = false
                Logger.t(tag).d("errorInfo:" + errorInfoBean?.interfaceName + " | "
                        + errorInfoBean?.errorCode + " | " + errorInfoBean?.errorBody)
            }
        })
    }

}
