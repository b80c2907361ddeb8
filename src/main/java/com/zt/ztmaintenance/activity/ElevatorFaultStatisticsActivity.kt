/*
 * Shows fault counts for one elevator over a date range: the last seven days including today by
 * default, or a range picked from a date dialog. Setup reads the elevator code from the intent and
 * builds the top bar. It then binds the adapter to dataList, subscribes to the view model's
 * fault-count LiveData and sends the first request. The subscriber fills the list from each
 * result, so a pull-to-refresh or a picked range only needs to send a new request. startDate and
 * endDate hold the active range and are reused on each refresh.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.zt.ztlibrary.View.DoubleDatePickerDialog
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztmaintenance.Beans.ElevatorFaultNumBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils
import com.zt.ztmaintenance.View.adapters.FaultNumListAdapter
import com.zt.ztmaintenance.ViewModels.ProjectsViewModel
import com.zt.ztmaintenance.request.RequestParams
import kotlinx.android.synthetic.main.activity_selcet_project.*
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class ElevatorFaultStatisticsActivity : BaseActivity() {
    private var tag = "ElevatorFaultStatisticsActivity"
    private lateinit var projectsViewModel: ProjectsViewModel
    private var elevatorCode = ""
    private lateinit var activity: Activity
    /**
     * The adapter keeps this same list instance, so results are written into it in place and then
     * announced with notifyDataSetChanged.
     */
    private var dataList = ArrayList<ElevatorFaultNumBean.DataBean>()
    private lateinit var adapter: FaultNumListAdapter
    private lateinit var titleView: TextView
    /**
     * While false, each delivered result replaces the list; while true, it is appended.
     * Pull-to-refresh resets it to false.
     */
    private var loadMore = false
    /**
     * Set to the last seven days during setup and replaced when a range is picked.
     */
    private var startDate = ""
    private var endDate = ""
    /**
     * Used only to normalize the picked dates into zero-padded yyyy-MM-dd text.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")
    /**
     * Created by initDateDialog at the end of setup; the top bar's date click dereferences it.
     */
    private lateinit var dateDialog: DoubleDatePickerDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_selcet_project)
        registerLoginOutReceiver()
    }

    private fun registerLoginOutReceiver() {
        activity = this
        // The extra is required: a null from getStringExtra fails this assignment to a non-null
        // String.
        elevatorCode = intent.getStringExtra("elev_equipment_code")
        titleView = topBar.inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(v: View) {
                finish()
            }

            override fun onBackClick(v: View) {
                // Opens the range picker; its callback replaces the range and reloads.
                dateDialog.show()
            }
        }).apply {
            text = "一周故障统计"
        }

        val subButtons = topBar.inflateIcons(intArrayOf(1, 0, 0, 1))
        subButtons[0]["icon"]!!.setBackgroundResource(R.drawable.icon_back_bule)

        subButtons[1]["icon"]!!.apply {
            setBackgroundResource(R.drawable.icon_date)
            setTextColor(resources.getColor(R.color.main_color_blue))
            textSize = 15f
            setPadding(35, 9, 35, 9)
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the date button sizes to its icon and
            // padding.
            layoutParams.width = -2
            layoutParams.height = -2
        }
        searchBar.visibility = View.GONE
        projectsViewModel = ViewModelProviders.of(this).get(ProjectsViewModel::class.java)
        // Reloads with the current range, either the default week or the last picked range.
        swipeRefreshView.setOnRefreshListener {
            loadMore = false
            loadStatistics(elevatorCode,   startDate,endDate)
        }

        adapter = FaultNumListAdapter(activity, dataList)
        listView.adapter = adapter
        listView.emptyView = emptyView
        // Registers the result observer before the first request is sent.
        showForceLogoutDialog()

        // Dismissed by the observer when a result arrives.
        CommonUtils.showLoadingProgress(activity, "正在获取统计信息...")


        val format = SimpleDateFormat("yyyy-MM-dd")
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        // Going back six days and counting today gives seven days: if today is day 10, the range
        // is day 4 to day 10.
        calendar.add(Calendar.DATE, -6)
        startDate = format.format(calendar.time)
        endDate = format.format(Date())

        loadStatistics(elevatorCode,    startDate, endDate)
        initDateDialog()
    }


    /**
     * 获取电梯故障次数
     */
    private fun loadStatistics(
        elevatorCode: String,
        start_date: String,
        end_date: String
    ) {
        val params = RequestParams.params()
        // A range is sent only when both ends are non-empty; otherwise the request carries no
        // dates.
        if (!TextUtils.isEmpty(start_date) && !TextUtils.isEmpty(end_date)) {
            params.put("start_date",start_date)
            params.put("end_date",end_date)
        }
        projectsViewModel.loadFaultNumbers(elevatorCode, params)
    }

    private fun showForceLogoutDialog() {
        projectsViewModel.getFaultNumbersLiveData().observe(this, Observer<List<ElevatorFaultNumBean.DataBean>> {
            CommonUtils.dismissLoadingProgress()
            swipeRefreshView.isRefreshing = false
            // Here loadMore is set only to false, so every delivered result replaces the list.
            if (!loadMore) {
                dataList.clear()
            }
            dataList.addAll(it)
            adapter.notifyDataSetChanged()
        })
    }

    private fun initDateDialog() {
        dateDialog = DoubleDatePickerDialog(activity)
        dateDialog.setCallback(object : DoubleDatePickerDialog.OnDateSelectedListener {
            override fun onDateSelected(startTime: String, endTime: String) {

                titleView.text = "历史故障统计"
                // Parsing and re-formatting turns the dialog's text into zero-padded yyyy-MM-dd;
                // parse throws ParseException if the text does not start with a date in that
                // pattern.
                startDate = dateFormat.format(dateFormat.parse(startTime))
                endDate = dateFormat.format(dateFormat.parse(endTime))
                // loadMore is left unchanged here, so the new range's result replaces the old one.
                loadStatistics(elevatorCode, startDate, endDate)
            }
        })
    }

}
