/*
 * Lists per-person workload for one team over one calendar month, fetched in pages of 20. onCreate
 * reads teamId, sets the range to the current month, wires refresh, load-more and row clicks, and
 * requests the first page from WorkLoadStatisticsViewModel. Results return through the
 * teamWorkload LiveData into handleWorkloads. Every request path sets loadingMore first, and that
 * flag decides whether the shared list is replaced or appended to. The top bar's date icon opens a
 * month picker whose choice resets the range and reloads from offset 0; tapping a row opens
 * UserMonthWorkloadActivity with that person's bean.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.orhanobut.logger.Logger
import com.zt.ztlibrary.View.SwipeRefreshView
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.View.TopBarSwich.TopBarSwitch
import com.zt.ztmaintenance.Beans.PersonWorkloadListBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils
import com.zt.ztmaintenance.View.adapters.DepartmentWorkLoadListAdapter
import com.zt.ztmaintenance.ViewModels.WorkLoadStatisticsViewModel
import java.io.Serializable
import java.util.Calendar

class DepartmentWorkloadActivity : BaseActivity() {
    private lateinit var viewModel: WorkLoadStatisticsViewModel
    private lateinit var datePickerPopWin: TimePickerView
    private lateinit var adapterDepartment: DepartmentWorkLoadListAdapter
    /**
     * Set by the caller just before each request and read when the response arrives: true appends
     * the page, false replaces the list.
     */
    private var loadingMore = false
    private val tag = DepartmentWorkloadActivity::class.java.simpleName
    /**
     * The adapter is built on this same list, so it is changed in place and the adapter is
     * notified afterwards.
     */
    private val personWorkloadList = ArrayList<PersonWorkloadListBean>()
    private var teamId = ""
    /**
     * Load-more uses the current list size as the offset, so with 20 rows shown the next request
     * starts at 20.
     */
    private val pageSize = 20
    /**
     * startDate and endDate are the month bounds returned by CommonUtils.getSingleMonthTime, taken
     * from indexes 0 and 1.
     */
    private var startDate = ""
    private var endDate = ""

    private lateinit var activity: Activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_department_workload_statistics)
        activity = this
        viewModel = ViewModelProviders.of(this).get(WorkLoadStatisticsViewModel::class.java)
        val topBar = findViewById<TopBarSwitch>(R.id.topBar)
        topBar
                .inflateTextCenter(object : TopBarClickAdapter() {
                    override fun onLeftClick(v: View?) {
                        finish()
                    }

                    override fun onBackClick(v: View?) {
                        // Resets the picker's selected date to today each time it is opened from
                        // the top bar.
                        datePickerPopWin.setDate(Calendar.getInstance())
                        datePickerPopWin.c()
                    }
                })
                .setText("部门工作量统计")
        findViewById<TopBarSwitch>(R.id.topBar).setBottomLineVisibility(View.VISIBLE)
        val list = findViewById<TopBarSwitch>(R.id.topBar).inflateIcons(intArrayOf(1, 0, 0, 1))
        // The second inflated icon is given the date drawable.
        val icon = list[1]["icon"] as TextView?
        icon?.setBackgroundResource(R.drawable.icon_date)
        // When the extra is absent, teamId keeps its initial value.
        intent.getStringExtra("teamId")?.let { teamId = it }
        observeViewModel()
        initDatePicker()
        // The observer and the month range must both be set before the first request at the end of
        // onCreate, which uses startDate and endDate.
        initDateRange()
        findViewById<SwipeRefreshView>(R.id.swipeRefreshView).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Pull-to-refresh reloads from offset 0 and replaces the list.
                loadingMore = false
                viewModel.loadTeamWorkload(teamId, startDate, endDate, 0, pageSize)
            }
        })
        findViewById<SwipeRefreshView>(R.id.swipeRefreshView).setOnLoadMoreListener(object : SwipeRefreshView.OnLoadMoreListener {
            override fun onLoadMore() {
                loadingMore = true
                viewModel.loadTeamWorkload(teamId, startDate, endDate, personWorkloadList.size, pageSize)
            }
        })
        adapterDepartment = DepartmentWorkLoadListAdapter(activity, personWorkloadList)
        findViewById<ListView>(R.id.listView).adapter = adapterDepartment
        findViewById<ListView>(R.id.listView).emptyView = findViewById(R.id.emptyView)

        findViewById<ListView>(R.id.listView).setOnItemClickListener { _, _, position, _ ->
            val intent = Intent(activity, UserMonthWorkloadActivity::class.java)
            // A row position is a direct index into personWorkloadList because the adapter shows
            // that list.
            intent.putExtra("infoBean", personWorkloadList[position] as Serializable)
            startActivity(intent)
        }

        viewModel.loadTeamWorkload(teamId, startDate, endDate, 0, pageSize)
    }

    private fun initDateRange() {
        val calendar = Calendar.getInstance()
        // Calendar.MONTH is zero-based, so March gives 2 and 3 is passed.
        val monthRange = CommonUtils.getSingleMonthTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1)
        startDate = monthRange[0]
        endDate = monthRange[1]
    }

    private fun observeViewModel() {
        viewModel.teamWorkload.observe(this, Observer<Any?> { t ->
            handleWorkloads(t as List<PersonWorkloadListBean>?)
        })
    }

    private fun handleWorkloads(t: List<PersonWorkloadListBean>?) {
        val swipeRefreshView = findViewById<SwipeRefreshView>(R.id.swipeRefreshView)
        // The refresh indicator is cleared for every response, whichever path requested it.
        swipeRefreshView.isRefreshing = false
        // For example, 20 rows plus a 5-row load-more page gives 25, while a refresh returning 20
        // rows leaves 20.
        if (!loadingMore) personWorkloadList.clear()
        personWorkloadList.addAll(t!!)
        adapterDepartment.notifyDataSetChanged()
    }

    private fun initDatePicker() {
        val selectedDate = Calendar.getInstance()
        val beginTime = Calendar.getInstance()
        val endTime = Calendar.getInstance()
        // Calendar months are zero-based, so the picker range runs from 1 January 1990 to 31
        // December 2100.
        beginTime.set(1990, 0, 1)
        endTime.set(2100, 11, 31)
                    //时间选择后回调
        val builder = TimePickerBuilder(activity) { date, v ->
            val selectedDate = Calendar.getInstance()
            // This local selectedDate shadows the outer one and holds the chosen month as a
            // Calendar.
            selectedDate.time = date
            val monthRange = CommonUtils.getSingleMonthTime(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH) + 1)
            startDate = monthRange[0]
            endDate = monthRange[1]
            Logger.t(tag).d("选择日期为：" + startDate + " --->" + endDate)
            // A new month replaces the list, starting again from offset 0.
            loadingMore = false
            viewModel.loadTeamWorkload(teamId, startDate, endDate, 0, pageSize)
        }
            .setType(booleanArrayOf(true, true, false, false, false, false)) //这步是控制显示那些时间单位
            .b("取消") //取消按钮文字
            .a("确定") //确认文字
            .g(16)
            .f(18)
            .c("选择日期")
            .c(true)
            .b(false)
            .e(ContextCompat.getColor(activity, R.color.FC33))
            .a(ContextCompat.getColor(activity, R.color.main_color_blue))
            .b(ContextCompat.getColor(activity, R.color.FC66))
            .setDate(selectedDate)
            .setRangDate(beginTime, endTime)
            .d(false)
            .build()
        // The built TimePickerView is kept so the top bar's date icon can reset it and open it.
        datePickerPopWin = builder
    }
}
