/*
 * Shows the fault and event records of one elevator device in a pull-to-refresh list, and exports
 * one chosen day's records to an .xls file that is offered through a share chooser. Startup loads
 * the device config for the "lower_code" extra, and its observer stores the assignment token and
 * requests the first page. Every request goes through requestAssignments and
 * ProjectsViewModel.loadToken, and every response arrives on the same token LiveData. The
 * exporting flag decides whether a response is written to Excel or shown in the list. For list
 * responses, page and loadingMore decide whether rows replace or extend the list, and
 * startTime/endTime decide whether a date filter is sent.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ToastUtils
import com.zt.ztlibrary.View.DoubleDatePickerDialog
import com.zt.ztlibrary.View.DatePickerPopup
import com.zt.ztlibrary.View.SwipeRefreshView
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.View.TopBarSwich.TopBarSwitch
import com.zt.ztmaintenance.Beans.AssignmentBean
import com.zt.ztmaintenance.Beans.SiteWhereDeviceInfoBean
import com.zt.ztmaintenance.MyApplication
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils
import com.zt.ztmaintenance.Utils.ExcelUtil
import com.zt.ztmaintenance.View.adapters.FaultsAndEventsListAdapter
import com.zt.ztmaintenance.ViewModels.ProjectsViewModel
import com.zt.ztmaintenance.request.RequestParams

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

import org.json.JSONException
import org.json.JSONObject

/**
 * 电梯故障及事件页面
 */
class ElevatorFaultsAndEventsActivity : BaseActivity() {

    /**
     * Used as the logger tag when a date is picked for export.
     */
    private var TAG = "ElevatorFaultsAndEventsActivity"
    private var lowerCode: String = ""
    private var deviceToken: String = ""
    /**
     * Backing list shared with the adapter; it is mutated in place and then notifyDataSetChanged
     * is called, so it must not be reassigned.
     */
    private var assignments = ArrayList<AssignmentBean>()
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")

    private lateinit var projectsViewModel: ProjectsViewModel
    private var deviceInfoBean: SiteWhereDeviceInfoBean? = null
    private lateinit var adapter: FaultsAndEventsListAdapter
    /**
     * Read by the token observer: true makes it append the next response, and false makes it clear
     * the list first.
     */
    private var loadingMore = false
    private lateinit var dateDialog: DoubleDatePickerDialog
    private lateinit var titleView: TextView
    /**
     * One page is sized large enough that a single request normally returns the whole range.
     */
    private val pageSize = 10000
    /**
     * One-based page; refresh and a new date range reset it to 1, and load-more advances it.
     */
    private var page: Int = 1
    /**
     * Empty strings mean no date filter; requestAssignments only sends dates when both are
     * non-empty.
     */
    private var startTime = ""
    private var endTime = ""

    private lateinit var datePopupWindow: DatePickerPopup

