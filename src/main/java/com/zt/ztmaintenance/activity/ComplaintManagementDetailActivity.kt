/*
 * Shows one complaint from the ComplaintInfoBean passed in the Intent, and lets the user either
 * close it with a written result or turn it into a repair task. Each button press hands a request
 * to AlarmInfomationViewModel or MissionViewModel, and the LiveData observers react to the
 * results. The dispatching flag and the taskId and repairUrgentType fields carry state from one
 * step to the next. For a plain close, the result observer shows a success toast and finishes the
 * activity. For a dispatch, the observers open an urgency dialog, submit the task, post the
 * complaint as status "1", then finish the activity.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.blankj.utilcode.util.ToastUtils
import com.zt.ztlibrary.View.EditViewWithCharIndicate
import com.zt.ztlibrary.View.MyGridView
import com.zt.ztlibrary.View.TipDialog
import com.zt.ztlibrary.View.TipToast
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.View.TopBarSwich.TopBarSwitch
import com.zt.ztmaintenance.Beans.ComplaintInfoBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils
import com.zt.ztmaintenance.View.adapters.ImageGridAdapter
import com.zt.ztmaintenance.ViewModels.AlarmInfomationViewModel
import com.zt.ztmaintenance.ViewModels.MissionViewModel
import com.zt.ztmaintenance.activity.mission.MissionDetailActivity
import com.zt.ztmaintenance.request.RequestParams
import org.json.JSONObject
import java.io.Serializable

class ComplaintManagementDetailActivity : BaseActivity(), View.OnClickListener {
    private lateinit var activity: Activity
    private val imageUrls = ArrayList<String>()
    private lateinit var alarmViewModel: AlarmInfomationViewModel
    private lateinit var missionViewModel: MissionViewModel
    private lateinit var bean: ComplaintInfoBean
    /**
     * Holds the bean's complain_handle_status. Per the branches below, "0" means unprocessed, "1"
     * means transferred to repair and "2" means ignored; any other value leaves every section at
     * its layout default.
     */
    private var handleStatus = ""
    /**
     * Set to true by btnMaint and to false by btnOk. postHandleResult reads it to decide whether
     * to add the task fields, and the complaint result observer reads it to pick its toast.
     */
    private var dispatching = false
    /**
     * Empty until a statusMessage value arrives, when it takes that JSON's maintStaffId. It is
     * sent with the complaint only while dispatching is true.
     */
    private var taskId = ""
    private var repairUrgentType = "" //任务紧急程度

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complaint_detail)
        registerLoginOutReceiver()
    }

    /**
     * Does all the screen setup, in this order: bind the bean to views, attach listeners, create
     * the view models and register the observers.
     */
    private fun registerLoginOutReceiver() {
        // 初始化 activity
        activity = this

        // The launching Intent must carry a ComplaintInfoBean under "bean"; if that extra is null
        // or of another type, this cast throws and the screen never appears.
        bean = intent.getSerializableExtra("bean") as ComplaintInfoBean
        val type = intent.getStringExtra("type")

        // The description field is editable only when the "type" extra is exactly "0". A missing
        // extra gives null, so the field stays disabled.
        val isHandledResult: Boolean = type == "0"
        val etHandlerDesc = findViewById<EditViewWithCharIndicate>(R.id.etHandlerDesc)
        etHandlerDesc.inputContent.isEnabled = isHandledResult
        handleStatus = bean.complain_handle_status

        val textView: TextView = findViewById<TopBarSwitch>(R.id.topBar).inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(v: View) {
                finish()
            }

            override fun onBackClick(v: View) {
            }

        })
        textView.text = "投诉详情"
        textView.setTextColor(resources.getColor(R.color.black))
        val tb: TextView = findViewById<TopBarSwitch>(R.id.topBar).inflateIcons(
            intArrayOf(1, 0, 0, 0)
        ).get(0).get("icon")!! as TextView
        tb.setBackgroundResource(R.drawable.icon_back_bule)
        // Shows the action panel (llStatus1) only for unprocessed complaints. The task panel
        // (llStatus2) shows only for status "1", and the result block (llHandle) shows once the
        // complaint has been handled.
        if (handleStatus == "0") {
            //未处理
            findViewById<LinearLayout>(R.id.llStatus1).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llStatus2).visibility = View.GONE
            //处理结果
            findViewById<LinearLayout>(R.id.llHandle).visibility = View.GONE

        } else if (handleStatus == "1") {//转维修
            findViewById<LinearLayout>(R.id.llStatus1).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llStatus2).visibility = View.VISIBLE
            //处理结果
            findViewById<LinearLayout>(R.id.llHandle).visibility = View.VISIBLE

        } else if (handleStatus == "2") {//已忽略
            findViewById<LinearLayout>(R.id.llStatus1).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llStatus2).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llHandle).visibility = View.VISIBLE

        }
        //依次给控件赋值
        findViewById<TextView>(R.id.complaintTime).text = bean.complain_start_time//时间

        findViewById<TextView>(R.id.complaintLocation).text = bean.complain_address//地点

        // Maps the source code to a label that ends in a space; for example "2" becomes "物业公司 ".
        // An empty or unknown code gives an empty label.
        val complaintSourceType = bean.complain_source_type.let {
            when (it) {
                "" -> ""
                "1" -> "维保公司 "
                "2" -> "物业公司 "
                "3" -> "监管 "
                "4" -> "公众服务端 "
                "5" -> "电话 "
                "6" -> "其它 "
                else -> ""
            }
        }

        findViewById<TextView>(R.id.complaintSource).text = complaintSourceType//来源
        findViewById<TextView>(R.id.complaintPerson).text = bean.complain_user//联系人
        findViewById<TextView>(R.id.complaintDescribe).text = bean.complain_describe//描述
        // The URLs form a comma-separated list, so "a.jpg,b.jpg" adds two entries. An empty field
        // is skipped so that the grid does not get one blank entry.
        if (!TextUtils.isEmpty(bean.complain_image_url))
            imageUrls.addAll(bean.complain_image_url.split(",").toList())//图片
        // Passes a delete listener that does nothing, so a delete callback from the adapter
        // changes nothing here.
        val adapter = ImageGridAdapter(activity, imageUrls, false, EmptyImageActionListener)
        findViewById<MyGridView>(R.id.complainGridview).adapter = adapter
        findViewById<MyGridView>(R.id.complainGridview).onItemClickListener =
            object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // The position indexes straight into imageUrls, which holds exactly what the
                    // adapter was built with.
                    CommonUtils.showImageBrowser(activity, imageUrls, position, view)
                }
            }
        findViewById<TextView>(R.id.tvHandler).text = bean.complain_handle_name//处理人

        findViewById<TextView>(R.id.tvHandleTime).text = bean.complain_handle_time//处理时间
        // Sets the result text only for statuses "1" and "2"; for any other status the view keeps
        // its layout text.
        if (bean.complain_handle_status == "1") {

            findViewById<TextView>(R.id.tvHandleResult).text = "转维修"//处理结果
        } else if (bean.complain_handle_status == "2") {
            findViewById<TextView>(R.id.tvHandleResult).text = "忽略"
        }

        findViewById<EditViewWithCharIndicate>(R.id.etHandlerDesc).inputContent.setText(bean.complain_handle_detail)


        //设置监听器
        findViewById<Button>(R.id.btnOk).setOnClickListener(this)
        findViewById<Button>(R.id.btnMaint).setOnClickListener(this)
        findViewById<Button>(R.id.btnSelect).setOnClickListener(this)
        //初始化ViewModel
        alarmViewModel = ViewModelProviders.of(this).get(AlarmInfomationViewModel::class.java)
        missionViewModel = ViewModelProviders.of(this).get(MissionViewModel::class.java)


        // 注册观察者
        observeViewModels()
    }

    override fun onClick(view: View?) {

        when (view?.id) {
            R.id.btnOk -> {
                // Marks this as a plain close, so postHandleResult leaves out task_id and
                // repair_urgent_type, and the result observer finishes without dismissing a
                // loading dialog.
                dispatching = false
                //处理结果
                val content =
                    findViewById<EditViewWithCharIndicate>(R.id.etHandlerDesc).getInputText()

                //添加内容不为空，完成按钮
                if (!TextUtils.isEmpty(content)) {
                    //二次弹窗，确定完成吗

                    TipDialog(activity)
                        .create()
                        .setMessage("是否完成?")
                        .setIcon(R.drawable.icon_succeed_toast)

                        .setCancelable(true)
                        .setPositiveButton("确认", object : View.OnClickListener {
                            // Submits the written content with handle status "2", the value the
                            // detail view shows as "忽略".
                            override fun onClick(v: View?) {
                                //完成
                                postHandleResult(
                                    content,
                                    "2"
                                )
                            }


                        })
                        .setNegativeButton("取消", CancelNoOpClickListener).show()
                } else {
                    // An empty description blocks closing here, but the repair path further down
                    // has no such check.
                    ToastUtils.showShort("请填写处理内容！")

                }
            }

            R.id.btnMaint -> {
                // Must be set before the request, because postHandleResult and the complaint
                // result observer read this flag later.
                dispatching = true

                //显示转维修加载框，调用检查接口
                CommonUtils.showLoadingProgress(activity, "正在提交中...")

                // The loading dialog opened above is dismissed only by the dispatch branch of the
                // complaint result observer or by the urgency dialog's cancel button.
                missionViewModel.checkStatus()

            }

            // Loads the linked task by bean.task_id; the mission observer opens it or shows a
            // not-found toast.
            R.id.btnSelect -> {
                //查看任务详情
                missionViewModel.loadMissionDetail(
                    "1",
                    bean.task_id,
                    RequestParams.getCommonHeaderOfParam(),
                    RequestParams.params()
                )
            }
        }
    }

    /**
     * Sends type as complain_handle_status and result as complain_handle_detail for
     * bean.complain_id. The two task fields are added only while dispatching is true.
     */
    private fun postHandleResult(result: String, type: String) {
        val postParam = RequestParams.params()
        postParam.put("complain_handle_status", value = type)
        postParam.put("complain_handle_detail", value = result)
        if (dispatching) {//同时放入任务id和任务紧急程度
            postParam.put("task_id", value = taskId)
            postParam.put("repair_urgent_type", value = repairUrgentType)
        }
        val header = RequestParams.getCommonHeaderOfParam()
        alarmViewModel.processComplaint(bean.complain_id, header, postParam)
    }

    /**
     * Asks for the urgency of the new repair task, then submits it through completeMission with
     * the taskId taken from statusMessage.
     */
    private fun showForceLogoutDialog() { //选择任务的急紧程度
        val dialog = TipDialog(this@ComplaintManagementDetailActivity).create()
            .setMessage("请选择任务紧急程度")
            .showRadioGroup()
            .setCancelable(true)
        dialog.setPositiveButton("确认", object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The first option gives "0"; the other option, or no choice at all, gives "1".
                // The value is also kept for postHandleResult.
                repairUrgentType = if (dialog.rgOther1.isChecked) {
                    "0"
                } else {
                    "1"
                }
                //提交任务
                val postParam = RequestParams.params()
                // Sends the task with an empty description, type "1", source "1" and the
                // complaint's elevator code.
                postParam.put("task_describe", value = "")
                postParam.put("task_level", value = repairUrgentType)
                postParam.put("elev_equipment_code", value = bean.elev_equipment_code)
                postParam.put("task_id", value = taskId)
                postParam.put("task_type", value = "1")
                postParam.put("task_source", value = "1")
                val header = RequestParams.getCommonHeaderOfParam()
                missionViewModel.completeMission("1", header, postParam)
            }
        })
        // Cancelling closes only the loading dialog. The dispatching flag stays true, and no task
        // or complaint update is sent.
        dialog.setNegativeButton("取消", DismissProgressClickListener)
        dialog.show()
    }

    /**
     * Wires four streams. The complaint result finishes the activity; stringResult posts the
     * complaint as status "1"; statusMessage must be a JSON string, and its maintStaffId becomes
     * taskId before the urgency dialog opens; mission opens the task detail screen.
     */
    private fun observeViewModels() {
        // 观察 complaintResult
        alarmViewModel.getComplaintResult().observe(this, Observer { result ->
            if (!dispatching) {//只是简单的更新状态
                TipToast.show(
                    activity,
                    "处理成功",
                    "",
                    TipToast.typeSuccess
                )
                finish()
            } else {//下单
                // Closes the dialog opened by btnMaint before the dispatch success toast appears.
                CommonUtils.dismissLoadingProgress()

                TipToast.show(
                    activity,
                    "任务下达成功",
                    "任务下达成功,等待接单",
                    TipToast.typeSuccess
                )

                finish()
            }
        })

        // 观察 stringResult
        missionViewModel.stringResult.observe(this, Observer { result ->
            val inputContent = findViewById<EditViewWithCharIndicate>(R.id.etHandlerDesc).inputContent
            // Reads whatever text is in the field at that moment, which may be empty or unchanged.
            // It then posts the complaint as "1", the status this screen shows as "转维修".
            var content = inputContent.text.toString()
            postHandleResult(
                content,
                "1"
            )

        })

        // 观察 statusMessage
        missionViewModel.statusMessage.observe(
            this,
            Observer { result ->
                taskId = JSONObject(result).optString("maintStaffId")
                //选择紧急程度
                showForceLogoutDialog()

            })

        // 观察 mission
        missionViewModel.mission.observe(
            this,
            Observer { result ->
                if (result == null) {
                    // A null mission value means the lookup found nothing, so a toast is shown and
                    // no screen is opened.
                    ToastUtils.showShort("未找到数据")
                } else {
                    var intent = Intent(activity, MissionDetailActivity::class.java)
                    // The result is sent under "missionBean" as a Serializable, so its runtime
                    // type must implement Serializable, or the cast throws.
                    intent.putExtra("missionBean", result as Serializable)
                    startActivity(intent)
                }
            })
    }

    /**
     * These three stateless singletons stand in for lambdas: the first two ignore their callback,
     * and the third only closes the loading dialog.
     */
    private object EmptyImageActionListener : ImageGridAdapter.OnImageDeleteListener {
        override fun onDeleteClick(position: Int) {
            // 不做任何事
        }
    }

    private object CancelNoOpClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // 不做任何事
        }
    }

    private object DismissProgressClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            CommonUtils.dismissLoadingProgress()
        }
    }
}
