/*
 * Shows the live running state of one elevator, identified by the lower_code extra, by subscribing
 * to MQTT topics and rendering each matching JSON message into the layout's status views. The
 * equipment threshold is loaded through ProjectsViewModel, and whichever of its success or error
 * LiveData fires first starts a Timer. That timer republishes a "1" switch command for the
 * elevator every 150 seconds. Incoming messages are filtered by topic and deviceToken before the
 * request payload is parsed into ElevatorStatusBean. onDestroy publishes "0", unsubscribes both
 * topics and cancels the timer.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.orhanobut.logger.Logger
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.View.TopBarSwich.TopBarSwitch
import com.zt.ztlibrary.beans.MqMessageBean
import com.zt.ztlibrary.service.MQTTService
import com.zt.ztmaintenance.Beans.ElevatorStatusBean
import com.zt.ztmaintenance.Beans.EquipmentThresholdBean
import com.zt.ztmaintenance.MyApplication
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils
import com.zt.ztmaintenance.Utils.MqttMsgParser
import com.zt.ztmaintenance.Utils.SharePreUtils
import com.zt.ztmaintenance.ViewModels.ProjectsViewModel
import java.util.Timer
import java.util.TimerTask
import org.json.JSONException
import org.json.JSONObject

class ElevatorStatusActivity : BaseActivity() {
    private var tag = "ElevatorStatusActivity"
    private lateinit var activity: Activity
    private var lowerCode = "" //第三方平台的电梯id
    //二级设备表的编码 用于获取自定义阈值
    private var elevEquipmentCode = ""
    /**
     * Set by the message observer: true for messages on deviceTopic, false for the user's own
     * topic or the input topic.
     */
    private var fromDeviceTopic = true
    private lateinit var projectsViewModel: ProjectsViewModel

    //订阅的电梯topic
    private var deviceTopic = ""

    //订阅的中控topic
    private var inputTopic = ""
    /**
     * Filled when the threshold LiveData delivers a value; it stays null if the load reports an
     * error instead.
     */
    private var equipmentThreshold: EquipmentThresholdBean? = null
    /**
     * Created in initView and cancelled in onDestroy, so initView must run from onCreate before
     * the activity can be destroyed.
     */
    private lateinit var timer: Timer


    /**
     * A single task instance is kept because a java.util.TimerTask can be scheduled only once;
     * scheduling it again throws IllegalStateException, which is why startPolling guards with
     * pollingStarted.
     */
    private val refreshTask = ElevatorStatusRefreshTask()
    private var pollingStarted = false

    /**
     * 定时获取电梯状态
     */
    private inner class ElevatorStatusRefreshTask : TimerTask() {
        /**
         * run executes on the Timer's background thread, so the publish is posted to the main
         * thread.
         */
        override fun run() {
            runOnUiThread { publishSwitchCommand("1") }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_elevator_status)

        initView()
    }

    private fun initView() {
        activity = this
        // lowerCode is used three ways: it builds the device topic, builds the command topic, and
        // is compared with each message's deviceToken.
        lowerCode = intent.getStringExtra("lower_code")
        elevEquipmentCode = intent.getStringExtra("elev_equipment_code")
        // Example: a lower code of E01 gives the device topic header followed directly by E01,
        // with no separator added here.
        deviceTopic = MqttMsgParser.deviceTopicHeader + lowerCode

        val topBarSwitch = findViewById<TopBarSwitch>(R.id.topBar)
        // inflateTextCenter returns the centre title view; only the left click does anything, and
        // it closes the screen.
        val tvTitle = topBarSwitch.inflateTextCenter(object : TopBarClickAdapter() {

            override fun onLeftClick(view: View) {
                finish()
            }

            override fun onBackClick(view: View) {

            }
        })
        tvTitle.setText("电梯运行状态")

        projectsViewModel = ViewModelProviders.of(this)[ProjectsViewModel::class.java]
        // Observers are bound to this activity's lifecycle, so they stop receiving once it is
        // destroyed.
        observeViewModels()
        // The progress dialog stays up until the first message whose deviceToken matches lowerCode
        // is received.
        CommonUtils.showLoadingProgress(activity, "正在获取电梯状态...")
        timer = Timer()
        // Polling does not start here; it starts only after this load answers through either the
        // threshold or the error LiveData.
        projectsViewModel.loadEquipmentThreshold(elevEquipmentCode)
        // Both subscriptions feed the same messageLiveData observer, which sorts messages by
        // topic.
        MQTTService.getInstance().subscribe(deviceTopic)
        inputTopic = "SiteWhere/demotenant/input/json"
        MQTTService.getInstance().subscribe(inputTopic)
    }

    private fun observeViewModels() {
        projectsViewModel.getEquipmentThresholdLiveData().observe(this, Observer<EquipmentThresholdBean> { equipmentThresholdBean ->
            equipmentThreshold = equipmentThresholdBean
            startPolling()
        })
        // An error also starts polling, so a failed threshold lookup does not block status
        // updates.
        projectsViewModel.getErrorMessageLiveData().observe(this, Observer<String> { startPolling() })

        val mqttService = MQTTService.getInstance()
        // The MQTTService singleton exposes one LiveData for every subscribed topic, so messages
        // for other screens arrive here too.
        mqttService.messageLiveData.observe(this, Observer<MqMessageBean> { mqMessageBean ->

            try {
                Logger.t(tag).d("维保收到消息1：$mqMessageBean")

                // Only three topics are accepted: deviceTopic, the user's own topic built from the
                // self header and stored phone, and inputTopic. Any other topic leaves through
                // return@Observer, which exits only this lambda.
                val topic = mqMessageBean.topic
                if (topic == deviceTopic) fromDeviceTopic =
                        true else if (topic == MqttMsgParser.selfTopicHeader + SharePreUtils.getUserPhone())
                    fromDeviceTopic = false else if (topic == inputTopic)
                    fromDeviceTopic = false
                else
                    return@Observer

                // getString throws JSONException when deviceToken or request is absent; the catch
                // at the end drops such messages.
                val jsonObject = JSONObject(mqMessageBean.body)
                val elevId = jsonObject.getString("deviceToken")
                // The shared input topic can carry messages for other devices, so the token must
                // equal lowerCode.
                if (elevId != lowerCode)
                    return@Observer
                // The dialog is dismissed before parsing, so it closes even if the level turns out
                // to be empty or unknown.
                CommonUtils.dismissLoadingProgress()
                val msg = jsonObject.getString("request")
                var elevatorStatusBean: ElevatorStatusBean? = null
                elevatorStatusBean = MyApplication.getInstance().gson.fromJson(msg, ElevatorStatusBean::class.java)
                // An empty or null level skips all view updates, and any level outside the five
                // listed also changes nothing.
                if (!TextUtils.isEmpty(elevatorStatusBean.level)) {
                    when (elevatorStatusBean.level) {
                        "Information" ->
                            //正常
                            (findViewById<View>(R.id.device_status) as TextView).text = "正常"
                        "Warning" ->
                            //预警
                            (findViewById<View>(R.id.device_status) as TextView).text = "预警"
                        "Critical" ->
                            //报警
                            (findViewById<View>(R.id.device_status) as TextView).text = "报警"
                        "Error" ->
                            //故障
                            (findViewById<View>(R.id.device_status) as TextView).text = "故障"
                        "Info" -> {
                            // Only the Info level carries metadata; the four other levels just set
                            // the status text.
                            Logger.t(tag).d("设备类型：畅维/中联/MX设备")
                            val metadata = elevatorStatusBean.metadata
                            //服务模式
                            (findViewById<View>(R.id.device_status) as TextView).text = metadata!!.cur_service_mode
                            if (!TextUtils.isEmpty(metadata!!.cur_service_mode)) {
                                // The raw mode was written just above; codes 0, 1 and 2 replace it
                                // with a label, and any other code keeps the raw text.
                                when (metadata!!.cur_service_mode) {
                                    "0" ->
                                        //停止
                                        (findViewById<View>(R.id.device_status) as TextView).text = "停止"
                                    "1" ->
                                        //正常
                                        (findViewById<View>(R.id.device_status) as TextView).text = "正常"
                                    "2" ->
                                        //检修
                                        (findViewById<View>(R.id.device_status) as TextView).text = "检修"
                                }
                            }

                            if (!TextUtils.isEmpty(metadata!!.cur_operation_status)) {
                                (findViewById<View>(R.id.car_operation_status) as TextView).text = metadata!!.cur_operation_status
                            }
                            //电梯是否运行(0停止，1运行)
                            (findViewById<View>(R.id.car_operation_status) as TextView).text = metadata!!.car_operation_status

                            // Same pattern as the service mode: codes 1 and 0 get labels, other
                            // values remain as received.
                            if (!TextUtils.isEmpty(metadata!!.car_operation_status)) {
                                when (metadata!!.car_operation_status) {
                                    "1" ->
                                        //运行
                                        (findViewById<View>(R.id.car_operation_status) as TextView).text = "运行"
                                    "0" ->
                                        //停止
                                        (findViewById<View>(R.id.car_operation_status) as TextView).text = "停止"
                                }
                            }

                            // Code 0 clears both arrows with a translucent colour, while 1 and 2
                            // set the arrows. Any other direction leaves the arrows and the floor
                            // text as they were.
                            when (metadata!!.direction) {
                                "0" -> {
                                    // 静止
                                    (findViewById<View>(R.id.img_up) as ImageView).setImageResource(R.color.translucent)
                                    (findViewById<View>(R.id.img_down) as ImageView).setImageResource(R.color.translucent)
                                    (findViewById<View>(R.id.floor_num) as TextView).text = String.format(" %s", metadata!!.floor)
                                }
                                "1" -> {
                                    setDirectionArrows(metadata!!.direction)
                                    (findViewById<View>(R.id.floor_num) as TextView).text = String.format(" %s", metadata!!.floor)
                                }
                                "2" -> {
                                    setDirectionArrows(metadata!!.direction)
                                    (findViewById<View>(R.id.floor_num) as TextView).text = metadata!!.floor
                                }
                            }

                            //开锁区域信号
                            if (metadata!!.unlocking_area=="0") {
                                (findViewById<View>(R.id.unlocking_area) as TextView).text = "否"
                            } else {
                                (findViewById<View>(R.id.unlocking_area) as TextView).text = "是"
                            }
                            // Like the unlocking-area check above, only exactly "0" shows 否; any
                            // other value, null included, shows 是.
                            if (metadata!!.close_door_in_place=="0") {
                                (findViewById<View>(R.id.block_oc_door) as TextView).text = "否"
                            } else {
                                (findViewById<View>(R.id.block_oc_door) as TextView).text = "是"
                            }
                            // The person flag follows the same "0" versus everything-else rule.
                            if (metadata!!.person=="0") {
                                (findViewById<View>(R.id.person) as TextView).text = "否"
                            } else {
                                (findViewById<View>(R.id.person) as TextView).text = "是"
                            }

                            // Door codes 4 and 5 count as open: the lock and hall-door fields show
                            // 否 and the open image is drawn. Every other code, null included, is
                            // treated as closed.
                            if (metadata!!.car_door_status == "4" || metadata!!.car_door_status == "5") {
                                (findViewById<View>(R.id.door_lock) as TextView).text = "否"
                                (findViewById<View>(R.id.hall_door_status) as TextView).text = "否"

                                (findViewById<View>(R.id.iv_elevatorbg) as ImageView).setImageResource(R.mipmap.elevator_open)
                            } else {
                                (findViewById<View>(R.id.door_lock) as TextView).text = "是"
                                (findViewById<View>(R.id.hall_door_status) as TextView).text = "是"
                                (findViewById<View>(R.id.iv_elevatorbg) as ImageView).setImageResource(R.mipmap.elevator_close)
                            }

                            // A "0" noise status shows the noise row, any other non-empty value
                            // hides it, and an empty one leaves its visibility unchanged.
                            if (!TextUtils.isEmpty(metadata!!.noise_status)) {
                                if (metadata!!.noise_status == "0") {
                                    //正常
                                    (findViewById<View>(R.id.noise_value) as ImageView).setBackgroundResource(R.mipmap.bg_normal1)
                                    (findViewById<View>(R.id.LLNoiseValue) as LinearLayout).visibility = View.VISIBLE
                                } else {
                                    //异常
                                    (findViewById<View>(R.id.noise_value) as ImageView).setBackgroundResource(R.mipmap.bg_normal1)
                                    (findViewById<View>(R.id.LLNoiseValue) as LinearLayout).visibility = View.GONE
                                }
                            } else {
                                (findViewById<View>(R.id.noise_value) as ImageView).setBackgroundResource(R.mipmap.bg_normal1)
                            }

                            // The abnormal background appears only for a non-empty value other
                            // than "0"; empty counts as normal.
                            if (!TextUtils.isEmpty(metadata!!.runspeed_status)) {
                                if (metadata!!.runspeed_status == "0") {
                                    //正常
                                    (findViewById<View>(R.id.runspeed_status) as ImageView).setBackgroundResource(R.mipmap.bg_normal1)
                                } else {
                                    //异常
                                    (findViewById<View>(R.id.runspeed_status) as ImageView).setBackgroundResource(R.mipmap.bg_abnormal1)
                                }
                            } else {
                                (findViewById<View>(R.id.runspeed_status) as ImageView).setBackgroundResource(R.mipmap.bg_normal1)
                            }


                            // Only an empty value resets the shake indicator; a non-empty value
                            // leaves the previous background in place.
                            if (TextUtils.isEmpty(metadata!!.horizontal_shaking)) {
                                //正常
                                (findViewById<View>(R.id.level_shake) as ImageView).setBackgroundResource(R.mipmap.bg_normal1)
                            }

                            (findViewById<View>(R.id.traction_machine_status) as TextView).text = metadata!!.traction_machine_status
                            // The row is shown for any non-empty status, then hidden again in the
                            // else branch when the code is not 0, 1 or 2.
                            if (!TextUtils.isEmpty(metadata!!.traction_machine_status)) {
                                (findViewById<View>(R.id.llTractionMachineStatus) as LinearLayout).visibility = View.VISIBLE
                                when (metadata!!.traction_machine_status) {
                                    "0" ->
                                        //停止
                                        (findViewById<View>(R.id.traction_machine_status) as TextView).text = "停止"
                                    "1" ->
                                        //提起
                                        (findViewById<View>(R.id.traction_machine_status) as TextView).text = "提起"
                                    "2" ->
                                        //释放
                                        (findViewById<View>(R.id.traction_machine_status) as TextView).text = "释放"
                                    else ->
                                        (findViewById<View>(R.id.llTractionMachineStatus) as LinearLayout).visibility = View.GONE
                                }
                            } else {
                                (findViewById<View>(R.id.llTractionMachineStatus) as LinearLayout).visibility = View.GONE
                            }
                        }
                    }
                }
            } catch (e: JSONException) {
                // Malformed JSON is only printed, so one bad message does not stop later updates.
                e.printStackTrace()
            }
        })
    }

    /**
     * 根据运动方向设置箭头
     *
     * @param direction 为0——静止，1——向上，2——向下
     */
    private fun setDirectionArrows(direction: String) {
        // Any value other than "1" is treated as downward; callers pass only "1" or "2".
        if (direction == "1") {//向上
            (findViewById<View>(R.id.img_up) as ImageView).setImageResource(R.mipmap.up_arrows_select)
            (findViewById<View>(R.id.img_down) as ImageView).setImageResource(R.mipmap.down_arrows)
        } else {//向下
            (findViewById<View>(R.id.img_up) as ImageView).setImageResource(R.mipmap.up_arrows)
            (findViewById<View>(R.id.img_down) as ImageView).setImageResource(R.mipmap.down_arrows_select)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Publishing and unsubscribing are done only when the service has a client. The timer is
        // cancelled in either case.
        if (MQTTService.getInstance().client != null) {
            //退出前停止实时获取
            publishSwitchCommand("0")
            MQTTService.getInstance().unsubscribe(deviceTopic)
            MQTTService.getInstance().unsubscribe(inputTopic)
        }
        // cancel discards the scheduled refreshTask, so no further "1" commands are posted after
        // the screen closes.
        timer.cancel()
    }

    private fun startPolling() {
        // Both the threshold observer and the error observer call this, and the flag makes only
        // the first call schedule the task.
        if (pollingStarted) return
        pollingStarted = true
        // First run after 1000 ms, then every TIME milliseconds, which is 150000 ms.
        timer.schedule(refreshTask, 1000, TIME)
    }

    /**
     * mqtt发布控制命令
     */

    private fun publishSwitchCommand(value: String) {
        // Commands go to a per-device topic ending in lowerCode, separate from the topics this
        // screen listens on.
        val topic = "SiteWhere/demotenant/command/" + lowerCode
        var mqMsg = getString(R.string.mq_cm_switch_msg)
        // The string resource is a format whose two placeholders are filled by value and then
        // lowerCode, in that order.
        mqMsg = String.format(mqMsg, value, lowerCode)
        MQTTService.getInstance().publish(topic, mqMsg)
    }

    companion object {

        /**
         * 1000 × 120 + 1000 × 30 = 120000 + 30000 = 150000 ms, which is 2.5 minutes; the L suffix
         * makes the sum a Long as Timer.schedule requires.
         */
        private const val TIME = 1000 * 120 + 1000 * 30L//定时任务每两分30秒执行一次
    }
}