    private lateinit var activity: Activity
    // 当前正在导出的日期（格式 yyyy-MM-dd），可能与 today 不同
    private var selectedDate: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_measurement_record)

        lowerCode = intent.getStringExtra("lower_code")
        // Must be assigned before registerLoginOutReceiver, which builds the adapter and dialogs
        // from this lateinit field.
        activity = this

        titleView = findViewById<TopBarSwitch>(R.id.topBar).inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(view: View) {
                finish()
            }

            override fun onBackClick(view: View) {
                // dateDialog is created at the end of registerLoginOutReceiver, which runs before
                // any click can reach here.
                dateDialog.show()
            }
        })

        titleView.text = "今日故障及事件"
        titleView.setTextColor(resources.getColor(R.color.black))
        findViewById<TopBarSwitch>(R.id.topBar).setBottomLineVisibility(View.VISIBLE)

        // The returned map is indexed by position: entry 0 is styled as the back arrow and entry 1
        // as the date button that opens the range dialog.
        val map = findViewById<TopBarSwitch>(R.id.topBar).inflateIcons(intArrayOf(1, 0, 0, 1))
        val left_view = map[0]["icon"]!!
        left_view.setBackgroundResource(R.drawable.icon_back_bule)

        val backView = map[1]["icon"]!!
        backView.setBackgroundResource(R.drawable.icon_date)
        backView.setTextColor(resources.getColor(R.color.main_color_blue))
        backView.textSize = 15f
        backView.setPadding(35, 9, 35, 9)
        backView.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        backView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT

        // Sets up the view model, list, observers and range dialog, and starts loading the device
        // config, so it must run before anything that sends a request.
        registerLoginOutReceiver()
        initDatePicker()

        findViewById<ImageView>(R.id.btnExport).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.btnExport).setOnClickListener {
            // 点击导出时，弹出日期选择框
            // The flag is set once a date is chosen so that the response to that request is routed
            // to the export branch.
            datePopupWindow.show(findViewById<LinearLayout>(R.id.root),
                    findViewById<TextView>(R.id.hideView))
        }
    }

    private fun registerLoginOutReceiver() {
        projectsViewModel = ViewModelProviders.of(this).get(ProjectsViewModel::class.java)

        // A refresh re-sends the current range (or no range) from page 1, with loadingMore false
        // so the observer replaces the list.
        findViewById<SwipeRefreshView>(R.id.swipeRefreshView).setOnRefreshListener {
            loadingMore = false
            page = 1
            requestAssignments(page, pageSize, startTime, endTime)
        }

        findViewById<SwipeRefreshView>(R.id.swipeRefreshView).setOnLoadMoreListener {
            // loadingMore true makes the observer append this page instead of clearing.
            loadingMore = true
            // The pre-increment advances the page before sending it, so the first load-more
            // sends 2.
            requestAssignments(++page, pageSize, startTime, endTime)
        }

        // The adapter is built on the field list itself so that in-place changes show after
        // notifyDataSetChanged.
        adapter = FaultsAndEventsListAdapter(activity, assignments)
        findViewById<ListView>(R.id.listView).adapter = adapter
        findViewById<ListView>(R.id.listView).emptyView = findViewById<View>(R.id.emptyView)

        observeData()

        showForceLogoutDialog()

        initDateDialog()
    }

    /**
     * Only requests the device config; the result is handled by the config observer in
     * observeData.
     */
    private fun showForceLogoutDialog() {
        projectsViewModel.loadDeviceConfig(lowerCode)
    }

    private fun observeData() {
        // The config JSON is parsed with the app's Gson; without an assignment no token is stored
        // and no list request is sent.
        projectsViewModel.getDeviceConfigLiveData().observe(this, Observer { json ->
            deviceInfoBean = MyApplication.getInstance().gson.fromJson(json, SiteWhereDeviceInfoBean::class.java)
            if (deviceInfoBean?.assignment != null) {
                val assignment = deviceInfoBean!!.assignment
                deviceToken = assignment.token
                requestAssignments(page, pageSize, startTime, endTime)
            }
        })

        // Both list requests and export requests answer here, so the exporting flag routes the
        // response.
        projectsViewModel.getTokenLiveData().observe(this, Observer { json ->
            if (exporting) {
                try {
                    val jsonObj = JSONObject(json)
                    val jsonArray = jsonObj.getString("results")
                    val parseArray =
                        com.alibaba.fastjson.JSONObject.parseArray(jsonArray, AssignmentBean::class.java)

                    // This local list shadows the field, so an export never changes the rows on
                    // screen.
                    val assignments = ArrayList<AssignmentBean>()
                    assignments.addAll(parseArray)
                    if (assignments.size > 0) {
                        // 将大表数据写入到 excel
                        exportExcel(assignments)
                    } else {
                        CommonUtils.dismissLoadingProgress()
                        ToastUtils.showShort("当日暂无数据")
                    }

                    // Cleared once the rows are handed to exportExcel, so the next response goes
                    // to the list again.
                    exporting = false
                } catch (e: JSONException) {
                    e.printStackTrace()
                    CommonUtils.dismissLoadingProgress()
                    exporting = false
                }
                // Returning here leaves the list and the refresh indicator untouched.
                return@Observer
            }

            // Stops the refresh animation before parsing, so it stops even when parsing fails.
            findViewById<SwipeRefreshView>(R.id.swipeRefreshView).isRefreshing = false
            try {
                val jsonObj = JSONObject(json)
                val jsonArray = jsonObj.getString("results")
                val parseArray =
                    com.alibaba.fastjson.JSONObject.parseArray(jsonArray, AssignmentBean::class.java)
                // A refresh replaces the list contents; a load-more appends to them.
                if (!loadingMore) assignments.clear()
                // Entries with the measurement-info message are dropped so the list holds only
                // faults and events; buildExportRows applies the same filter.
                for (assignment in parseArray) {
                    if (assignment.message == "设备测量信息") {
                        continue
                    } else {
                        assignments.add(assignment)
                    }
                }

                com.orhanobut.logger.Logger.d("數量=${assignments.size}")

                adapter.notifyDataSetChanged()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        })
    }

    // 将历史数据保存到 Excel
    private fun exportExcel(ass: ArrayList<AssignmentBean>) {
        // Thirteen headers that match the thirteen values buildExportRows adds per row, in the
        // same order.
        val headers = arrayOf(
            "报警信息", "报警种类", "当前楼层", "运行方向", "当前服务模式",
            "轿厢运行状态", "是否在开锁区域", "轿厢是否有人", "关门到位", "轿门状态",
            "厅门状态", "测量时间", "上报时间"
        )

        // Both directory calls make sure the export folder exists before the workbook is created
        // in it.
        val baseFilePath = ExcelUtil.getSDPath().toString() + "/export"
        val t1 = File(baseFilePath)
        ExcelUtil.makeDir(t1)
        FileUtils.createOrExistsDir(t1)

        val today = SimpleDateFormat("yyyy-MM-dd").format(Date())
        // 使用选择的日期来命名导出文件
        val fileName = "/故障及事件统计-$selectedDate.xls"
        val filePath = t1.toString() + fileName

        // Creates the sheet with the header row; the rows are then written into the same path.
        ExcelUtil.initExcel(filePath, headers)

        val dataList1 = buildExportRows(ass)

        ExcelUtil.writeObjListToExcel(dataList1, filePath, this, object :
            ExcelUtil.OnCallBack {

            override fun success() {
                CommonUtils.dismissLoadingProgress()
                val shareIntent = Intent(Intent.ACTION_SEND)
                // From Android 7.0 a file Uri cannot be shared directly, so the file goes through
                // the FileProvider authority with read permission granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // 适配 android7.0文件共享路径
                    shareIntent.putExtra(
                        Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                            activity,
                            "com.zt.ztmaintenance.image_provider", File(filePath)
                        )
                    )
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                } else {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(File(filePath)))
                }
                shareIntent.type = "application/vnd.ms-excel"
                // Assigning flags replaces the read-permission flag added above, which is why the
                // next line adds it again.
                shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                activity.startActivity(Intent.createChooser(shareIntent, "分享文件"))
            }

            // On failure only the progress dialog is closed; no file is shared.
            override fun fail() {
                CommonUtils.dismissLoadingProgress()
            }
        })
    }

    // 封装历史数据到列表
    private fun buildExportRows(ass: ArrayList<AssignmentBean>): ArrayList<ArrayList<String>> {
        // Each inner list is one sheet row of display strings.
        val dataList1 = ArrayList<ArrayList<String>>()
        for (i in ass.indices) {
            val assignmentBean = ass[i]
            if (assignmentBean.message == "设备测量信息") {
                continue
            } else {
                val strings = ArrayList<String>()
                strings.add(assignmentBean.message)
                strings.add(assignmentBean.level)
                // The numeric floor gets the floor suffix, so floor 5 becomes "5层".
                strings.add(assignmentBean.metadata.floor.toString() + "层")
                // 运行方向
                when (assignmentBean.metadata.direction) {
                    "0" -> strings.add("停止")
                    "1" -> strings.add("上行")
                    "2" -> strings.add("下行")
                    else -> strings.add("")
                }
                // 服务模式
                when (assignmentBean.metadata.cur_service_mode) {
                    "0" -> strings.add("停止")
                    "1" -> strings.add("正常")
                    "2" -> strings.add("检修")
                    else -> strings.add("")
                }
                // 轿厢运行状态
                when (assignmentBean.metadata.car_operation_status) {
                    "0" -> strings.add("停止")
                    "1" -> strings.add("运行")
                    else -> strings.add("")
                }
                // 是否在开锁区域
                when (assignmentBean.metadata.unlocking_area) {
                    "0" -> strings.add("开锁区域")
                    "1" -> strings.add("非开锁区域")
                    else -> strings.add("")
                }
                // 轿厢是否有人
                when (assignmentBean.metadata.person) {
                    "0" -> strings.add("无人")
                    "1" -> strings.add("有人")
                    else -> strings.add("")
                }
                // 关门到位
                when (assignmentBean.metadata.close_door_in_place) {
                    "0" -> strings.add("无关门信号")
                    "1" -> strings.add("关门信号到位")
                    else -> strings.add("")
                }
                // 轿门状态
                when (assignmentBean.metadata.car_door_status) {
                    "0" -> strings.add("没有锁止")
                    "1" -> strings.add("锁止")
                    else -> strings.add("")
                }
                // 厅门状态
                when (assignmentBean.metadata.hall_door_status) {
                    "0" -> strings.add("没有锁止")
                    "1" -> strings.add("锁止")
                    else -> strings.add("")
                }
                // Both timestamps are parsed with the ISO pattern that ends in a literal Z and
                // converted by CommonUtils.getUTCToCST.
                strings.add(CommonUtils.getUTCToCST(assignmentBean.eventDate, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"))
                strings.add(CommonUtils.getUTCToCST(assignmentBean.receivedDate, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"))

                dataList1.add(strings)
            }
        }
        return dataList1
    }

    /**
     * True only between sending an export request and handling its response; the token observer
     * reads it to choose the export branch.
     */
    private var exporting = false
    private fun initDatePicker() {
        datePopupWindow = DatePickerPopup(activity)
        val calendar = Calendar.getInstance() // 当前日期
        // 设置日期限制,这里的限制为当前年的前10年到后5年
        datePopupWindow.setMinDate(calendar.get(Calendar.YEAR) - 10, 0, 31)
        datePopupWindow.setMaxDate(calendar.get(Calendar.YEAR) + 5, 11, 31)
        datePopupWindow.setCurrentDate(calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE))

        datePopupWindow.setOnBottomSheetClickListener(object : DatePickerPopup.BottomSheetClickListener {
            override fun onDateSelected(calendar: Calendar) {
                com.orhanobut.logger.Logger.t(TAG).d("选择日期为：${calendar.get(Calendar.YEAR)} | ${calendar.get(Calendar.MONTH) + 1} | ${calendar.get(Calendar.DATE)}")
                // Calendar months are zero-based, hence the +1; the parts are not zero-padded
                // (month index 2, day 5 gives "-3-5"), which the lenient yyyy-MM-dd parse still
                // accepts.
                val timeString = "${calendar.get(Calendar.YEAR)}-" +
                        "${calendar.get(Calendar.MONTH) + 1}-${calendar.get(Calendar.DATE)}"
                val firstDate = dateFormat.parse(timeString)
                val nextDayCal = Calendar.getInstance()
                nextDayCal.time = firstDate
                // The next midnight is the end bound, so the request covers the whole picked day.
                nextDayCal.add(Calendar.DATE, 1)
                val secondDate: Date = nextDayCal.time

                val startDate = CommonUtils.getCSTToUTC(firstDate)
                val endDate = CommonUtils.getCSTToUTC(secondDate)
                // 记录当前导出的日期并格式化
                selectedDate = dateFormat.format(firstDate)
                CommonUtils.showLoadingProgress(activity, "开始导出excel数据...")
                exporting = true
                // Export asks for page 1 with its own dates and does not touch page, startTime or
                // endTime, so later list paging is unaffected.
                requestAssignments(1, 10000, startDate, endDate)
            }

            override fun onPartialDateSelected(calendar: Calendar, i: Int) {

            }
        })
    }

    /**
     * The view model's response comes back through the token LiveData observed in observeData, not
     * as a return value.
     */
    private fun requestAssignments(page: Int, pageSize: Int, startTime: String, endTime: String) {
        val params = RequestParams.params()
        params.put("page", page)
        params.put("pageSize", pageSize)

        // Filters are sent only as a pair; if either bound is empty, neither is sent.
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            params.put("startDate", startTime)
            params.put("endDate", endTime)
        }

        projectsViewModel.loadToken(deviceToken, params)
    }

    /**
     * Handles the top-bar range picker; the range stored here is reused by every later refresh and
     * load-more.
     */
    private fun initDateDialog() {
        dateDialog = DoubleDatePickerDialog(activity)
        dateDialog.setCallback(object : DoubleDatePickerDialog.OnDateSelectedListener {
            override fun onDateSelected(firstTime: String, secondTime: String) {
                titleView.text = "历史故障及事件"
                // 使用东八区时间
                startTime = CommonUtils.getCSTToUTC(dateFormat.parse(firstTime))
                val endCal = Calendar.getInstance()
                // One day is added to the second date so that the end bound is the next midnight
                // and the last chosen day is fully included.
                endCal.time = dateFormat.parse(secondTime)
                endCal.add(Calendar.DATE, 1)
                endTime = CommonUtils.getCSTToUTC(endCal.time)

                // A new range always starts over from page 1 and replaces the list.
                loadingMore = false
                page = 1
                requestAssignments(page, pageSize, startTime, endTime)
            }
        })
    }

}
