/*
 * Shows one technician's tasks for a single month: a pie chart of task counts by category from the
 * PersonWorkloadListBean passed in the intent, and an expandable list of missions grouped by
 * category. showForceLogoutDialog attaches the missionList observer first.
 * registerLoginOutReceiver then works out the month's range from infoBean.date, builds the request
 * and asks MissionViewModel for the first category. Each response is labelled from the shared type
 * field and appended to dataList, and it triggers the next category's request. The four groups
 * therefore arrive one after another, and the adapter is updated once all four are in.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.blankj.utilcode.util.TimeUtils
import com.github.mikephil.charting.c.d
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.orhanobut.logger.Logger
import com.zt.ztlibrary.View.SwipeRefreshView
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.View.TopBarSwich.TopBarSwitch
import com.zt.ztlibrary.beans.MissionBean
import com.zt.ztlibrary.network.DeviceUtils
import com.zt.ztmaintenance.Beans.PersonWorkloadListBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils
import com.zt.ztmaintenance.View.adapters.UserWorkloadDetailExpandListAdapter
import com.zt.ztmaintenance.ViewModels.MissionViewModel
import com.zt.ztmaintenance.request.RequestParams
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

/**
 * 个人月工作量统计详情
 */
class UserMonthWorkloadDetailActivity : BaseActivity() {

    /**
     * Holds this activity; used as the context for the list adapter and for resolving slice
     * colours.
     */
    private lateinit var activity: Activity
    private lateinit var viewModel: MissionViewModel

    /**
     * Set from the intent extra "infoBean"; onCreate reads infoBean.date right after, so starting
     * this activity without that extra throws there.
     */
    private lateinit var infoBean: PersonWorkloadListBean
    private val tag = UserMonthWorkloadDetailActivity::class.java.simpleName

    //分页
    private val pageSize = 20
    private var startDate = ""
    private var endDate = ""

    private var keyword = ""
    private var searchText = ""
    /**
     * Category of the request in flight. The observer reads it to label each response, then
     * advances it 3, 1, 0, 2 and back to 3, which leaves it ready for the next refresh.
     */
    private var type = "3" //0 - 维保，1 - 维修，2其他类，3-救援
    /**
     * One map per category group: "parent" is the header text with its count and "child" the
     * MissionBean list. Only the maintenance group also carries "parentOverdue".
     */
    private val dataList = ArrayList<Map<String, Any>>()
    private lateinit var requestHeaderMap: Map<String, String>
    private lateinit var requestMap: MutableMap<String, Any>
    private lateinit var adapter: UserWorkloadDetailExpandListAdapter
    /**
     * Number of overdue maintenance missions, summed by processMissions and reset before each
     * reload.
     */
    private var overdueCount = 0

