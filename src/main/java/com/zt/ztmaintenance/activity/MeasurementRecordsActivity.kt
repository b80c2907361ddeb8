/*
 * Shows a paged list of one device's measurement records and exports a single day of them to an
 * .xls file that is then shared. The "lower_code" intent extra drives loadDeviceConfig; the config
 * response yields the device token, and every records request then goes through loadMeasurement.
 * All measurement responses arrive on one LiveData, and the exporting flag decides whether the
 * next response fills the list or becomes the export. The paging fields page and loadMore, the
 * date range fields, and exporting are shared between the pickers, the refresh handlers and
 * handleMeasurement, so each trigger resets them before sending a request.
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
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.Observer

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ToastUtils
import com.zt.ztlibrary.View.DatePickerPopup
import com.zt.ztlibrary.View.DoubleDatePickerDialog
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztmaintenance.Beans.SiteWhereDeviceInfoBean
import com.zt.ztmaintenance.Beans.SiteWhereMeasurementBean
import com.zt.ztmaintenance.MyApplication
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils
import com.zt.ztmaintenance.Utils.ExcelUtil
import com.zt.ztmaintenance.View.adapters.MeasurementRecordsListAdapter
import com.zt.ztmaintenance.ViewModels.ProjectsViewModel
import com.zt.ztmaintenance.request.RequestParams
import kotlinx.android.synthetic.main.activity_measurement_record.*

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * Hosts the record list, the date-range dialog used for browsing and the single-date popup used
 * for exporting.
 */
