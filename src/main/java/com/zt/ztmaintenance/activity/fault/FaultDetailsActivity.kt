/*
 * Shows one fault report, passed in as the "bean" extra, and lets the user either close it with a
 * written handling note or turn it into a maintenance task. Button clicks go through onClick to
 * two ViewModels, and every result comes back through the observers set up in observeViewModels.
 * The dispatch path is a chain: checkStatus, then the statusMessage observer stores taskId and
 * opens the urgency dialog, then completeMission, then the stringResult observer calls
 * submitReport with status "1", and finally detailResult closes the screen. The shared
 * isTaskDispatch flag tells submitReport and the detailResult observer which path is running.
 */
package com.zt.ztmaintenance.activity.fault

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.blankj.utilcode.util.ToastUtils
import com.zt.ztlibrary.View.TipDialog
import com.zt.ztlibrary.View.TipToast
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztmaintenance.Beans.FaultBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils
import com.zt.ztmaintenance.View.adapters.ImageGridAdapter
import com.zt.ztmaintenance.ViewModels.FaultReportViewModel
import com.zt.ztmaintenance.ViewModels.MissionViewModel
import com.zt.ztmaintenance.activity.BaseActivity
import com.zt.ztmaintenance.activity.mission.MissionDetailActivity
import com.zt.ztmaintenance.request.RequestParams
import kotlinx.android.synthetic.main.activity_fault_details.*
import org.json.JSONObject

class FaultDetailsActivity : BaseActivity() , View.OnClickListener{

