/*
 * Runs an urgent video call to an elevator's device: it looks up the device for the elevator code
 * passed in the intent, dials it over SIP through LinphoneUtils, and once the call connects it
 * plays the remote video stream and may push the local front-camera stream. Device info, stream
 * timestamps and errors come back as LiveData on UrgentIncomingViewModel, and their observers fill
 * toCallSipId and toSendTalkScreenCode and start playback. CallStateListener drives the activity
 * from outside, so it must be registered with the current LinphoneCore in onResume. Playback
 * failures re-request a timestamp. A call that reached Connected is saved as a call record when
 * the activity is destroyed.
 */
package com.zt.ztmaintenance.activity.contacts

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.KeyEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import android.widget.Chronometer
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.blankj.utilcode.util.ToastUtils
import com.jkplayer.library.KCstandardVideoPlayer
import com.orhanobut.logger.Logger
import com.pedro.encoder.input.video.CameraHelper
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.GSYVideoPlayer
import com.zt.linphonelibrary.LinphoneUtils
import com.zt.ztlibrary.View.CustomAlertDialog
import com.zt.ztlibrary.service.MQTTService
import com.zt.ztmaintenance.Beans.MqttCommandBean
import com.zt.ztmaintenance.MyApplication
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils
import com.zt.ztmaintenance.Utils.SharePreUtils
import com.zt.ztmaintenance.ViewModels.UrgentIncomingViewModel
import com.zt.ztmaintenance.activity.BaseActivity
import com.zt.ztmaintenance.db.CallRecordsUtils
import com.zt.ztmaintenance.db.entity.CallRecordsDb

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Timer
import java.util.TimerTask

import org.json.JSONObject
import org.linphone.core.LinphoneCall
import org.linphone.core.LinphoneCore
import org.linphone.core.LinphoneCoreListenerBase

/**
 * Implements View.OnClickListener for the back and hang-up buttons, plus two library callback
 * interfaces whose methods are overridden below.
 */
