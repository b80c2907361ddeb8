/*
 * Shows one elevator's archive screen. It reads the equipment code and a permissions flag from the
 * launching intent, asks ProjectsViewModel to load the elevator's details and its device bindings,
 * and fills the header and a 15-item menu grid from the two LiveData results as they arrive. Grid
 * labels come from titles, and icons come from one of four parallel arrays picked by whether a
 * screen code and a lower code are bound. The bind result also sets hasCamera and hasLowerCode,
 * which gate the video, intercom and warning entries. Each time the screen resumes, a login runs
 * on a single background thread and saves the returned token to preferences.
 */
package com.zt.ztmaintenance.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.orhanobut.logger.Logger
import com.sitewhere.rest.a.c
import com.sitewhere.spi.a
import com.zt.ztlibrary.View.AlwaysMarqueeTextView
import com.zt.ztlibrary.View.RoundCornerBtn
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.View.TopBarSwich.TopBarSwitch
import com.zt.ztmaintenance.Beans.ElevatorInfoBean
import com.zt.ztmaintenance.Beans.EquipmentBindBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils
import com.zt.ztmaintenance.Utils.SharePreUtils
import com.zt.ztmaintenance.View.adapters.GridMenuAdapter2
import com.zt.ztmaintenance.ViewModels.ProjectsViewModel
import com.zt.ztmaintenance.activity.contacts.UrgentIncomingActivity
import com.zt.ztmaintenance.activity.elevatorInspection.ElevatorInspectionRecordsActivity
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/**
 * Implements View.OnClickListener only for the status button, whose listener is set to this
 * activity during setup.
 */