class MeasurementRecordsActivity : BaseActivity() {
    private lateinit var dateDialog: DoubleDatePickerDialog
    private lateinit var textView: TextView
    /**
     * Set by the export popup just before its request; handleMeasurement treats the next response
     * as export data and clears the flag.
     */
    private var exporting: Boolean = false
    private lateinit var mAct: Activity
    private var tag: String = "MeasurementRecordsActivity"
    /**
     * True means the next response is appended to records; false means it replaces them.
     */
    private var loadMore: Boolean = false
    private val pageSize = 20
    /**
     * One-based page number, reset to 1 by refresh and by a new range, and incremented by
     * load-more.
     */
    private var page = 1
    private val records: ArrayList<SiteWhereMeasurementBean.ResultsBean> = arrayListOf()
    private lateinit var adapter: MeasurementRecordsListAdapter
    private lateinit var projectsViewModel: ProjectsViewModel
    private lateinit var deviceInfoBean: SiteWhereDeviceInfoBean
    private var lowerCode: String = ""
    /**
     * Stays empty until handleDeviceConfig fills it, so requests sent before then carry an empty
     * token.
     */
    private var deviceToken: String = ""
    /**
     * Together with endDate, this holds the converted range from the range dialog; while either is
     * empty, requests carry no date filter.
     */
    private var startDate: String = ""
    private var endDate: String = ""
    /**
     * Parses the picker strings and formats the day used in the export file name.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")
    private lateinit var datePopupWindow: DatePickerPopup
    private var exportDate: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_measurement_record)
        // Despite its name, this call performs all of the screen's setup.
        registerLoginOutReceiver()
    }

    private fun registerLoginOutReceiver() {
        mAct = this
        // The onBackClick callback opens dateDialog, which initDateDialog creates later in this
        // same method, before any click can reach it.
        textView = topBar.inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(view: View?) {
                this@MeasurementRecordsActivity.finish()
            }

            override fun onBackClick(view: View?) {
                dateDialog.show()
            }

        })
        textView.text = "今日运行记录"
        textView.setTextColor(ContextCompat.getColor(mAct, R.color.FC33))
        val icons = topBar.inflateIcons(intArrayOf(1, 0, 0, 1))
        // Entries 0 and 1 of the returned list must each hold an "icon" view, or the !! throws.
        icons[0]["icon"]!!.let {
            it.setBackgroundResource(R.drawable.icon_back_bule)
        }
        icons[1]["icon"]!!.let {
            it.setBackgroundResource(R.drawable.icon_date)
            it.setTextColor(resources.getColor(R.color.main_color_blue))
            it.textSize =  15F
            it.setPadding(35,9,35,9)
            it.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            it.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        lowerCode = intent.getStringExtra("lower_code") ?: ""
        projectsViewModel = ViewModelProviders.of(this).get(ProjectsViewModel::class.java)
        // A refresh keeps the current date range and reloads only the first page.
        swipeRefreshView.setOnRefreshListener {
            loadMore = false
            page = 1
            sendRecordsRequest(page, pageSize, startDate, endDate)
        }
        swipeRefreshView.setOnLoadMoreListener {
            loadMore = true
            // advances the counter, then requests the new page
            sendRecordsRequest(++page, pageSize, startDate, endDate)
        }
        adapter = MeasurementRecordsListAdapter(mAct, records)
        listView.adapter = adapter
        listView.setEmptyView(emptyView)
        // Despite its name, this registers the config, measurement and error observers.
        showForceLogoutDialog()
        if (!TextUtils.isEmpty(lowerCode)) {
            projectsViewModel.loadDeviceConfig(lowerCode)
        }else {
            swipeRefreshView.isRefreshing = false
        }
        initDateDialog()
        initDatePopup()
        btnExport.setOnClickListener {
            datePopupWindow.show(root, hideView)
        }
    }

    /**
     * Both dates must be non-empty for either to be sent. For example, a start date with an empty
     * end date produces an unfiltered request.
     */
    private fun sendRecordsRequest(page: Int, pageSize: Int, startDate: String, endDate: String) {
        val params = RequestParams.params()
        params["page"] = page
        params["pageSize"] = pageSize
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            params["startDate"] = startDate
            params["endDate"] = endDate
        }
        projectsViewModel.loadMeasurement(
            deviceToken,
            params
        )
    }

    private fun showForceLogoutDialog() {
        projectsViewModel.getDeviceConfigLiveData().observe(this, Observer {
            handleDeviceConfig(it)
        })
        projectsViewModel.getMeasurementLiveData().observe(this, Observer {
            handleMeasurement(it)
        })
        projectsViewModel.getErrorMessageLiveData().observe(this, QueryFailObserver)
    }

    /**
     * Parses the config JSON with the application's Gson. Only when an assignment exists does it
     * store its token and request the first page with the current range, which is unfiltered at
     * start.
     */
    private fun handleDeviceConfig(it: String?) {
        deviceInfoBean = MyApplication.getInstance().gson.fromJson(
            it,
            SiteWhereDeviceInfoBean::class.java
        )
        if (deviceInfoBean != null && deviceInfoBean.assignment != null) {
            deviceToken = deviceInfoBean.assignment.token
            sendRecordsRequest(
                1,
                pageSize,
                startDate,
                endDate
            )
        }
    }

    /**
     * Routes one response either to export or to the list. In both paths, results must be non-null
     * or the !! throws.
     */
    private fun handleMeasurement(it: SiteWhereMeasurementBean) {
        if (exporting) {
            val list = ArrayList<SiteWhereMeasurementBean.ResultsBean>()
            list.addAll(it.results!!)
            if (list.size > 0) {
                exportExcel(list)
            } else {
                CommonUtils.dismissLoadingProgress()
                ToastUtils.showShort("当日暂无数据")
            }
            // Cleared in both export outcomes, so a later refresh or load-more response goes back
            // to the list.
            exporting = false
        } else {
            // The export branch leaves the spinner and records untouched.
            swipeRefreshView.isRefreshing = false
            if (!loadMore) {
                records.clear()
            }
            records.addAll(it.results!!)
            adapter.notifyDataSetChanged()
        }
        // Visibility follows the browsed list, not the export result, so an export attempt never
        // hides the button.
        if (records.size > 0) {
            btnExport.visibility = View.VISIBLE
        } else {
            btnExport.visibility = View.GONE
        }
    }

    /**
     * The range dialog switches the title to history mode and reloads from page 1 for the chosen
     * days.
     */
    private fun initDateDialog() {
        dateDialog = DoubleDatePickerDialog(mAct)
        dateDialog.setCallback(object : DoubleDatePickerDialog.OnDateSelectedListener {
            override fun onDateSelected(
                beginDate: String,
                endDate: String
            ) {
                textView.text = "历史运行记录"
                this@MeasurementRecordsActivity.startDate =
                    CommonUtils.getCSTToUTC(dateFormat.parse(beginDate))
                val endCal = Calendar.getInstance()
                endCal.time = dateFormat.parse(endDate)
                // Moving the end one day forward makes the chosen end day inclusive. Picking the
                // same day twice gives a window from that day's midnight to the next midnight.
                endCal.add(Calendar.DAY_OF_MONTH, 1)
                this@MeasurementRecordsActivity.endDate =
                    CommonUtils.getCSTToUTC(endCal.time)
                page = 1
                // Replace rather than append, so rows from the previous range disappear.
                loadMore = false
                sendRecordsRequest(
                    page,
                    pageSize,
                    startDate,
                    this@MeasurementRecordsActivity.endDate
                )
            }

        })
    }

    /**
     * Writes the rows to export/运行记录-<exportDate>.xls under ExcelUtil.getSDPath(), with four
     * header columns. Success opens a share chooser for the file; both outcomes dismiss the
     * loading dialog that the popup opened.
     */
    private fun exportExcel(list: ArrayList<SiteWhereMeasurementBean.ResultsBean>) {
        val headers =
            arrayOf("测量名称", "测量值", "测量时间", "上报时间")
        val exportDir = File(ExcelUtil.getSDPath().toString() + "/export")
        ExcelUtil.makeDir(exportDir)
        FileUtils.createOrExistsDir(exportDir)
        dateFormat.format(Date())
        val filePath =
            exportDir.toString() + "/运行记录-" + exportDate + ".xls"
        ExcelUtil.initExcel(
            filePath,
            headers
        )
        ExcelUtil.writeObjListToExcel(
            buildExcelRows(list),
            filePath, this,object : ExcelUtil.OnCallBack {
                override fun success() {
                    CommonUtils.dismissLoadingProgress()
                    val intent = Intent(Intent.ACTION_SEND)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果SDK版本>=24，即：Build.VERSION.SDK_INT >= 24
                        intent.putExtra(
                            Intent.EXTRA_STREAM,
                            FileProvider.getUriForFile(
                                mAct,
                                "com.zt.ztmaintenance.image_provider",
                                File(filePath)
                            )
                        ) //传输图片或者文件 采用流的方式
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)//注意：authority一定要清单中的provider里面的authorities 一致
                    } else {   //7.0以下使用原方法
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(File(filePath)))
                    }
                    intent.type = "application/vnd.ms-excel"   //分享的内容是文件类型
                    // Assigning flags discards the read grant added above, so the next line adds
                    // it again.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    mAct.startActivity(Intent.createChooser(intent, "分享文件"))
                }

                override fun fail() {
                    CommonUtils.dismissLoadingProgress()
                }

            }
        )
    }

    /**
     * Each row follows the headers: label, value, event time, received time. Known measurement
     * names get a Chinese label; others keep the raw name. A floor value of 3 becomes "3层".
     */
    private fun buildExcelRows(list: ArrayList<SiteWhereMeasurementBean.ResultsBean>): ArrayList<ArrayList<String>> {
        val rows: ArrayList<ArrayList<String>> = arrayListOf()
        for (item in list) {
            val row  = arrayListOf<String>()
            when (item.name) {
                "floor" -> {
                    row.run {
                        add("当前楼层")
                        add(item.value.toString() + "层")
                    }
                }
                "door_open" -> {
                    row.run {
                        add("开关门时间")
                        add(item.value.toString())
                    }
                }
                "braking_time" -> {
                    row.run {
                        add("制动时长")
                        add(item.value.toString())
                    }
                }
                "direction" -> {
                    row.run {
                        add("运行方向")
                        // A direction value other than 0, 1 or 2 adds no value cell, so that row
                        // holds three cells.
                        when (item.value) {
                            0 -> add("停层")
                            1 -> add("上行")
                            2 -> add("下行")
                            else -> {}
                        }
                    }
                }
                "acceleration_time" -> {
                    row.run {
                        add("加速时长")
                        add(item.value.toString())
                    }
                }
                else -> {
                    row.run {
                        add(item.name)
                        add(item.value.toString())
                    }
                }
            }

            row.run {
                // Both timestamps are read with the UTC ISO pattern and converted by
                // CommonUtils.getUTCToCST.
                add(CommonUtils.getUTCToCST(item.eventDate, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"))
                add(CommonUtils.getUTCToCST(item.receivedDate, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"))
            }

            rows.add(row)
        }

        return rows
    }

    /**
     * Sets up the export date picker. Calendar months are zero-based, so the bounds run from
     * January 31 ten years back to December 31 five years ahead, and the picker starts on today.
     */
    private fun initDatePopup() {
        datePopupWindow = DatePickerPopup(mAct)
        var calendar = Calendar.getInstance()
        datePopupWindow.setMinDate(calendar.get(Calendar.YEAR) - 10, 0, 31)
        datePopupWindow.setMaxDate(calendar.get(Calendar.YEAR) + 5, 11, 31)
        datePopupWindow.setCurrentDate(
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )
        datePopupWindow.setOnBottomSheetClickListener(object : DatePickerPopup.BottomSheetClickListener {
            override fun onDateSelected(date: Calendar) {
                com.orhanobut.logger.Logger.t(tag).d(
                    "选择日期为：" + date.get(Calendar.YEAR)
                        .toString() + " | " + (date.get(Calendar.MONTH) + 1).toString() + " | " + date.get(
                        Calendar.DAY_OF_MONTH
                    )
                )
                // Month and day are not zero-padded here; the yyyy-MM-dd parser still accepts
                // single-digit fields.
                val s = date.get(Calendar.YEAR)
                    .toString() + "-" + (date.get(Calendar.MONTH) + 1).toString() + "-" + date.get(
                    Calendar.DAY_OF_MONTH
                )
                val date1 = dateFormat.parse(s)
                val cal = Calendar.getInstance()
                cal.time = date1
                // As in the range dialog, the window runs from the chosen day's midnight to the
                // next day's midnight.
                cal.add(Calendar.DAY_OF_MONTH, 1)
                val date2 = cal.time
                val beginTime = CommonUtils.getCSTToUTC(date1)
                val endTime = CommonUtils.getCSTToUTC(date2)
                // Stored now because exportExcel names the file later, when the response arrives.
                exportDate = dateFormat.format(date1)
                CommonUtils.showLoadingProgress(mAct,"开始导出excel数据...")
                // One page of up to 10000 records for the day is requested. The flag makes
                // handleMeasurement export this response instead of showing it.
                exporting = true
                sendRecordsRequest(
                    1,
                    10000,
                    beginTime,
                    endTime
                )
            }

            // Picking only part of a date does nothing; export starts only on a complete date.
            override fun onPartialDateSelected(date: Calendar, index: Int) {
                //部分选择
            }
        })
    }
}
