/*
 * Shows a live video feed for one elevator, using the equipment and lower codes passed in the
 * launching Intent. View-model results drive the flow: device info supplies the SIP id and screen
 * code, and a timestamp reply decides whether to play the stream URL built from them or to publish
 * an MQTT command and poll again. Each play also asks for a server token, and a successful reply
 * leads to a camera fetch. Play errors go through a bounded retry counter before an empty view is
 * shown, and a repeating Timer keeps requesting the token after the first time `d` runs.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.orhanobut.logger.Logger
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.GSYVideoPlayer
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack
import com.shuyu.gsyvideoplayer.model.VideoOptionModel
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.service.MQTTService
import com.zt.ztmaintenance.Beans.MqttCommandBean
import com.zt.ztmaintenance.MyApplication
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils
import com.zt.ztmaintenance.ViewModels.UrgentIncomingViewModel
import kotlinx.android.synthetic.main.activity_look_elevator.*
import java.util.Timer
import java.util.TimerTask
import org.json.JSONObject

class LookElevatorActivity : BaseActivity()  ,VideoAllCallBack{
    private lateinit var mAct: Activity
    private lateinit var urgentIncomingViewModel: UrgentIncomingViewModel
    private var timer:Timer?=null
    /**
     * Together with the `timer` null check, this keeps `d` from ever creating or scheduling more
     * than one Timer for the whole activity.
     */
    private var timerScheduled =false
    /**
     * Counts calls to `onPlayError`. It is never reset, so the retry limit covers the whole
     * lifetime of the activity.
     */
    private var retryCount = 0
    private val logTag3 = "LookElevatorActivity"
    private var elevEquipmentCode = ""
    private var lowerCode = ""
    private var streamUrl = ""
    private var screenCode = ""//电梯对应设备识别码
    private var toCallSipId = ""//sip设备ID
    /**
     * Runs on the Timer's own background thread, not the main thread. Each run repeats the token
     * request for the current `toCallSipId`.
     */
    private val refreshTask:TimerTask=object:TimerTask(){
        override fun run() {
            timerScheduled=true
            urgentIncomingViewModel.loadServerTime(toCallSipId)
        }
    }
    /**
     * While true, the next timestamp reply is played without the staleness check. `onPlayError`
     * sets it back to true for the first three errors.
     */
    private var firstPlay = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_look_elevator)
        initViews()
    }

    private fun initViews() {
        mAct = this
        // These two extras are read once here. The equipment code goes to `bind` and the lower
        // code goes to `fetchCamera`.
        elevEquipmentCode = intent.getStringExtra("elev_equipment_code")
        lowerCode = intent.getStringExtra("lower_code")
        val textView = topBar.inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(view: View) {
                finish()
            }
            override fun onBackClick(view: View) {
                finish()
                ActivityUtils.finishToActivity(HomeActivity::class.java,false)
            }
        })
        textView.setText("视频监控")
        textView.setTextColor(ContextCompat.getColor(mAct, R.color.white))
        // The returned array is indexed from 0. The first entry gets the back icon and the second
        // gets the home icon, sized to wrap its content.
        val arr = topBar.inflateIcons(intArrayOf(1, 0, 0, 1))
        arr[0]["icon"]!!.setBackgroundResource(R.drawable.icon_back)
        topBar.setBottomLineVisibility(View.GONE)
        arr[1]["icon"]!!.run {
            setBackgroundResource(R.drawable.icon_home)
            layoutParams.width = -2//-2代表wrap_content
            layoutParams.height = -2
        }
        // This must run before `setupPlayer`, `observeViewModel` and `bind`, because they all go
        // through this lateinit field.
        urgentIncomingViewModel = ViewModelProviders.of(this).get(UrgentIncomingViewModel::class.java)
        setupPlayer()
        observeViewModel()
        urgentIncomingViewModel.bind(elevEquipmentCode)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops any further `refreshTask` runs after the activity is gone.
        timer?.cancel()
        firstPlay = true
        GSYVideoPlayer.x()
    }

    /**
     * 开始定时任务，每30秒刷新一次
     */
    override fun d(url: String, vararg objects: Any?) {
        Logger.t(logTag3).d("vlcListener:onComplete()")
        // The Timer is created only on the first call that finds no Timer yet. Later calls do
        // nothing.
        if(!timerScheduled && timer == null){
            timer= Timer()
            // The first token refresh runs 1500 ms after scheduling, then every 30000 ms, until
            // `onDestroy` cancels it.
            timer?.schedule(refreshTask,1500,30000)
        }
    }

    override fun r(url: String?, vararg objects: Any?) {
        onPlayError()
    }

    private fun onPlayError() {
        Logger.t(logTag3).d("onPlayError:onError()")
        // Counts 0 through 3 retry, and counts 0 to 2 also reset `firstPlay`. For example, errors
        // one to three retry with a fresh first play, the fourth retries with the staleness check,
        // and the fifth and later show the failure view.
        if (retryCount <= 3) {
            if (retryCount <= 2) {
                firstPlay = true
            }
            sendSipRtspCommand("")
            // Waits 2500 ms after publishing the command before asking for a new timestamp.
            Handler().postDelayed({
                urgentIncomingViewModel.loadTimestamp(toCallSipId)
            }, 2500)
        } else {
            ToastUtils.showShort("播放对方视频失败...")
            Logger.t(logTag3).d("播放对方视频失败")
            val emptyView = findViewById<LinearLayout>(R.id.emptyView)
            emptyView.visibility = View.VISIBLE
            val textView = findViewById<TextView>(R.id.empty_content)
            textView.text = "加载视频失败，请稍后重试！"
        }
        retryCount += 1
    }


    /**
     * All observers are tied to this activity's lifecycle, so their results arrive on the main
     * thread while the activity is active.
     */
    private fun observeViewModel() {
        with(urgentIncomingViewModel) {
            serverTime.observe(this@LookElevatorActivity, Observer {
                val jsonObject = JSONObject(it)
                // Only a "success" message is accepted. The access token is read from `data` and
                // then used to fetch the camera for `lowerCode`.
                if (jsonObject.optString("message") == "success") {
                    val accessToken = jsonObject.getJSONObject("data").optString("accessToken")
                    urgentIncomingViewModel.fetchCamera(accessToken, lowerCode)
                } else {
                    ToastUtils.showShort("Token过期")
                }
            })
            bindResult.observe(this@LookElevatorActivity, Observer {
                val jsonObject = JSONObject(it)
                // Whenever a bind result arrives, the player is pointed at `info.vHlsUrl` and
                // playback starts, replacing any stream that is already playing.
                val vHlsUrl = jsonObject.getJSONObject("info").optString("vHlsUrl")
                Logger.t(logTag3).d("vHlsUrl:${vHlsUrl}")
                mShowPlayer.setUp(vHlsUrl, false, "")
                mShowPlayer.startPlayLogic()
            })
            deviceInfo.observe(this@LookElevatorActivity, Observer {
                val jsonObject = JSONObject(it)
                // Both values are stored for later steps: `screenCode` builds the MQTT topic and
                // `toCallSipId` builds the stream URL and keys every timestamp and token request.
                screenCode = jsonObject.optString("screen_code")
                toCallSipId = jsonObject.optString("sip_id")
                urgentIncomingViewModel.loadTimestamp(toCallSipId)
            })
            timestamp.observe(this@LookElevatorActivity, Observer {
                Logger.t(logTag3).d("获取电梯对应设备时间戳返回:" + it)
                val jsonObj = JSONObject(it)
                // Missing fields default to "0". If only `datePush` is missing, the elapsed time
                // is measured from epoch zero, which always exceeds 40000 and triggers a new
                // command.
                val dateAddress = jsonObj.optString("dateAddress", "0")
                val datePush = jsonObj.optString("datePush", "0")
                if (firstPlay) {//第一次播放
                    playStreamForDate(dateAddress)
                    firstPlay = false
                } else {
                    // Equal dates mean the pushed stream matches the address, so it plays straight
                    // away.
                    if (dateAddress == datePush) {
                        playStreamForDate(dateAddress)
                    } else {
                        Logger.t(logTag3).d("当前时间：${System.currentTimeMillis()},-是否超时" + (System.currentTimeMillis() - datePush.toLong()))
                        // Example: with `datePush` 45000 ms in the past, 45000 > 40000, so the
                        // command is sent and the timestamp is polled again after 1500 ms. At
                        // 30000 ms the stream plays.
                        if (System.currentTimeMillis() - datePush.toLong() > 40000) {
                            Logger.t(logTag3).d("视频超时")
                            sendSipRtspCommand(dateAddress)
                            Handler().postDelayed({
                                urgentIncomingViewModel.loadTimestamp(toCallSipId)
                            }, 1500)
                        } else {
                            playStreamForDate(dateAddress)
                        }
                    }
                }
            })
            errorBody.observe(this@LookElevatorActivity, Observer {
                Logger.t(logTag3).d("获取电梯对应设备时间戳系统繁忙！:" + it)
                onPlayError()
            })
        }
    }

    private fun playStreamForDate(dateAddress: String) {
        // The URL comes from the SIP id and the address date. Each play also starts a token
        // request, which feeds the `serverTime` observer.
        streamUrl = CommonUtils.getStreamUrl(toCallSipId, dateAddress)
        urgentIncomingViewModel.loadServerTime(toCallSipId)
        mShowPlayer.setUp(streamUrl, false, "")
        mShowPlayer.startPlayLogic()
    }

    /**
     * 发送接受流命令请求
     */
    private fun sendSipRtspCommand(dateAddress: String) {
        // The topic ends with `screenCode`, which stays empty until a device-info reply has
        // arrived.
        val sendTopic = "SiteWhere/sampleco/command/$screenCode"
        val mqttCommandBean = MqttCommandBean()
        val command = MqttCommandBean.CommandBeanX()
        val nestingContextBean = MqttCommandBean.NestingContextBean()
        val assignmentBean = MqttCommandBean.AssignmentBean()
        val commandBean = MqttCommandBean.CommandBeanX.CommandBean()
        commandBean.setNamespace("sip_rtsp")
        commandBean.setName("sip_rtsp")
        commandBean.setDescription("通话及推流")
        val invocation = MqttCommandBean.CommandBeanX.InvocationBean()
        val parameterValuesBean = MqttCommandBean.CommandBeanX.InvocationBean.ParameterValuesBean()
        // The payload always holds the same command, with the namespace and name "sip_rtsp" and
        // the parameter `sip` set to "0".
        parameterValuesBean.setSip("0")
        invocation.setParameterValues(parameterValuesBean)
        command.setInvocation(invocation)
        command.setCommand(commandBean)
        mqttCommandBean.setCommand(command)
        mqttCommandBean.setNestingContext(nestingContextBean)
        mqttCommandBean.setAssignment(assignmentBean)
        // If no MQTT service instance exists, nothing is published and no error is raised. The
        // caller still schedules its timestamp poll either way.
        if (MQTTService.getInstance() != null) {
            Logger.t(logTag3).d("发送mqtt消息！:" + MyApplication.getInstance().gson.toJson(mqttCommandBean))
            MQTTService.getInstance().publish(sendTopic, MyApplication.getInstance().gson.toJson(mqttCommandBean))
        }

    }

    /**
     * The options are set on the shared player manager, so they apply to every later `setUp` and
     * `startPlayLogic` call made through it.
     */
    private fun setupPlayer(){
        val optionModel1 = VideoOptionModel(1, "analyzemaxduration", 100)
        val optionModel2 = VideoOptionModel(1, "probesize", 10240)
        val optionModel3 = VideoOptionModel(1, "flush_packets", 1)
        val optionModel4 = VideoOptionModel(4, "packet-buffering", 0)
        val optionModel5 = VideoOptionModel(4, "framedrop", 1)
        val optionModel6 = VideoOptionModel(4, "framedrop", 1)
        val optionModel7 = VideoOptionModel(1, "rtsp_transport", "tcp") // 添加rtsp配置
        val list = ArrayList<VideoOptionModel>()
        list.add(optionModel1)
        list.add(optionModel2)
        list.add(optionModel3)
        list.add(optionModel4)
        list.add(optionModel5)
        list.add(optionModel6)
        list.add(optionModel7)
        GSYVideoManager.instance().setOptionModelList(list)
        // Registers this activity so the player's callbacks reach the single-letter overrides
        // below.
        mShowPlayer.setVideoAllCallBack(this)
    }

    override fun f(url: String?, vararg objects: Any?) {
        Logger.t(logTag3).d("onClickStartError()")
    }

    override fun j(url: String?, vararg objects: Any?) {
    Logger.t(logTag3).d("onClickResumeFullscreen()")
    }

    override fun i(url: String?, vararg objects: Any?) {
        Logger.t(logTag3).d("onClickResume()")
    }

    override fun l(url: String?, vararg objects: Any?) {
        Logger.t(logTag3).d("onClickSeekbarFullscreen()")
    }

    override fun e(url: String?, vararg objects: Any?) {
        Logger.t(logTag3).d("onClickStartIcon()")
    }

    override fun m(url: String?, vararg objects: Any?) {
        Logger.t(logTag3).d("onAutoComplete()")
        // This is the only callback besides `d` and `r` that does more than log: it closes the
        // activity.
        mAct.finish()
    }

    override fun n(url: String?, vararg objects: Any?) {
        Logger.t(logTag3).d("onQuitSmallWidget()")
    }

    override fun o(url: String?, vararg objects: Any?) {
        Logger.t(logTag3).d("onTouchScreenSeekVolume()")

    }

    override fun g(url: String?, vararg objects: Any?) {
        Logger.t(logTag3).d("onClickStop()")
    }

    override fun q(url: String?, vararg objects: Any?) {
        Logger.t(logTag3).d("onTouchScreenSeekLight()")

    }

    override fun k(url: String?, vararg objects: Any?) {
        Logger.t(logTag3).d("onClickSeekbar()")
    }

    override fun h(url: String?, vararg objects: Any?) {
        Logger.t(logTag3).d("onClickStopFullscreen()")
    }

    /**
     * Like most overrides here, this only writes a log line and changes no state.
     */
    override fun p(url: String?, vararg objects: Any?) {
        Logger.t(logTag3).d("onTouchScreenSeekPosition()")

    }
}