class ElevatorArchivesActivity : BaseActivity(), View.OnClickListener {
    private val TAG = "ElevatorArchivesActivity"
    /**
     * Icons used when permissions are granted and both a screen code and a lower code are bound.
     * Each icon array is kept in the same order and length as titles (15 entries), so a new title
     * needs a matching entry in all four arrays.
     */
    private val iconsActive = intArrayOf(R.drawable.icon_change_accessory,//0
            R.drawable.icon_videosurveillance,//1
            R.drawable.icon_visualintercom,//2
            R.drawable.icon_maintain,//3
            R.drawable.icon_maintenancerecord,//4
            R.drawable.icon_changeaccessory,//5
            R.drawable.icon_other,//6
            R.drawable.icon_alarmrecord_,//7
            R.drawable.icon_alarmrecord,//8 告警记录
            R.drawable.icon_rescue_archives,//9 救援任务档案
            R.drawable.icon_inspection_record,//10 巡检记录
            R.mipmap.icon_on_site_inspection_zl,//11 统计信息
            R.drawable.icon_change_accessory, //12 运行记录
            R.drawable.icon_alarmrecord_,//13 故障统计
            R.mipmap.icon_self_check_zl//14 故障及事件
    )
    /**
     * Differs from iconsActive only at positions 1 and 2 (video and intercom), which use blank
     * icons. Used when no screen code is bound but a lower code is, or when permissions are
     * missing and a lower code is bound.
     */
    private val iconsInactive = intArrayOf(R.drawable.icon_change_accessory,//0 注册登记卡
            R.drawable.icon_videosurveillance_blank,//1
            R.drawable.icon_visualintercom_blank,//2
            R.drawable.icon_maintain,//3
            R.drawable.icon_maintenancerecord,//4
            R.drawable.icon_changeaccessory,//5
            R.drawable.icon_other,//6
            R.drawable.icon_alarmrecord_,//7
            R.drawable.icon_alarmrecord,//8 告警记录
            R.drawable.icon_rescue_archives,//9 救援任务档案
            R.drawable.icon_inspection_record,//10 巡检记录
            R.mipmap.icon_on_site_inspection_zl,//11 统计信息
            R.drawable.icon_change_accessory, //12 运行记录
            R.drawable.icon_alarmrecord_,//13 故障统计
            R.mipmap.icon_self_check_zl//14 故障及事件
    )
    /**
     * Like iconsInactive but also blank at position 8. Used when neither code is bound, and
     * whenever permissions are missing and no lower code is bound.
     */
    private val iconsInactiveAlarm = intArrayOf(R.drawable.icon_change_accessory,//0 注册登记卡
            R.drawable.icon_videosurveillance_blank,//1
            R.drawable.icon_visualintercom_blank,//2
            R.drawable.icon_maintain,//3
            R.drawable.icon_maintenancerecord,//4
            R.drawable.icon_changeaccessory,//5
            R.drawable.icon_other,//6
            R.drawable.icon_alarmrecord_,//7
            R.drawable.icon_alarmrecord_blank,//8 告警记录
            R.drawable.icon_rescue_archives,//9 救援任务档案
            R.drawable.icon_inspection_record,//10 巡检记录
            R.mipmap.icon_on_site_inspection_zl,//11 统计信息
            R.drawable.icon_change_accessory, //12 运行记录
            R.drawable.icon_alarmrecord_,//13 故障统计
            R.mipmap.icon_self_check_zl//14 故障及事件
    )
    /**
     * Like iconsActive but blank at position 8. Used when a screen code is bound but no lower
     * code.
     */
    private val iconsActiveAlarm = intArrayOf(R.drawable.icon_change_accessory,//0 注册登记卡
            R.drawable.icon_videosurveillance,//1
            R.drawable.icon_visualintercom,//2
            R.drawable.icon_maintain,//3
            R.drawable.icon_maintenancerecord,//4
            R.drawable.icon_changeaccessory,//5
            R.drawable.icon_other,//6
            R.drawable.icon_alarmrecord_,//7
            R.drawable.icon_alarmrecord_blank,//8 告警记录
            R.drawable.icon_rescue_archives,//9 救援任务档案
            R.drawable.icon_inspection_record,//10 巡检记录
            R.mipmap.icon_on_site_inspection_zl,//11 统计信息
            R.drawable.icon_change_accessory, //12 运行记录
            R.drawable.icon_alarmrecord_,//13 故障统计
            R.mipmap.icon_self_check_zl//14 故障及事件
    )
    /**
     * The click handler matches on these exact strings, so a label changed here without changing
     * its branch below leaves that entry doing nothing.
     */
    private val titles = arrayOf("注册登记卡", "视频监控", "可视对讲", "维修档案", "维保档案", "其它任务档案", "更换配件档案", "报警记录", "告警记录", "救援任务档案", "巡检记录", "统计信息", "运行记录", "故障统计", "故障及事件")
    private lateinit var activity: Activity
    private lateinit var adapter: GridMenuAdapter2
    private lateinit var projectsViewModel: ProjectsViewModel
    /**
     * Holds the labels under "text" and the current icon array under "icon". It is cleared and
     * refilled on each bind update, before a fresh adapter is built.
     */
    private var gridData = ArrayMap<String, Any>()
    private lateinit var elevatorInfoBean: ElevatorInfoBean
    private lateinit var bindBean: EquipmentBindBean
    /**
     * Set from the "elev_equipment_code" extra during setup, then passed to both loads and to most
     * target screens.
     */
    private var equipmentCode = ""
    /**
     * Filled from the elevator details and forwarded to the intercom screen; it stays empty until
     * those details arrive.
     */
    private var address = ""
    /**
     * Comes from the "permissions" extra, defaulting to true. When false, the video and intercom
     * entries only show a toast, and the grid uses the blank video and intercom icons.
     */
    private var hasPermissions = true
    /**
     * Becomes true only when bind data arrives with a non-empty lower code; the warning-records
     * entry checks it.
     */
    private var hasLowerCode = false
    /**
     * Starts true, so video and intercom are not blocked by this flag before bind data arrives.
     * The bind observer sets it from whether screen_code is empty, but only when hasPermissions is
     * true.
     */
    private var hasCamera = true
    /**
     * One thread runs the logins started in onResume, so repeated resumes queue one after another
     * instead of overlapping.
     */
    private val executor = Executors.newSingleThreadExecutor()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_elevator_archives)
        // This call does the whole screen setup: top bar, intent extras, observers, data loads and
        // the grid.
        registerLoginOutReceiver()
    }

    private fun registerLoginOutReceiver() {
        // Set first because the adapter and every Intent below use it as their Context.
        activity = this
        val topBarSwitch = findViewById<TopBarSwitch>(R.id.topBar)
        // Left click closes only this screen. The back callback finishes every activity above
        // HomeActivity and keeps HomeActivity itself.
        val titleView = topBarSwitch.inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(v: View) {
                finish()
            }

            override fun onBackClick(view: View) {
                ActivityUtils.finishToActivity(HomeActivity::class.java, false)
            }
        })
        titleView.text = "电梯档案"
        titleView.setTextColor(resources.getColor(R.color.white))
        // The first two returned icon maps become the back and home icons. The !! lookups throw if
        // an "icon" entry is missing.
        val btn = topBarSwitch.inflateIcons(intArrayOf(1, 0, 0, 1))
        btn[0]["icon"]!!.setBackgroundResource(R.drawable.icon_back)
        topBarSwitch.setBottomLineVisibility(View.GONE)
        btn[1]["icon"]!!.apply {
            setBackgroundResource(R.drawable.icon_home)
            //设置点击区域
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        equipmentCode = intent.getStringExtra("elev_equipment_code")
        hasPermissions = intent.getBooleanExtra("permissions", true)
        projectsViewModel = ViewModelProviders.of(this)[ProjectsViewModel::class.java]
        findViewById<RoundCornerBtn>(R.id.elevator_status).setOnClickListener(this)
        // Registers observers for both LiveData streams before the two loads start. LiveData hands
        // the latest value to an observer once the activity is started, so each result is shown
        // whichever finishes first.
        showForceLogoutDialog()
        projectsViewModel.loadElevatorInfo(equipmentCode)
        projectsViewModel.loadEquipmentBind(equipmentCode)
        //填数据
        gridData.put("text", titles)
        gridData.put("icon", iconsInactive)
        adapter = GridMenuAdapter2(activity, gridData)
        val gridView = findViewById<GridView>(R.id.gr_elevator_archives)
        gridView.adapter = adapter
        //页面跳转
        findViewById<GridView>(R.id.gr_elevator_archives).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                when (titles[position]) {
                    "注册登记卡" -> {
                        // Ignored on a fast double tap. It is also ignored before the details
                        // load, since elevatorInfoBean is lateinit and unset until then.
                        if (!CommonUtils.isFastDoubleClick()) {
                            if (this@ElevatorArchivesActivity::elevatorInfoBean.isInitialized) {
                                startActivity(Intent(activity, ElevatorDataActivity::class.java).putExtra("elevatorInfoBean", elevatorInfoBean as Serializable))
                            }
                        }
                    }
                    "维修档案" -> {
                        startActivity(Intent(activity, MaintainRecordsActivity::class.java)
                                .putExtra("elev_equipment_code", equipmentCode)
                                .putExtra("type", "maintain"))
                    }
                    "维保档案" -> {
                        startActivity(Intent(activity, MaintainRecordsActivity::class.java)
                                .putExtra("elev_equipment_code", equipmentCode)
                                .putExtra("type", "maintenance"))
                    }
                    "其它任务档案" -> {
                        startActivity(Intent(activity, MaintainRecordsActivity::class.java)
                                .putExtra("elev_equipment_code", equipmentCode)
                                .putExtra("type", "other"))
                    }
                    "更换配件档案" -> {
                        startActivity(Intent(activity, AccessoryRecordsActivity::class.java)
                                .putExtra("elev_equipment_code", equipmentCode))
                    }
                    "视频监控" -> {
                        // Both flags must hold. Otherwise a toast names each missing one (both can
                        // show) and nothing opens. Even with both true, nothing opens on a fast
                        // double tap or before bind data has arrived.
                        if (hasPermissions && hasCamera) {
                            if (!CommonUtils.isFastDoubleClick() && this@ElevatorArchivesActivity::bindBean.isInitialized) {
                                startActivity(Intent(activity, LookElevatorActivity::class.java)
                                        .putExtra("elev_equipment_code", equipmentCode)
                                        .putExtra("lower_code", bindBean.lower_code))
                            }
                        } else {
                            if (!hasPermissions) {
                                ToastUtils.showShort("您不具备权限!")
                            }
                            if (!hasCamera) {
                                ToastUtils.showShort("未绑定摄像机!")
                            }
                            return
                        }
                    }
                    "可视对讲" -> {
                        if (hasPermissions && hasCamera) {
                            if (!CommonUtils.isFastDoubleClick()) {
                                // CAMERA and RECORD_AUDIO must both already be granted; this code
                                // only checks them and never requests them.
                                if (PermissionUtils.isGranted(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
                                    startActivity(Intent(activity, UrgentIncomingActivity::class.java)
                                            .putExtra("elevEquipmentCode", equipmentCode).putExtra("address", address))
                                } else {
                                    ToastUtils.showShort("请设置相机,录音权限！")
                                    return
                                }
                            }
                        } else {
                            if (!hasPermissions) {
                                ToastUtils.showShort("您不具备权限!")
                            }
                            if (!hasCamera) {
                                ToastUtils.showShort("未绑定摄像机!")
                            }
                            return
                        }
                    }
                    "报警记录" -> {
                        startActivity(Intent(activity, AlarmRecordsActivity::class.java)
                                .putExtra("elev_equipment_code", equipmentCode)
                                .putExtra("type", "alarm"))
                    }
                    "告警记录" -> {
                        // Opens the same screen as the alarm records, with type "early_warning"
                        // instead of "alarm", and only when a lower code is bound.
                        if (hasLowerCode) {
                            startActivity(Intent(activity, AlarmRecordsActivity::class.java)
                                    .putExtra("elev_equipment_code", equipmentCode)
                                    .putExtra("type", "early_warning"))
                        } else {
                            ToastUtils.showShort("未绑定下位机!")
                            return
                        }
                    }
                    "救援任务档案" -> {
                        startActivity(Intent(activity, MaintainRecordsActivity::class.java)
                                .putExtra("elev_equipment_code", equipmentCode)
                                .putExtra("type", "rescue"))
                    }
                    "巡检记录" -> {
                        startActivity(Intent(activity, ElevatorInspectionRecordsActivity::class.java)
                                .putExtra("elev_equipment_code", equipmentCode)
                                .putExtra("type", "rescue"))
                    }
                    "统计信息" -> if (this@ElevatorArchivesActivity::bindBean.isInitialized) {
                        startActivity(Intent(activity, ElevatorStatisticsActivity::class.java)
                                .putExtra("lower_code", bindBean.lower_code)
                                .putExtra("elev_equipment_code", equipmentCode))
                    }
                    "运行记录" -> if (this@ElevatorArchivesActivity::bindBean.isInitialized) {
                        startActivity(Intent(activity, MeasurementRecordsActivity::class.java)
                                .putExtra("lower_code", bindBean.lower_code))
                    }
                    "故障统计" -> {
                        startActivity(Intent(activity, ElevatorFaultStatisticsActivity::class.java)
                                .putExtra("elev_equipment_code", equipmentCode))
                    }
                    "故障及事件" -> if (this@ElevatorArchivesActivity::bindBean.isInitialized) {
                        startActivity(Intent(activity, ElevatorFaultsAndEventsActivity::class.java)
                                .putExtra("lower_code", bindBean.lower_code))
                    }
                }
            }
        }
    }

    /**
     * Logs in again on every resume, so coming back to the screen refreshes the stored token.
     */
    override fun onResume() {
        super.onResume()
        loginSiteWhere()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the executor from accepting new logins; one already queued or running is allowed
        // to finish.
        executor.shutdown()
    }

    override fun onClick(v: View?) {
        // The toast covers a tap made before bind data has arrived, when bindBean is still unset.
        if (this::bindBean.isInitialized) {
                startActivity(Intent(activity, ElevatorStatusActivity::class.java)
                        .putExtra("lower_code", bindBean.lower_code)
                        .putExtra("elev_equipment_code", equipmentCode))
        } else {
            ToastUtils.showShort("获取下位机编号错误！")
        }
    }

    /**
     * Registers the two lifecycle-bound observers that fill the screen from the loaded details and
     * bindings.
     */
    @SuppressLint("SetTextI18n", "SimpleDateFormat")
    private fun showForceLogoutDialog() {
        projectsViewModel.getElevatorInfoLiveData().observe(this, Observer<ElevatorInfoBean> {
            elevatorInfoBean = it
            // Joins the detail address and the unit code with no separator.
            findViewById<AlwaysMarqueeTextView>(R.id.shebei_location).text = it.elev_detail_address + it.elev_unit_code
            address = it.elev_detail_address
            findViewById<AlwaysMarqueeTextView>(R.id.tvProjectName).text = it.project_name
            findViewById<TextView>(R.id.tvUnitCode).text = it.elev_unit_code
            findViewById<TextView>(R.id.tvFloor).text = it.elev_floor
            findViewById<AlwaysMarqueeTextView>(R.id.tvMadeCompany).text = it.elev_made_company
            findViewById<AlwaysMarqueeTextView>(R.id.tvBreed).text = it.elev_equipment_breed
            findViewById<TextView>(R.id.tvModel).text = it.elev_model

            // The service-years row appears only when a start date exists. The date must be in
            // yyyy-MM-dd form, or parse throws, and nothing here catches that.
            if (!TextUtils.isEmpty(it.start_user_date)) {
                findViewById<LinearLayout>(R.id.llUserDate).visibility = View.VISIBLE
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                val date = simpleDateFormat.parse(it.start_user_date)
                val calendar = Calendar.getInstance()
                calendar.time = date
                val startYear = calendar[Calendar.YEAR]
                val datenow = Date()
                val endCalendar = Calendar.getInstance()
                endCalendar.time = datenow
                // Counts calendar years only. A start two calendar years before the current one
                // gives 2 regardless of month, and a start in the current year gives 0, which is
                // shown as 1.
                val yearsBetween = endCalendar[Calendar.YEAR] - startYear
                val year = if (yearsBetween != 0) {
                    yearsBetween
                } else {
                    1
                }
                findViewById<TextView>(R.id.tvUserDate).text = "$year 年"
            } else {
                findViewById<LinearLayout>(R.id.llUserDate).visibility = View.GONE
            }
        })
        projectsViewModel.getEquipmentBindLiveData().observe(this, Observer<EquipmentBindBean> {
            bindBean = it
            // A non-empty lower code shows the status button and the lower-code row in blue and
            // sets hasLowerCode. Otherwise both are hidden, and the code reads as unbound in red.
            if (!TextUtils.isEmpty(bindBean?.lower_code)) {
                findViewById<RoundCornerBtn>(R.id.elevator_status).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll4).visibility = View.VISIBLE
                findViewById<TextView>(R.id.lower_code).text = bindBean.lower_code
                findViewById<TextView>(R.id.lower_code).setTextColor(resources.getColor(R.color.main_color_blue))
                hasLowerCode = true
            } else {
                findViewById<RoundCornerBtn>(R.id.elevator_status).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll4).visibility = View.GONE
                findViewById<TextView>(R.id.lower_code).text = "未绑定"
                findViewById<TextView>(R.id.lower_code).setTextColor(resources.getColor(R.color.main_color_red))
                hasLowerCode = false
            }
            // The screen code row follows the same pattern. Its emptiness also decides hasCamera
            // and the icon set below.
            if (!TextUtils.isEmpty(bindBean.screen_code)) {
                findViewById<LinearLayout>(R.id.ll5).visibility = View.VISIBLE
                findViewById<TextView>(R.id.screenCode).text = bindBean.screen_code
                findViewById<TextView>(R.id.screenCode).setTextColor(this.resources.getColor(R.color.main_color_blue))
            } else {
                findViewById<TextView>(R.id.screenCode).text = "未绑定"
                findViewById<LinearLayout>(R.id.ll5).visibility = View.GONE
                findViewById<TextView>(R.id.screenCode).setTextColor(this.resources.getColor(R.color.main_color_red))
            }
            // The comfort code row follows the same pattern and affects nothing else.
            if (!TextUtils.isEmpty(bindBean?.comfort_code)) {
                findViewById<LinearLayout>(R.id.ll6).visibility = View.VISIBLE
                findViewById<TextView>(R.id.comfort_code).text = bindBean.comfort_code
                findViewById<TextView>(R.id.comfort_code).setTextColor(this.resources.getColor(R.color.main_color_blue))
            } else {
                findViewById<LinearLayout>(R.id.ll6).visibility = View.GONE
                findViewById<TextView>(R.id.comfort_code).text = "未绑定"
                findViewById<TextView>(R.id.comfort_code).setTextColor(this.resources.getColor(R.color.main_color_red))
            }
            // Traced examples: with permissions, screen_code "" and lower_code "L1" give
            // iconsInactive and hasCamera false. Screen_code "S1" and lower_code "" give
            // iconsActiveAlarm and hasCamera true. Without permissions only the lower code
            // matters, and hasCamera keeps its previous value.
            if (hasPermissions) {
                gridData.clear()
                gridData.put("text", titles)
                if (TextUtils.isEmpty(bindBean?.screen_code)) {
                    if (!TextUtils.isEmpty(bindBean?.lower_code)) {
                        gridData.put("icon", iconsInactive)
                    } else {
                        gridData.put("icon", iconsInactiveAlarm)
                    }
                    hasCamera = false
                    rebuildAdapter()
                } else {
                    if (!TextUtils.isEmpty(bindBean?.lower_code)) {
                        gridData.put("icon", iconsActive)
                    } else {
                        gridData.put("icon", iconsActiveAlarm)
                    }
                    hasCamera = true
                    rebuildAdapter()
                }
            } else {
                gridData.clear()
                gridData.put("text", titles)
                if (!TextUtils.isEmpty(bindBean?.lower_code)) {
                    gridData.put("icon", iconsInactive)
                } else {
                    gridData.put("icon", iconsInactiveAlarm)
                }
                rebuildAdapter()
            }
        })
    }

    private fun rebuildAdapter() {
        // A new adapter is built on every call instead of updating the old one, so it picks up the
        // current gridData contents.
        adapter = GridMenuAdapter2(activity, gridData)
        findViewById<GridView>(R.id.gr_elevator_archives).adapter = adapter
        adapter.notifyDataSetChanged()
    }

    /**
     * Its call() is invoked directly on the executor thread rather than submitted, so the
     * connection runs synchronously there.
     */
    private class SiteWhereLoginTask(
            private val schema: String, private val hostname: String, private val port: Int
            , private val username: String, private val password: String
    ) : Callable<a> {
        /**
         * Any exception thrown while connecting propagates out of call() to the caller's catch
         * block.
         */
        override fun call(): a {
            return connect()
        }

        private fun connect(): a {
            val ezClient = c.a()
                    .a(schema, hostname, port)
                    .a(username, password)
                    .a()
            // 连接报错会抛异常
            ezClient.b()
            return ezClient
        }
    }

    private fun loginSiteWhere() {
        // The whole body runs off the main thread, which is why the failure toast is posted back
        // through runOnUiThread.
        executor.execute {
        try {
            val client = SiteWhereLoginTask("http", "iot.example", 9090, "YOUR_USERNAME", "YOUR_PASSWORD").call()
            // The result is cast to c to read the token. An empty token is neither logged nor
            // stored, which leaves any earlier saved token in place.
            if (client != null) {
                val clusterToken = (client as c).n()
                if (!TextUtils.isEmpty(clusterToken)) {
                    Logger.t(TAG).d("sitWhere登录成功:${CommonUtils.getUTCTime()}")
                    SharePreUtils.setSWToken(clusterToken)
                }
            }
        } catch (e: Exception) {
            // Any exception, including a failed connection, shows its text in a long toast and is
            // logged. No retry happens until the next resume.
            runOnUiThread { ToastUtils.showLong(e.toString()) }
            Logger.t(TAG).d("sitWhere登录失败:$e")
        }
        }
    }
}
