/*
 * Shows a paged list of team workload statistics for one month at a time. The view model's
 * workload LiveData feeds a shared items list that the list adapter displays. Pull-to-refresh and
 * picking a month both request page zero with loadMore false, so the new results replace the list.
 * Load-more passes the current row count with loadMore true, so its results are appended instead.
 * Tapping a row opens DepartmentWorkloadActivity for that row's team.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.orhanobut.logger.Logger
import com.zt.ztlibrary.View.SwipeRefreshView
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztmaintenance.Beans.WorkloadStatisticsListBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils
import com.zt.ztmaintenance.View.adapters.WorkLoadListAdapter
import com.zt.ztmaintenance.ViewModels.WorkLoadStatisticsViewModel
import kotlinx.android.synthetic.main.activity_workload_statistics.*
import java.util.Calendar

class WorkloadStatisticsActivity : BaseActivity() {
    private val TAG: String = WorkloadStatisticsActivity::class.java.simpleName
    private lateinit var viewModel: WorkLoadStatisticsViewModel
    private lateinit var mAct: Activity
    private lateinit var adapter: WorkLoadListAdapter
    /**
     * Set just before each request and read by the observer to choose between clearing and
     * appending; only the latest request's mode is kept.
     */
    private var loadMore = false
    /**
     * The adapter is given this same list, so it must be changed in place and followed by
     * notifyDataSetChanged.
     */
    private val items = ArrayList<WorkloadStatisticsListBean>()
    private val pageSize = 20
    /**
     * Empty until registerLoginOutReceiver fills in the current month's bounds; refresh and
     * load-more reuse these so they stay on the chosen month.
     */
    private var startDate: String = ""
    private var endDate: String = ""
    private lateinit var datePickerPopWin: TimePickerView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_workload_statistics)
        mAct = this;
        viewModel = ViewModelProviders.of(this).get(WorkLoadStatisticsViewModel::class.java)
        topBar.inflateTextCenter(object : TopBarClickAdapter() {
            override fun onBackClick(view: View?) {
                // Resets the picker's selection to today every time before c() is called.
                datePickerPopWin.setDate(Calendar.getInstance());
                datePickerPopWin.c();
            }

            override fun onLeftClick(view: View?) {
                finish();
            }
        }).text = "工作量统计"
        val topBarWidgets = topBar.inflateIcons(intArrayOf(1, 0, 0, 1))
        topBarWidgets[1]["icon"]?.apply {
            this as TextView;
            setBackgroundResource(R.drawable.icon_date)
        }
        // Attaches the workload observer that fills items.
        showForceLogoutDialog();
        initDatePicker();
        // Fills startDate and endDate with the current month, so this must run before the first
        // loadWorkload call below.
        registerLoginOutReceiver()
        swipeRefreshView.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                loadMore = false;
                viewModel.loadWorkload(startDate, endDate, 0, pageSize)
            }
        })
        swipeRefreshView.setOnLoadMoreListener(object : SwipeRefreshView.OnLoadMoreListener {
            override fun onLoadMore() {
                loadMore = true;
                // The offset is the number of rows already held; after one page of 20 the next
                // request asks from offset 20.
                viewModel.loadWorkload(startDate, endDate, items.size, pageSize)
            }

        })
        adapter = WorkLoadListAdapter(mAct, items)
        listView.adapter = adapter;
        listView.emptyView = emptyView;
        listView.setOnItemClickListener { parent, view, position, id ->
            Intent(mAct, DepartmentWorkloadActivity::class.java).apply {
                // The click position indexes items directly, which assumes the list has no header
                // rows.
                val workloadStatisticsListBean = items[position]
                this.putExtra("teamId", workloadStatisticsListBean.team_id)

            }.let {
                startActivity(it)
            }
        }
        viewModel.loadWorkload(startDate, endDate, 0, pageSize)
    }

    private fun registerLoginOutReceiver() {
        val now = Calendar.getInstance();
        // Calendar.MONTH counts from zero, so March (2) becomes 3; index 0 of the result is used
        // as the start and index 1 as the end.
        CommonUtils.getSingleMonthTime(now[Calendar.YEAR], now[Calendar.MONTH] + 1).apply {
            startDate = this[0]
            endDate = this[1]
        }
    }

    private fun showForceLogoutDialog() {
        viewModel.workload.observe(this, Observer<List<WorkloadStatisticsListBean>> { mdata ->
            swipeRefreshView.setRefreshing(false);
            if (!loadMore)
                items.clear()
            // The !! throws if null is ever posted.
            items.addAll(mdata!!)
            adapter.notifyDataSetChanged();
        })
    }

    private fun initDatePicker() {
        val thisDate = Calendar.getInstance()
        // These locals shadow the date fields, which is why the listener below qualifies the
        // fields with this@WorkloadStatisticsActivity.
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        // The selectable range runs from 1 January 1990 to 31 December 2100, because months are
        // zero-based.
        startDate.set(1990, 0, 1)
        endDate.set(2100, 11, 31)
        // Recomputes the month bounds from the picked date, clears the append mode and reloads
        // from offset zero.
        val dateChazeLisToneter = OnTimeSelectListener { date, v ->
            val chooseDate = Calendar.getInstance()
            chooseDate.setTime(date)
            CommonUtils.getSingleMonthTime(chooseDate[Calendar.YEAR], chooseDate[Calendar.MONTH] + 1).apply {
                this@WorkloadStatisticsActivity.startDate = this[0]
                this@WorkloadStatisticsActivity.endDate = this[1]
            }
            Logger.t(TAG).d("选择日期为：${this@WorkloadStatisticsActivity.startDate} --->${this@WorkloadStatisticsActivity.endDate}")
            loadMore = false
            viewModel.loadWorkload(this@WorkloadStatisticsActivity.startDate, this@WorkloadStatisticsActivity.endDate, 0, pageSize)
        }
        // Only the year and month columns are enabled, so any day in a month selects that whole
        // month.
        datePickerPopWin = TimePickerBuilder(mAct, dateChazeLisToneter)
                .setType(booleanArrayOf(true, true, false, false, false, false))
                .b("取消")
                .a("确定")
                .g(16)
                .f(18)
                .c("选择日期")
                .c(true)
                .b(false)
                .e(ContextCompat.getColor(mAct, R.color.FC33))
                .a(ContextCompat.getColor(mAct, R.color.main_color_blue))
                .b(ContextCompat.getColor(mAct, R.color.FC66))
                .setDate(thisDate)
                .setRangDate(startDate, endDate)
                .d(false)
                .build()
    }
}