class UrgentIncomingActivity2 : BaseActivity(), View.OnClickListener,
    com.pedro.rtsp.c.b, com.shuyu.gsyvideoplayer.a.d {
    /**
     * Filled from the device-info response and used as the last segment of the MQTT command topic.
     */
    private lateinit var toSendTalkScreenCode: String
    /**
     * SIP id of the device, set by the device-info observer and used for dialing, timestamp
     * requests and the playback URL; the Connected handler checks isInitialized before relying on
     * it.
     */
    private lateinit var toCallSipId: String
    /**
     * Created in initCamera; if construction throws it stays uninitialized, which is why later
     * uses either check isInitialized or sit inside try/catch.
     */
    private lateinit var rtspCamera: com.pedro.rtplibrary.b.a
    private val logTag = "UrgentIncomingActivity"
    /**
     * Last call state seen by CallStateListener, used to ignore a repeated Connected event.
     */
    private var callState: LinphoneCall.State? = null
    /**
     * Core the listener is attached to; it is null when LinphoneUtils reports the service gone,
     * and then no call events arrive.
     */
    private var linphoneCore: LinphoneCore? = null
    private lateinit var viewModel: UrgentIncomingViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_call_urgent_incoming2)
        initViews()
    }


    /**
     * One listener object per activity, so the same instance can be removed and re-added across
     * onResume and onDestroy.
     */
    private var callListener: LinphoneCoreListenerBase? = CallStateListener(this)
    class CallStateListener(private val activity :UrgentIncomingActivity2):LinphoneCoreListenerBase() {
        // Holds the dialog text for the latest Error state and is overwritten on every error.
        var errorMessage: String? = ""
        override fun callState(
            lc: LinphoneCore?, call: LinphoneCall,
            cstate: LinphoneCall.State, message: String?
        ) {
            super.callState(lc, call, cstate, message)
            Logger.t(activity.logTag).d("callState:$cstate | message:$message")
            when (cstate) {
                LinphoneCall.State.Connected -> {
                    // A repeated Connected event returns here, so the timer, audio setup and
                    // stream push run once per call.
                    if (activity.callState == cstate) return

                    activity.callState = cstate
                    activity.callConnected = true
                    // Setting base to now makes the chronometer start at 00:00; insertCallRecord
                    // later stores its text as the duration, e.g. 01:05 after 65 seconds.
                    activity.findViewById<Chronometer>(R.id.current_call_timer).base = SystemClock.elapsedRealtime()
                    activity.findViewById<Chronometer>(R.id.current_call_timer).start()

                    //已获取设备信息则延时请求视频流时间戳，否则先获取设备信息
                    if (activity::toCallSipId.isInitialized) {
                        // Creating the Handler inside runOnUiThread ties it to the main looper, so
                        // the delayed timestamp request runs on the UI thread.
                        activity.runOnUiThread {
                            Handler().postDelayed({ activity.viewModel.loadTimestamp(activity.toCallSipId) }, 2600)
                        }
                    } else {
                        // Without a SIP id, rebinding reruns the device lookup, whose observer
                        // sets toCallSipId and calls callSip.
                        activity.viewModel.bind(activity.elevEquipmentCode)
                    }
                    // Audio goes through the speaker with the microphone on, while SIP video stays
                    // off because pictures travel over the separate streams.
                    LinphoneUtils.toggleSpeaker(true)
                    val audioManager =
                        activity.activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    audioManager.mode = AudioManager.MODE_NORMAL
                    LinphoneUtils.toggleMicro(true)
                    LinphoneUtils.toggleVideo(false)
                    activity.onStreamStarted()
                    // The local stream is pushed only when rtspCamera was created and its a()
                    // returns true; the current time in milliseconds becomes the datePush part of
                    // the push URL.
                    if (activity::rtspCamera.isInitialized && activity.rtspCamera.a()) {
                        Logger.t(activity.logTag).d("pushSelfStream:")
                        activity.pushSelfStream(System.currentTimeMillis().toString() + "")
                    }
                }
                LinphoneCall.State.CallEnd -> {
                    activity.callState = cstate
                    // exitCall hangs up and finishes; the call record itself is written later in
                    // onDestroy.
                    activity.exitCall()
                }
                LinphoneCall.State.Error -> {
                    // An exact match on this SIP error text selects the message that the other
                    // party is busy; any other error gets a generic failure message, and both say
                    // only video monitoring is available.
                    if (message == "Bad Request Q.850;cause=41;text=\"NORMAL_TEMPORARY_FAILURE\"") {
                        errorMessage = "对方通话中,只能看视频监控！"
                    } else {
                        errorMessage = "通话异常,只能看视频监控！"
                    }
                    // The ?. chain skips the dialog if loadingDialog is null; its single button
                    // sends the talk-screen command and then requests a timestamp so the remote
                    // video still plays.
                    activity.runOnUiThread {
                        activity.loadingDialog?.builder()?.setTitle("提示")?.setMsg(errorMessage!!)?.setPositiveButton("确定") {
                            activity.sendTalkScreenCommand("")
                            activity.viewModel.loadTimestamp(activity.toCallSipId)
                        }?.setPositiveButtonColor(ContextCompat.getColor(activity.activity, R.color.main_color_blue))?.setCancelable(false)?.show()
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Set to this in initViews; CallStateListener uses it as the Context for system services and
     * colors.
     */
    private lateinit var activity: Activity
    private fun initViews() {
        activity = this@UrgentIncomingActivity2
        // The intent must carry elevEquipmentCode, as !! throws otherwise; a missing address
        // becomes the text "null" through toString.
        elevEquipmentCode = intent.getStringExtra("elevEquipmentCode")!!
        address = intent.getStringExtra("address").toString()
        val tvName = findViewById<TextView>(R.id.tv_name)
        tvName.text = address
        tvName.textSize = 16f

        // Set false while this screen is open and restored to true in onDestroy.
        CommonUtils.isLinphoneListener = false
        viewModel = ViewModelProviders.of(this).get(UrgentIncomingViewModel::class.java)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Player options and the callback are set before bind, so player events are wired by the
        // time a timestamp arrives.
        configurePlayer()
        initCamera()
        observeViewModel()
        //获取电梯对应的设备信息
        viewModel.bind(elevEquipmentCode)
        // The dialog is created after bind; the Error handler reaches it through ?. and tolerates
        // it being null.
        loadingDialog = CustomAlertDialog(this)
        // These Z-order flags keep the small local-camera surface drawn above the remote player.
        findViewById<SurfaceView>(R.id.surfaceSmall).setZOrderOnTop(true)
        findViewById<SurfaceView>(R.id.surfaceSmall).setZOrderMediaOverlay(true)
        findViewById<RelativeLayout>(R.id.btn_back).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_hangup).setOnClickListener(this)
    }

    private fun initCamera() {
        try {
            // If construction throws, a toast is shown and rtspCamera stays uninitialized; the
            // surface callback below checks for that.
            rtspCamera = com.pedro.rtplibrary.b.a(findViewById<SurfaceView>(R.id.surfaceSmall), this)
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showShort("摄像头初始化失败...")
        }
        findViewById<SurfaceView>(R.id.surfaceSmall).holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder?) {
                // The camera call waits for surfaceCreated so it only runs once the preview
                // surface exists and rtspCamera was built.
                surfaceReady = true
                if (surfaceReady && this@UrgentIncomingActivity2::rtspCamera.isInitialized) {
                    rtspCamera.a(CameraHelper.Facing.FRONT)
                }
            }

            override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {

            }

            override fun surfaceDestroyed(holder: SurfaceHolder?) {
            }

        })
    }

    private var surfaceReady = false
    private var loadingDialog: CustomAlertDialog? = null
    private fun observeViewModel() {
        // The response is parsed as JSON; optString yields empty strings for missing keys, and
        // every emission dials callSip again.
        viewModel.deviceInfo.observe(this, Observer {
            Logger.t(logTag).d("获取电梯对应设备信息返回:$it")
            val jb = JSONObject(it)
            toSendTalkScreenCode = jb.optString("screen_code")
            toCallSipId = jb.optString("sip_id")
            Logger.t(logTag).d("拨打linphone")
            LinphoneUtils.callSip(toCallSipId, SharePreUtils.getSipServer(), false)
        })
        // Each timestamp restarts playback with a URL built from the SIP id and dateAddress, which
        // defaults to "0" when the key is missing.
        viewModel.timestamp.observe(this, Observer {
            Logger.t(logTag).d("获取电梯对应设备时间戳返回:$it")
            val jb = JSONObject(it)
            val dateAddress = jb.optString("dateAddress", "0")
            val datePush = jb.optString("datePush", "0")
            startPlayback(dateAddress)
        })
        // View-model errors go through the same retry path as player errors.
        viewModel.errorBody.observe(this, Observer {
            Logger.t(logTag).d("获取电梯对应设备时间戳系统繁忙！:$it")
            handlePlaybackError()
        })
    }


    /**
     * Builds the push URL from this user's SIP account and the given suffix, then passes it to
     * rtspCamera.b.
     */
    private fun pushSelfStream(datePush: String) {
        var rtmpUrl = CommonUtils.getStreamUrl(SharePreUtils.getSipAccount(), datePush)
        Logger.t(logTag).d("pushSelfStream_开始推流:$rtmpUrl")
        rtspCamera.b(rtmpUrl)
    }

    private var address = ""

    /**
     * Reached from the timestamp observer, so each retry replaces streamUrl with one carrying the
     * fresh dateAddress.
     */
    private fun startPlayback(dateAddress: String) {
        streamUrl = CommonUtils.getStreamUrl(toCallSipId, dateAddress)
        Logger.t(logTag).d("开始播放视频：$streamUrl")
        findViewById<KCstandardVideoPlayer>(R.id.mShowPlayer).a(streamUrl, false, "")
        findViewById<KCstandardVideoPlayer>(R.id.mShowPlayer).b()
    }


    /**
     * Counts playback errors over the activity's lifetime.
     */
    private var retryCount = 0

    /**
     * Player callback routed into the same retry logic as view-model errors.
     */
    override fun r(url: String?, vararg objects: Any?) {
        //播放出错
        handlePlaybackError()
    }

    private fun handlePlaybackError() {
        Logger.t(logTag).d("vlcListener:onError()")
        // Retries while retryCount is 0 through 10, so up to 11 reloads one second apart; the 12th
        // error shows the empty view and message instead, and retryCount increments after either
        // branch.
        if (retryCount <= 10) {
            Handler().postDelayed({ viewModel.loadTimestamp(toCallSipId) }, 1000)
        } else {
            ToastUtils.showShort("播放对方视频失败...")
            Logger.t(logTag).d("播放对方视频失败")
            findViewById<LinearLayout>(R.id.emptyView).visibility = View.VISIBLE
            findViewById<TextView>(R.id.empty_content).text = "加载视频失败，请稍后重试！"
        }
        retryCount++
    }

    /**
     * A Timer is created on the first completion only. The task first runs after 1.5 s and then
     * every 30 s.
     */
    override fun d(url: String?, vararg objects: Any?) {
        Logger.t(logTag).d("vlcListener:onComplete()")
        // Once the timer field is set, or after playbackTask has run once, later completions never
        // start a second timer.
        if (!timerTriggered && !::timer.isInitialized) {
            timer = Timer()
            timer.schedule(playbackTask, 1500, 30000)
        }
    }

    private var timerTriggered = false
    private var streamUrl = ""

    /**
     * Runs on the Timer's background thread and asks the view model for server time for the same
     * SIP id.
     */
    private val playbackTask = object : TimerTask() {
        override fun run() {

            timerTriggered = true
            viewModel.loadServerTime(toCallSipId)
        }
    }
    private lateinit var timer: Timer
    /**
     * Set when the call connects; it gates insertCallRecord in onDestroy and is cleared
     * afterwards, so a record is written once.
     */
    private var callConnected = false
    override fun onDestroy() {
        super.onDestroy()
        // Removing the listener first stops call events from reaching the activity while it is
        // torn down.
        linphoneCore?.removeListener(callListener)
        // Wrapped in try because rtspCamera may never have been initialized; the catch also covers
        // failures from d() and b().
        try {
            rtspCamera.d()
            rtspCamera.b()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        onStreamStopped()
        CommonUtils.isLinphoneListener = true
        GSYVideoPlayer.x()
        loadingDialog = null
        // Cancelling stops further server-time requests once the screen is gone.
        if (::timer.isInitialized) timer.cancel()
        if (callConnected) {
            insertCallRecord()
            callConnected = false
        }
    }

    override fun onResume() {
        super.onResume()
        // Removing before adding keeps a single registration when onResume runs again and moves
        // the listener to whichever core is current.
        linphoneCore?.removeListener(callListener)
        linphoneCore = LinphoneUtils.getLcIfServiceNotDestroyedOrNull()
        linphoneCore?.addListener(callListener)
    }


    private var elevEquipmentCode = ""
    override fun c() {
    }


    override fun d() {
    }

    private fun onStreamStarted() {      //开始推流
    }

    private fun onStreamStopped() {     //结束推流
    }

    override fun a() {
        Logger.t(logTag).d("rtsp1开始推流成功")
    }

    override fun a(reason: String?) {
        Logger.t(logTag).d("rtsp1连接失败：$reason")
        rtspCamera.d()
    }

    override fun b() {
        Logger.t(logTag).d("rtsp1推流连接中断")
    }

    /**
     * The back button and the hang-up button end the call the same way.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_back -> exitCall()
            R.id.ll_hangup -> exitCall()
            else -> {
            }
        }
    }

    /**
     * Called from the buttons, the back key and the CallEnd state; finish leads to onDestroy,
     * which writes the call record if the call connected.
     */
    private fun exitCall() {
        LinphoneUtils.hangUp()
        try {
            rtspCamera.d()
            rtspCamera.b()
            Logger.t(logTag).d("onDestroy释放rtspCamera")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key is consumed here, so it hangs up before the screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            exitCall()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Builds the nested command bean with namespace and name sip_rtsp and sip parameter "0",
     * serializes it with the app's Gson and publishes it to a topic ending in the device's screen
     * code.
     */
    private fun sendTalkScreenCommand(context: String) {
        val topic = "SiteWhere/zhongti/command/$toSendTalkScreenCode"
        val mqttCommandBean = MqttCommandBean()
        val commandBeanX = MqttCommandBean.CommandBeanX()
        val nestingContextBean = MqttCommandBean.NestingContextBean()
        val assignmentBean = MqttCommandBean.AssignmentBean()
        val commandBean = MqttCommandBean.CommandBeanX.CommandBean()
        commandBean.setNamespace("sip_rtsp")
        commandBean.setName("sip_rtsp")
        commandBean.setDescription("通话及推流")
        val invocationBean = MqttCommandBean.CommandBeanX.InvocationBean()
        val parameterValuesBean = MqttCommandBean.CommandBeanX.InvocationBean.ParameterValuesBean()
        parameterValuesBean.setSip("0")
        invocationBean.setParameterValues(parameterValuesBean)
        commandBeanX.setInvocation(invocationBean)
        commandBeanX.setCommand(commandBean)
        mqttCommandBean.setCommand(commandBeanX)
        mqttCommandBean.setNestingContext(nestingContextBean)
        mqttCommandBean.setAssignment(assignmentBean)
        // With no MQTTService instance, the command is dropped without notice.
        if (MQTTService.getInstance() != null) { //发送音视频通话mqtt消息
            Logger.t(logTag).d("发送mqtt消息！:" + MyApplication.getInstance().gson.toJson(mqttCommandBean))
            MQTTService.getInstance().publish(topic, MyApplication.getInstance().gson.toJson(mqttCommandBean))
        }
    }

    private fun configurePlayer() {
        // Seven option objects, each built from a number, a name and a value, are passed together
        // to GSYVideoManager; the names include probesize, packet-buffering, framedrop and
        // rtsp_transport with tcp.
        val option1 = com.shuyu.gsyvideoplayer.b.c(1, "analyzemaxduration", 100)
        val option2 = com.shuyu.gsyvideoplayer.b.c(1, "probesize", 10240)
        val option3 = com.shuyu.gsyvideoplayer.b.c(1, "flush_packets", 1)
        val crypto_asis_options = com.shuyu.gsyvideoplayer.b.c(4, "packet-buffering", 0)
        val option5 = com.shuyu.gsyvideoplayer.b.c(4, "framedrop", 1)
        val option6 = com.shuyu.gsyvideoplayer.b.c(4, "framedrop", 1)
        val option7 = com.shuyu.gsyvideoplayer.b.c(1, "rtsp_transport", "tcp")
        val list = ArrayList<com.shuyu.gsyvideoplayer.b.c>()
        list.add(option1!!)
        list.add(option2!!)
        list.add(option3!!)
        list.add(crypto_asis_options!!)
        list.add(option5!!)
        list.add(option6!!)
        list.add(option7!!)
        GSYVideoManager.instance().a(list)
        // Registering this as the callback routes the player's events to overrides such as r and
        // d.
        findViewById<KCstandardVideoPlayer>(R.id.mShowPlayer).setVideoAllCallBack(this)
    }

    //插入拨打方通话记录
    private fun insertCallRecord() {
        // The equipment code goes into the staff id field and the address into the staff name
        // field, with a fixed logo URL, an empty phone number and video flag "true".
        val callRecordsDb = CallRecordsDb()
        callRecordsDb.setMaint_staff_id(elevEquipmentCode)
        callRecordsDb.setSip_id(toCallSipId)
        callRecordsDb.setMaint_staff_name(address)
        callRecordsDb.setMaint_staff_phonenum("")
        // Stopping the chronometer before reading it freezes the text stored as the call duration,
        // e.g. "02:30".
        findViewById<Chronometer>(R.id.current_call_timer).stop()
        callRecordsDb.setTime(findViewById<Chronometer>(R.id.current_call_timer).text.toString())
        callRecordsDb.setCurrent_date(SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date()))
        callRecordsDb.setLogo_url("http://download.example/app/default_graph.png")
        callRecordsDb.setUserId(SharePreUtils.getUserPhone())
        callRecordsDb.setIsVideo("true")
        Logger.t(logTag).d("insertRecords-CallActivity-")
        CallRecordsUtils.getInstances().insertRecords(callRecordsDb)
    }

    /**
     * This and the remaining player callbacks only log and take no action on playback.
     */
    override fun f(url: String?, vararg objects: Any?) {
        Logger.t(logTag).d("onClickStartError()")
        //开始播放出错
    }

    override fun j(url: String?, vararg objects: Any?) {
        Logger.t(logTag).d("onClickResumeFullscreen()")
        //全屏继续播放点击
    }

    override fun i(url: String?, vararg objects: Any?) {
        Logger.t(logTag).d("onClickResume()")
        //播放继续点击
    }

    override fun l(url: String?, vararg objects: Any?) {
        Logger.t(logTag).d("onClickSeekbarFullscreen()")
        //全屏进度点击
    }

    override fun e(url: String?, vararg objects: Any?) {
        Logger.t(logTag).d("onClickStartIcon()")
        //开始播放图标点击
    }

    override fun m(url: String?, vararg objects: Any?) {
        Logger.t(logTag).d("onAutoComplete()")
        //播放自动完成
    }

    override fun n(url: String?, vararg objects: Any?) {
        Logger.t(logTag).d("onQuitSmallWidget()")
        //退出小屏窗口接口
    }

    override fun o(url: String?, vararg objects: Any?) {
        Logger.t(logTag).d("onTouchScreenSeekVolume()")
        //在移动屏幕触摸音量的时候
    }

    override fun g(url: String?, vararg objects: Any?) {
        Logger.t(logTag).d("onClickStop()")
        //播放暂停
    }

    override fun q(url: String?, vararg objects: Any?) {
        Logger.t(logTag).d("onTouchScreenSeekLight()")
        //在移动屏幕触摸亮度的时候
    }

    override fun k(url: String?, vararg objects: Any?) {
        Logger.t(logTag).d("onClickSeekbar()")
        //拖动进度条的时
    }

    override fun h(url: String?, vararg objects: Any?) {
        Logger.t(logTag).d("onClickStopFullscreen()")
        //点击全屏窗口暂停
    }

    override fun p(url: String?, vararg objects: Any?) {
        Logger.t(logTag).d("onTouchScreenSeekPosition()")
        //在移动屏幕触摸进度的时
    }

}