    /**
     * Passed as the field selector into RequestParams.getPageParams for every category request.
     */
    private val fields =
        DeviceUtils.toHexString(0, intArrayOf(8, 17).toList()) //请求的字段

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_month_workload_detail)
        activity = this
        viewModel = ViewModelProviders.of(this).get(MissionViewModel::class.java)
        // The left button closes the screen; the back callback does nothing.
        val topBar = findViewById<TopBarSwitch>(R.id.topBar).inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(v: View) {
                finish()
            }

            override fun onBackClick(v: View) {
            }
        })
        topBar.text = "技工月任务明细"
        if (intent.getSerializableExtra("infoBean") != null)
            infoBean = intent.getSerializableExtra("infoBean") as PersonWorkloadListBean

        // Registers the observer that chains the four category loads; it must be in place before
        // registerLoginOutReceiver issues the first request.
        showForceLogoutDialog()

        val chooseDate = findViewById<TextView>(R.id.chooseDate) as TextView
        chooseDate.text = infoBean.date

        setupPieChart()
        updatePieChart(infoBean)

        // Pull-to-refresh rebuilds the request and reloads all four categories; the spinner is
        // stopped only in the observer once four groups are collected.
        findViewById<SwipeRefreshView>(R.id.swipeRefreshView).setOnRefreshListener {
            registerLoginOutReceiver()
        }
        // The adapter is built on the same dataList, and setListData is called with it once all
        // groups are present.
        adapter = UserWorkloadDetailExpandListAdapter(activity, dataList)
        findViewById<ExpandableListView>(R.id.expandableListView).setAdapter(adapter)
        findViewById<ExpandableListView>(R.id.expandableListView).setEmptyView(
            findViewById<View>(
                R.id.emptyView
            )
        )
        // 只保持一个分组展开
        findViewById<ExpandableListView>(R.id.expandableListView).setOnGroupExpandListener { groupPosition ->
            val count = adapter.getGroupCount()
            for (i in 0..count) {
                if (groupPosition != i) {
                    findViewById<ExpandableListView>(R.id.expandableListView).collapseGroup(i)
                }
            }
        }
        registerLoginOutReceiver()
    }

    /**
     * Resets the collected groups and overdue count, then requests the current type; with type at
     * "3" this starts the rescue, repair, maintenance, other chain. Each category asks for page 1
     * with 100 rows, limited to the month from parseDateRange.
     */
    private fun registerLoginOutReceiver() {
        parseDateRange()
        requestHeaderMap = RequestParams.getCommonHeaderOfParam()
        requestMap = RequestParams.getPageParams(1, 100, fields)
        requestMap["start_time"] = startDate
        requestMap["end_time"] = endDate
        requestMap["task_status"] = "5"

        dataList.clear()
        overdueCount = 0
        viewModel.loadMissions(type, requestHeaderMap, requestMap)
    }

    // 依次加载救援、维修、维保、其它任务，四组都返回后刷新列表
    private fun showForceLogoutDialog() {
        // Each emission is one category's result, identified only by the current type value. Every
        // branch appends its group, and all but "2" request the next category. The "2" branch sets
        // type back to "3" without loading, which ends the chain.
        viewModel.missionList.observe(this, Observer { list ->
            val item = ArrayMap<String, Any>()
            when (type) {
                "0" -> { //维保
                    item["parent"] = "维保任务（" + list.size + "）"
                    // Overdue marking runs only for maintenance missions, before the count is
                    // copied into that group's header.
                    processMissions(list)
                    item["parentOverdue"] = overdueCount.toString()
                    item["child"] = (list as List<MissionBean>)
                    dataList.add(item)
                    type = "2"
                    viewModel.loadMissions(type, requestHeaderMap, requestMap)
                }
                "1" -> { //维修
                    item["parent"] = "维修任务（" + list.size + "）"
                    item["child"] = (list as List<MissionBean>)
                    dataList.add(item)
                    type = "0"
                    viewModel.loadMissions(type, requestHeaderMap, requestMap)
                }
                "2" -> { //其他类
                    item["parent"] = "其它任务（" + list.size + "）"
                    item["child"] = (list as List<MissionBean>)
                    dataList.add(item)
                    type = "3"
                }
                "3" -> { //救援
                    item["parent"] = "救援任务（" + list.size + "）"
                    item["child"] = (list as List<MissionBean>)
                    dataList.add(item)
                    type = "1"
                    viewModel.loadMissions(type, requestHeaderMap, requestMap)
                }
            }
            // Four entries means every category has arrived; only then is the refresh spinner
            // stopped and the adapter given the data.
            if (dataList.size == 4) {
                findViewById<SwipeRefreshView>(R.id.swipeRefreshView).isRefreshing = false
                adapter.setListData(dataList)
            }
        })
    }

    // 统计计划日期已过的任务并标记为逾期
    private fun processMissions(missionList: List<MissionBean>) {
        val pf = SimpleDateFormat("yyyy-MM-dd")
        for (bean in missionList) {
            // getTimeSpanByNow gives (plan time minus now) divided by one day, truncated toward
            // zero. A plan date of today at 00:00 checked at 15:00 gives -15 h / 24 h = 0, so it
            // is not overdue; yesterday's date gives -39 h / 24 h = -1, so it is.
            val dayDiff = TimeUtils.getTimeSpanByNow(TimeUtils.string2Millis(bean.task_plan_date, pf), 86400000)
            if (dayDiff < 0) {
                overdueCount++
                bean.isOverdue = true
            }
        }
    }

    /**
     * Turns infoBean.date, in yyyy-MM form, into the month's first and last bounds via
     * CommonUtils.getSingleMonthTime. Calendar.MONTH is zero-based, so a parsed month index of 2
     * is passed on as 3.
     */
    private fun parseDateRange() {
        val today = Calendar.getInstance()
        val sdf = SimpleDateFormat("yyyy-MM")
        val date = sdf.parse(infoBean.date)
        today.time = date
        val monthDataRange =
            CommonUtils.getSingleMonthTime(today[Calendar.YEAR], today[Calendar.MONTH] + 1)
        startDate = monthDataRange[0]
        endDate = monthDataRange[1]
        Logger.t(tag).d("startDate:$startDate | endDate:$endDate")
    }

    private fun setupPieChart() {
        //不使用百分比
        findViewById<PieChart>(R.id.pieChart).setUsePercentValues(false)

        //隐藏饼状图的描述
        findViewById<PieChart>(R.id.pieChart).getDescription().setEnabled(false)
        findViewById<PieChart>(R.id.pieChart).b(5f, 10f, 5f, 5f)

        //设置摩擦系数，0-1之间，值越小，惯性滚动距离越大
        findViewById<PieChart>(R.id.pieChart).setDragDecelerationFrictionCoef(0.95f)

        findViewById<PieChart>(R.id.pieChart).b(20f, 0f, 20f, 0f)

        //设置是否绘制中间空心圆
        findViewById<PieChart>(R.id.pieChart).setDrawHoleEnabled(true)

        //中间空心圆的颜色
        findViewById<PieChart>(R.id.pieChart).setHoleColor(Color.WHITE)

        //设置环形与中间空心圆之间环形的颜色
        findViewById<PieChart>(R.id.pieChart).setTransparentCircleColor(Color.WHITE)

        // 设置透明度
        findViewById<PieChart>(R.id.pieChart).setTransparentCircleAlpha(110)

        // Shown when updatePieChart returns early because all four counts are zero, since no data
        // is set in that case.
        findViewById<PieChart>(R.id.pieChart).setNoDataText("暂无任务数据")

        //中间圆的半径
        findViewById<PieChart>(R.id.pieChart).setHoleRadius(58f)

        //半透明环的半径
        findViewById<PieChart>(R.id.pieChart).setTransparentCircleRadius(61f)

        // 是否绘制饼状图中间的Text
        findViewById<PieChart>(R.id.pieChart).setDrawCenterText(false)

        //饼状图初始角度
        findViewById<PieChart>(R.id.pieChart).setRotationAngle(0f)

        //设置是否可以通过手势来进行旋转
        findViewById<PieChart>(R.id.pieChart).setRotationEnabled(false)

        findViewById<PieChart>(R.id.pieChart).setHighlightPerTapEnabled(true)

        // 设置图例
        val mLegend = findViewById<PieChart>(R.id.pieChart).getLegend()
        mLegend.setForm(Legend.LegendForm.EMPTY) //图例不显示形状
        mLegend.setEnabled(false) //禁用图例
    }

    /**
     * 根据各类任务数量更新饼状图
     * @param bean
     */
    fun updatePieChart(bean: PersonWorkloadListBean) {
        if (bean.rescuenum == 0 && bean.maintnum == 0 && bean.repairnum == 0 && bean.othernum == 0)
            return

        // The three lists are appended together, so index i of each refers to the same slice. Only
        // categories with a positive count get a slice, in the order rescue, maintenance, repair,
        // other. For example, rescuenum 0, maintnum 4, repairnum 2 and othernum 0 give (4, 维保) in
        // orange and (2, 维修) in green.
        val mList = ArrayList<Int>() //数据
        val xValues = ArrayList<String>() //各扇区的标签
        val color = ArrayList<Int>() //每个饼状图的颜色

        if (bean.rescuenum > 0) {
            mList.add(bean.rescuenum)
            xValues.add("救援")
            color.add(ContextCompat.getColor(activity, R.color.main_color_red))
        }
        if (bean.maintnum > 0) {
            mList.add(bean.maintnum)
            xValues.add("维保")
            color.add(ContextCompat.getColor(activity, R.color.main_color_orange))
        }
        if (bean.repairnum > 0) {
            mList.add(bean.repairnum)
            xValues.add("维修")
            color.add(ContextCompat.getColor(activity, R.color.main_color_green))
        }
        if (bean.othernum > 0) {
            mList.add(bean.othernum)
            xValues.add("其他")
            color.add(ContextCompat.getColor(activity, R.color.main_color_blue))
        }

        //PieEntry内参数为（数值，标签）
        val list = ArrayList<PieEntry>()
        for (i in 0 until mList.size) {
            list.add(PieEntry(mList[i].toFloat(), xValues[i]))
        }

        // 数据集的颜色与扇区、连线等样式
        val pieDataSet = PieDataSet(list, "")
        pieDataSet.c(3f)
        pieDataSet.d(5f)
        pieDataSet.a(color)
        pieDataSet.e(80f)
        pieDataSet.f(0.2f)
        pieDataSet.g(0.4f)

        //值显示在扇区外
        pieDataSet.a(PieDataSet.ValuePosition.OUTSIDE_SLICE)
        // pieData数据配置
        val pieData = PieData(pieDataSet)
        pieData.setValueFormatter(d())
        //设置值的大小
        pieData.setValueTextSize(11f)
        pieData.setValueTextColor(Color.BLACK)

        val pieChart = findViewById<PieChart>(R.id.pieChart)
        // Replaces any previous chart data; the invalidate call below triggers the redraw.
        pieChart.setData(pieData)

        //清除选中状态
        findViewById<PieChart>(R.id.pieChart).a(null)

        // 刷新
        findViewById<PieChart>(R.id.pieChart).invalidate()
    }
}