    private val TAG: String = "FaultDetailsActivity"
    private lateinit var activity: Activity
    private lateinit var faultReportViewModel: FaultReportViewModel
    private lateinit var missionViewModel: MissionViewModel
    private lateinit var bean: FaultBean //报修详情对象
    /**
     * Copied from bean.failure_hendle_status; it selects which status panels are visible.
     */
    private var handleStatus = ""
    private var imageUrls: ArrayList<String> = arrayListOf() // 图片地址列表
    /**
     * Filled only by the statusMessage observer from its "maintStaffId" field; it stays "" until
     * then.
     */
    private var taskId = ""//任务id
    /**
     * Set by whichever button started the request, then read by submitReport and by the
     * detailResult observer.
     */
    private var isTaskDispatch: Boolean = false //是否是下达维修任务
    private var repairUrgentType = "" //维修类型
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is inflated first because registerLoginOutReceiver reads synthetic view
        // fields, which need it.
        setContentView(R.layout.activity_fault_details)
        registerLoginOutReceiver()
    }


    /**
     * Reads the intent, fills every view, wires the clicks and creates both ViewModels; observers
     * are attached last, once both lateinit ViewModels exist.
     */
    private fun registerLoginOutReceiver(){
        activity = this

        // The cast throws if the extra is absent, so callers must pass a FaultBean under "bean".
        bean = intent.getSerializableExtra("bean") as FaultBean
        handleStatus = bean.failure_hendle_status // 0：未处理 1：转维修 2：忽略

        val cha = intent.getStringExtra("type") // 0:未处理1和2:不可编辑
        // A missing "type" extra gives null, and null.equals("0") is false, so the note field ends
        // up read-only.
        etHandlerDesc.getInputContent().setEnabled(if (cha.equals("0")) true else false) // Enabled 设置属性为可获取状态

        val textView = topBar.inflateTextCenter(object : TopBarClickAdapter(){
            override fun onLeftClick(v: View) {
                finish()
            }

            override fun onBackClick(v: View) {}
        })
        textView.setText("故障详情")
        textView.setTextColor(resources.getColor(R.color.black))

        (topBar.inflateIcons(intArrayOf(1, 0, 0, 0)).get(0) as MutableMap<String, TextView>)["icon"]!!.setBackgroundResource(R.drawable.icon_back_bule)

        // A status other than "0", "1" or "2" matches no branch and keeps the layout's default
        // visibility.
        if (handleStatus.equals("0")){
            llStatus1.setVisibility(View.VISIBLE) // 显示
            llStatus2.setVisibility(View.GONE)
            llHandle.setVisibility(View.GONE)
        }else if (handleStatus.equals("1")){
            llStatus1.setVisibility(View.GONE)
            llStatus2.setVisibility(View.VISIBLE)
            llHandle.setVisibility(View.VISIBLE)
        }else if (handleStatus.equals("2")){
            llStatus1.setVisibility(View.GONE)
            llStatus2.setVisibility(View.GONE)
            llHandle.setVisibility(View.VISIBLE)
        }
        //报修信息
        reportTime.setText(bean.report_time)
        reportLocation.setText(bean.elev_failure_address)
        reportPerson.setText(bean.report_user_name)
        reportDescribe.setText(bean.failure_report_detail)
        //来源
        if (bean.failure_source_type.equals("1")){
            // Source codes outside "1" to "6" match no branch and leave the text as the layout set
            // it.
            reportSource.setText("维保")
        }else if(bean.failure_source_type.equals("2")){
            reportSource.setText("物业")
        }else if(bean.failure_source_type.equals("3")){
            reportSource.setText("监管 ")
        }else if(bean.failure_source_type.equals("4")){
            reportSource.setText("小程序")
        }else if(bean.failure_source_type.equals("5")){
            reportSource.setText("电话")
        }else if(bean.failure_source_type.equals("6")){
            reportSource.setText("其它")
        }
        //图片

        val imgList = bean.failuer_image_url.split(",").filter { it.isNotEmpty() }

        // Each non-empty comma-separated part becomes one grid cell, e.g. "a.jpg,b.jpg" gives two URLs.
        imageUrls.addAll(imgList)
        // The grid is read-only, so the delete callback is a no-op.
        val adapter = ImageGridAdapter(
            activity,
            imageUrls,
            false, // 非编辑模式
            NoOpImageCallback
        )
        reportGridview.setAdapter(adapter)

        // The browser gets the same list the grid shows, so a cell's position indexes the right
        // URL.
        reportGridview.setOnItemClickListener { _, view, position, _ ->
            CommonUtils.showImageBrowser(
                activity,
                imageUrls,
                position,
                view
            )
        }
        //处理信息
        tvHandler.setText(bean.report_handle_name)
        tvHandleTime.setText(bean.report_handle_time)

        // A status of "0" matches neither branch, so the result text stays unset for unhandled
        // reports.
        if (bean.failure_hendle_status.equals("1")){
            tvHandleResult.setText("转维修")
        }else if (bean.failure_hendle_status.equals("2")){
            tvHandleResult.setText("忽略")
        }
        etHandlerDesc.getInputContent().setText(bean.report_handle_detail)

        // All three buttons share this activity's onClick, which branches on the view id.
        btnOk.setOnClickListener( this)
        btnMaint.setOnClickListener(this)
        btnSelect.setOnClickListener(this)

        faultReportViewModel = ViewModelProviders.of(this).get(FaultReportViewModel::class.java)
        missionViewModel = ViewModelProviders.of(this).get(MissionViewModel::class.java)
        observeViewModels()
    }

    override fun onClick(v: View?) {
        when(v?.id){
            // Turning the report into a task only checks status here; the progress stays up until
            // detailResult, or until the urgency dialog is cancelled or closed.
            R.id.btnMaint -> { //转维修
                isTaskDispatch = true
                CommonUtils.showLoadingProgress(activity, "正在转维修中...")
                missionViewModel.checkStatus() //调用接口
            }
            R.id.btnOk -> { //确认处理
                // Reset so that a result from an earlier dispatch attempt does not make
                // submitReport attach task fields.
                isTaskDispatch = false
                val content = etHandlerDesc.getInputContent().text.toString()
                // TextUtils.isEmpty only checks for length zero, so a note made only of spaces
                // passes.
                if (TextUtils.isEmpty(content)){
                    ToastUtils.showShort("请填写处理内容！")
                }else{
                    TipDialog(activity)
                        .create()
                        .setMessage("是否完成?")
                        .setIcon(R.drawable.icon_succeed_toast)
                        .setCancelable(true)
                        .setPositiveButton("确认",object :View.OnClickListener {
                            override fun onClick(v: View?) {
                                // Status "2" closes the report as handled; the reply arrives
                                // through detailResult.
                                submitReport(content, "2")
                            }
                        })
                        .setNegativeButton("取消", NoOpClickListener)
                        .show()
                }
            }
            R.id.btnSelect ->{ // 查看任务详情
                // The result arrives through the mission observer, which opens the detail screen
                // or shows a toast.
                missionViewModel.loadMissionDetail("1", bean.task_id, RequestParams.getCommonHeaderOfParam(), RequestParams.params())
            }
        }
    }

    /**
     * Builds the report-handling request; when isTaskDispatch is set, it also sends taskId and
     * repairUrgentType.
     */
    private fun submitReport(detail: String, status: String) {
        val params = RequestParams.params()
        params.put("failure_hendle_status", status)
        params.put("report_handle_detail", detail)
        if (isTaskDispatch){
            params.put("task_id", taskId)
            params.put("repair_urgent_type", repairUrgentType)//维护类型
        }
        // The reply comes back only through the detailResult observer.
        faultReportViewModel.loadReportDetail(bean.failure_report_id, RequestParams.getCommonHeaderOfParam(), params)
    }
    /**
     * 显示任务下达确认弹窗
     */
    private fun showForceLogoutDialog() {
        // Shows the urgency dialog reached from the statusMessage observer; confirming sends
        // completeMission.
        var dialog = TipDialog(activity)
            .create()
            .setMessage("请选择任务紧急程度")
            .showRadioGroup()
            .setCancelable(true)
        dialog.setPositiveButton("确认", object : View.OnClickListener {
                override fun onClick(v: View?) {

                    // task_level is "0" when rgOther1 is checked and "1" otherwise.
                    val isselelt1 =  if (dialog.rgOther1.isChecked()) "0" else "1"
                    val params = RequestParams.params()
                    params.put("task_describe", bean.failure_report_detail)
                    params.put("task_level", isselelt1)
                    params.put("elev_equipment_code", bean.elev_equipment_code)
                    // taskId holds the maintStaffId read in the statusMessage observer.
                    params.put("task_id", taskId)
                    params.put("task_type", "1")
                    params.put("task_source", "1")
                    // Success is delivered to the stringResult observer, which goes on to
                    // submitReport with status "1".
                    missionViewModel.completeMission("1",RequestParams.getCommonHeaderOfParam(),params)
                }
            })
        // Cancelling or closing hides the progress that btnMaint opened, since no later step will
        // hide it.
        dialog.setNegativeButton("取消",DismissProgressClickListener)
        dialog.setIconCloseListener(CloseProgressClickListener)
        dialog.show()
    }
    /**
     * 处理上报结果
     */
    private fun observeViewModels() {

        // The same observer ends both paths, so isTaskDispatch picks the toast; only the dispatch
        // path has an open progress to hide.
        faultReportViewModel.detailResult.observe(this, Observer { result ->
            if (!isTaskDispatch) {
                TipToast.ApproveNoticeStyle.show(activity,
                    "处理成功",
                    "",
                    TipToast.ApproveNoticeStyle.typeSuccess
                )
                finish()
            } else {
                CommonUtils.dismissLoadingProgress()
                TipToast.ApproveNoticeStyle.show(activity,
                    "任务下达成功",
                    "任务下达成功,等待接单",
                    TipToast.ApproveNoticeStyle.typeSuccess
                )
                finish()
            }
        })

        // Any emission starts the step, whatever its value; the note text is sent as it is, with
        // no empty check.
        missionViewModel.stringResult.observe(this, Observer { result ->
            val content = etHandlerDesc.getInputContent().text.toString()
            submitReport(content, "1")
        })
        // The message must be valid JSON or JSONObject throws; a missing "maintStaffId" key gives
        // "".
        missionViewModel.statusMessage.observe(this, Observer { message ->
            taskId = JSONObject(message).optString("maintStaffId")
            showForceLogoutDialog()
        })
        // A null mission means the lookup found nothing, so a toast is shown instead of opening
        // MissionDetailActivity.
        missionViewModel.mission.observe(this, Observer { mission ->
            if (mission != null){
                val intent = Intent(activity, MissionDetailActivity::class.java)
                intent.putExtra("missionBean",mission)
                startActivity(intent)
            }else{
                ToastUtils.showShort("未找到数据")
            }
        })
    }
}
