/*
 * Runs a call screen for one elevator in one of two modes, chosen by whether the intent carries a
 * repairId. With no repairId, it places a SIP call to the elevator and pushes its own front-camera
 * stream. With a repairId, it plays the elevator's stream and offers accept, refuse and
 * error-report actions on the task. Data flows from bind(elevatorCode) to onDeviceInfo, which
 * stores the screen code, the comfort code and the SIP id; then it flows through loadTimestamp and
 * onTimestamp to playStream, and every failure goes to onVlcError for a timed retry. SIP states
 * reach CallStateListener while the activity is between onResume and onStop, and onDestroy undoes
 * the muting, the camera, the timer and the listener flag, then saves a call record if the call
 * ever connected.
 */
package com.zt.ztmaintenance.activity.contacts

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.SurfaceHolder
import android.view.View
import android.view.WindowManager

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.blankj.utilcode.util.ToastUtils
import com.orhanobut.logger.Logger
import com.pedro.encoder.input.video.CameraHelper
import com.pedro.rtplibrary.b.a
import com.pedro.rtsp.c.b
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.GSYVideoPlayer
import com.shuyu.gsyvideoplayer.a.d
import com.shuyu.gsyvideoplayer.model.VideoOptionModel
import com.zt.linphonelibrary.LinphoneManager
import com.zt.ztlibrary.View.CustomAlertDialog
import com.zt.ztlibrary.View.TipToast
import com.zt.ztlibrary.beans.MissionBean
import com.zt.ztlibrary.service.MQTTService
import com.zt.ztmaintenance.Beans.MqttCommandBean
import com.zt.ztmaintenance.MyApplication
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils
import com.zt.ztmaintenance.Utils.MQTTUtils
import com.zt.ztmaintenance.Utils.SharePreUtils
import com.zt.ztmaintenance.ViewModels.AllWaitAcceptFrgViewModel
import com.zt.ztmaintenance.ViewModels.MissionViewModel
import com.zt.ztmaintenance.ViewModels.UrgentIncomingViewModel
import com.zt.ztmaintenance.activity.BaseActivity
import com.zt.ztmaintenance.db.CallRecordsUtils
import com.zt.ztmaintenance.db.entity.CallRecordsDb
import com.zt.ztmaintenance.request.RequestParams

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_call_urgent_incoming.*

import org.json.JSONObject
import org.linphone.core.LinphoneCall
import org.linphone.core.LinphoneCore
import org.linphone.core.LinphoneCoreListenerBase

/**
 * Implements View.OnClickListener for the five buttons wired in initViews, plus the interfaces b
 * and d, whose one-letter members are overridden further down; this instance is passed to a(...)
 * in initCamera and registered on mShowPlayer in configurePlayer.
 */
class UrgentIncomingActivity : BaseActivity(), View.OnClickListener,
    b, d {

    private val TAG = "UrgentIncomingActivity"
    private lateinit var hostActivity: Activity
    /**
     * Cleared after the first rtspCamera.b(url) call in pushSelfStream, so that call happens at
     * most once per activity even if pushSelfStream runs again.
     */
    private var firstStart: Boolean = true
    /**
     * Assigned only in pushSelfStream and read by the override a(); being lateinit, reading it
     * before pushSelfStream has run throws UninitializedPropertyAccessException.
     */
    private lateinit var pushUrl: String

    private lateinit var urgentIncomingViewModel: UrgentIncomingViewModel
    private lateinit var allWaitAcceptViewModel: AllWaitAcceptFrgViewModel
    private lateinit var missionViewModel: MissionViewModel
    private lateinit var rtspCamera: a
    /**
     * True only if rtspCamera existed when the small surface was created; pushSelfStream checks it
     * before calling rtspCamera.a(FRONT).
     */
    private var cameraReady: Boolean = false

    private var streamUrl:String = ""
    private var elevatorCode = ""
    /**
     * Empty means call mode, and a non-empty value from the intent selects task mode; initViews,
     * onDeviceInfo, playStream, onDestroy and hangUp all branch on it with TextUtils.isEmpty.
     */
    private var repairId = ""
    private var screenCode = ""
    private var comfortCode = ""
    private var address = ""
    private var taskLevel = ""
    private var taskLevelText = ""
    /**
     * Set from the device info's sip_id in onDeviceInfo; the Connected branch of CallStateListener
     * checks isInitialized before reading it.
     */
    private lateinit var toCallSipId:String
    /**
     * Counts calls to onVlcError and is never reset, so the retry budget covers the whole lifetime
     * of the activity.
     */
    private var retryCount = 0

    /**
     * Saved by muteSystemVolume; volumeMuted lets restoreSystemVolume write it back only if a mute
     * actually happened, so a call that never connected leaves the system volume alone.
     */
    private var mSystemVolume: Int = 0
    private var volumeMuted: Boolean = false
    private var loadingDialog: CustomAlertDialog? = null

    /**
     * Last call state acted on, used to ignore a repeated Connected report.
     */
    private var callState: LinphoneCall.State? = null
    /**
     * Set when a call reaches Connected; onDestroy saves a call record only when this is true,
     * then clears it.
     */
    private var saveTime = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_call_urgent_incoming)

        initViews()

    }

    /**
     * The view models are created before observeViewModels, and the observers are attached before
     * bind(elevatorCode) starts the device lookup; configurePlayer runs before any stream can
     * reach mShowPlayer.
     */
    private fun initViews() {
        hostActivity = this
        urgentIncomingViewModel = ViewModelProviders.of(this).get(UrgentIncomingViewModel::class.java)
        allWaitAcceptViewModel = ViewModelProviders.of(this).get(AllWaitAcceptFrgViewModel::class.java)
        missionViewModel = ViewModelProviders.of(this).get(MissionViewModel::class.java)

        //保持亮屏
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        configurePlayer()

        // If the extra is missing, toString on the null value yields the text null, which is then
        // shown in tv_name.
        address = intent.getStringExtra("address").toString()
        elevatorCode = intent.getStringExtra("elevEquipmentCode")
        // repairId keeps its empty default when the extra is absent, which selects call mode
        // below.
        intent.getStringExtra("repairId")?.let {
            repairId = intent.getStringExtra("repairId")
        }

        // In call mode, the call controls and the small camera surface are shown, and
        // CommonUtils.isLinphoneListener is cleared for the life of this screen; onDestroy sets it
        // back to true.
        if (TextUtils.isEmpty(repairId)) {
            llHandleMethod.visibility = View.GONE
            llControl.visibility = View.VISIBLE
            surfaceSmall.visibility = View.VISIBLE
            tv_name.text = intent.getStringExtra("address").toString()
            tv_name.textSize = 16f
            CommonUtils.isLinphoneListener = false
            initCamera()
        } else {
            llHandleMethod.visibility = View.VISIBLE
            llControl.visibility = View.GONE
            surfaceSmall.visibility = View.GONE

            taskLevel = intent.getStringExtra("task_level")
            // Only "1" and "2" get a label; any other level leaves taskLevelText empty and tv_type
            // blank. Level "2" also drives the comfort command in onDeviceInfo and needPlay in
            // CallStateListener.
            when (taskLevel) {
                "1" -> {
                    taskLevelText = "紧急"
                }
                "2" -> {
                    taskLevelText = "（困人）"
                }
            }

            tv_type.text = taskLevelText
            tv_name.text = intent.getStringExtra("address").toString()
        }

        observeViewModels()
        //获取设备信息
        urgentIncomingViewModel.bind(elevatorCode)

        loadingDialog = CustomAlertDialog(this)

        // The standard SurfaceView z-order calls keep the small camera surface drawn above the
        // window, so it stays visible over mShowPlayer.
        surfaceSmall.setZOrderOnTop(true)
        surfaceSmall.setZOrderMediaOverlay(true)

        wrongReport.setOnClickListener(this)
        btnRefuse.setOnClickListener(this)
        btnAccept.setOnClickListener(this)
        btn_back.setOnClickListener(this)
        ll_hangup.setOnClickListener(this)

        // The base is the moment the screen opens, not the moment the call connects, so the
        // duration that saveCallRecord stores includes the time before Connected.
        current_call_timer1.base = SystemClock.elapsedRealtime()//计时器清零
        current_call_timer1.start() //开始计时

    }

    private fun initCamera() {
        // If constructing a(...) throws, rtspCamera stays uninitialized and a toast is shown; the
        // isInitialized checks below and in the Connected branch then skip the camera calls.
        try {
            rtspCamera = a(surfaceSmall, this)
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showShort("摄像头初始化失败...")
        }

        surfaceSmall.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                // This is decided only when the surface is created, so cameraReady stays false
                // until then, and pushSelfStream skips rtspCamera.a(FRONT) before that point.
                cameraReady = this@UrgentIncomingActivity::rtspCamera.isInitialized
                if (cameraReady) {
                    rtspCamera.a(CameraHelper.Facing.FRONT)
                }
            }
            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}
            override fun surfaceDestroyed(holder: SurfaceHolder) {}
        })
    }


    private fun observeViewModels() {
        // Each LiveData feeds one handler: deviceInfo drives calling or playback, timestamp drives
        // playStream, errorBody feeds the retry path, and both mission results close the screen.
        urgentIncomingViewModel.deviceInfo.observe(this, Observer { onDeviceInfo(it) })
        urgentIncomingViewModel.timestamp.observe(this, Observer { onTimestamp(it) })
        urgentIncomingViewModel.errorBody.observe(this, Observer { onBusy(it) })
        allWaitAcceptViewModel.message.observe(this, Observer { onReceived(it) })
        missionViewModel.stringResult.observe(this, Observer { onMissionResult(it) })
    }

    /**
     * Attached to the Linphone core in onResume and removed in onStop. As an inner class, it reads
     * and writes the activity's fields directly.
     */
    inner class CallStateListener : LinphoneCoreListenerBase() {
        private var errorMessage = ""
        override fun callState(lc: LinphoneCore?, call: LinphoneCall?, state: LinphoneCall.State?, message: String?) {
            super.callState(lc, call, state, message)
            Logger.t(TAG).d("callState:$state"+" | message:"+message)
            if (state == LinphoneCall.State.Connected) {
                // This guard works because, after the first Connected, callState holds Connected
                // and the empty StreamsRunning branch never changes it. A second Connected report
                // therefore returns here, and the comfort message, muting and stream push are not
                // repeated.
                if (callState == state) {
                    return
                } else {
                    callState = state
                }

                //挂断后保存通话记录
                saveTime = true

                if (this@UrgentIncomingActivity::toCallSipId.isInitialized) {
                    // Handler() takes the looper of the thread it is made on, so it is created
                    // inside runOnUiThread to post onto the main thread; after 2600 ms it requests
                    // the timestamp that leads to playStream.
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            Handler().postDelayed(object : Runnable {
                                override fun run() {
                                    urgentIncomingViewModel.loadTimestamp(toCallSipId)
                                }
                            }, 2600)
                        }
                    })
                } else {
                    // Without a SIP id yet, the device info is requested again; its observer sets
                    // toCallSipId and reruns onDeviceInfo's branch on repairId.
                    urgentIncomingViewModel.bind(elevatorCode)
                }

                // needPlay is true only for task level "2". In call mode taskLevel stays empty, so
                // needPlay is false; "1" also gives false.
                var needPlay = false
                if (!TextUtils.isEmpty(taskLevel)) {
                    needPlay = taskLevel == "2"
                }
                //播放安抚语
                if (!TextUtils.isEmpty(comfortCode)) {
                    MQTTUtils.sendVideoTalk(comfortCode, true, needPlay)
                }

                // Turns the speaker on and unmutes the microphone for the connected call; then the
                // system volume is saved and set to 0 until onDestroy restores it.
                LinphoneManager.enableSpeaker(true)
                LinphoneManager.muteMic(false)
                //修改系统音量为0
                muteSystemVolume()

                // The stream is pushed only when the camera object exists and rtspCamera.a()
                // returns true; the current time in milliseconds, as text, is passed on to build
                // the push URL.
                if (this@UrgentIncomingActivity::rtspCamera.isInitialized && rtspCamera.a()) {
                    Logger.t(TAG).d("pushSelfStream:")
                    pushSelfStream("" + System.currentTimeMillis())
                }
            } else if (state == LinphoneCall.State.CallEnd) {
                // Closing here leads to onDestroy, which saves the record only if this call had
                // reached Connected.
                callState = state
                finish()
            } else if (state == LinphoneCall.State.Error) {
                // Only this exact message text selects the busy wording; any other message,
                // including null, gets the general wording. Both tell the user that only video
                // monitoring is left.
                errorMessage = if(message == "Bad Request Q.850;cause=41;text=\"NORMAL_TEMPORARY_FAILURE\"") {
                    "对方通话中,只能查看视频监控！"
                } else {
                    "通话异常,只能看视频监控！"
                }

                runOnUiThread(object : Runnable {
                    override fun run() {
                        // The dialog cannot be cancelled, so the user must choose. Confirm
                        // publishes the sip_rtsp MQTT command and requests the timestamp to play
                        // video, while cancel goes through hangUp and closes the screen.
                        loadingDialog?.builder()
                                ?.setTitle("提示")
                                ?.setMsg(errorMessage)
                                ?.setPositiveButton("确定", object : View.OnClickListener {
                                    override fun onClick(v: View?) {
                                        sendSipCommand("")
                                        //播放视频
                                        urgentIncomingViewModel.loadTimestamp(toCallSipId)
                                    }
                                })
                                ?.setNegativeButton("取消", object : View.OnClickListener {
                                    override fun onClick(v: View?) {
                                        //挂电话
                                        hangUp()
                                    }
                                })
                                ?.setPositiveButtonColor(ContextCompat.getColor(hostActivity, R.color.main_color_blue))
                                ?.setCancelable(false)
                                ?.show()
                    }
                })


            } else if (state == LinphoneCall.State.StreamsRunning) {

            }

        }
    }


    /**
     * Expects a JSON object string. screen_code and comfort_code default to empty, and an empty
     * comfortCode skips every MQTT call that needs it. In call mode the SIP call goes to sip_id on
     * the stored SIP server; in task mode playback starts at once and, for level "2", the comfort
     * command is sent.
     */
    private fun onDeviceInfo(it2: String) {
        Logger.t(TAG).d("获取电梯对应设备信息返回:$it2")
        val deviceJson = JSONObject(it2)
        //获取screen_code 和 comfort_code
        screenCode = deviceJson.optString("screen_code", "")
        comfortCode = deviceJson.optString("comfort_code", "")

        toCallSipId = deviceJson.optString("sip_id")
        //是否是电梯呼叫
        if (TextUtils.isEmpty(repairId)) {//电梯sip拨打
            Logger.t(TAG).d("拨打linphone")
            LinphoneManager.call(toCallSipId, SharePreUtils.getSipServer(), false)

        } else {//查看视频
            urgentIncomingViewModel.loadTimestamp(toCallSipId)

            //播放安抚语
            if (taskLevel == "2" && !TextUtils.isEmpty(comfortCode)) {
                MQTTUtils.sendPlayComfortCMD(comfortCode)
            }

        }
    }

    private fun onTimestamp(it2: String) {
        Logger.t(TAG).d("获取电梯对应设备时间戳返回:$it2")
        val deviceJson = JSONObject(it2)
        // If the field is absent, "0" is passed on as the time value, and the URL is still built
        // from it.
        val dateAddress = deviceJson.optString("dateAddress", "0")
        val datePush = deviceJson.optString("datePush", "0")
        playStream(dateAddress)
    }

    private fun onBusy(busy: String) {
        // A failed timestamp request is treated like a playback error and spends one retry from
        // the same counter.
        Logger.t(TAG).d("获取电梯对应设备时间戳系统繁忙！:$busy")
        onVlcError()
    }

    private fun onReceived(it: String) {
        // Any value on this LiveData, whatever its content, shows the success toast and closes the
        // screen.
        TipToast.ApproveNoticeStyle.show(hostActivity, "领取成功", "任务领取成功，请尽快完成"
            , TipToast.ApproveNoticeStyle.typeSuccess)
        finish()
    }

    private fun onMissionResult(actionResult: String?) {
        // The screen closes for every result, including null or an unknown string; only the three
        // known action names get a toast first.
        when (actionResult) {
            "receive" -> {//任务领取成功，请尽快完成
                TipToast.ApproveNoticeStyle.show(hostActivity, "领取成功", "任务领取成功，请尽快完成"
                    , TipToast.ApproveNoticeStyle.typeSuccess)
            }
            "refuse" -> {//已拒绝
                TipToast.ApproveNoticeStyle.show(hostActivity, "订单已拒绝", ""
                    , TipToast.ApproveNoticeStyle.typeSuccess)
            }
            "errorReport" -> {//提交成功
                TipToast.ApproveNoticeStyle.show(hostActivity, "提交成功", ""
                    , TipToast.ApproveNoticeStyle.typeSuccess)
            }
        }
        finish()
    }


    private fun playStream(pullStreamTime: String?) {
        //可用的推流 拼接地址
        streamUrl = CommonUtils.getStreamUrl(toCallSipId, pullStreamTime)

        if (!TextUtils.isEmpty(repairId)) {
            urgentIncomingViewModel.loadServerTime(toCallSipId)
        }

        mShowPlayer.a(streamUrl, false, "")
        mShowPlayer.b()
    }

    private fun sendSipCommand(toSipId: String) {
        // The topic ends with screenCode, so an empty screen code leaves it ending in a slash.
        val topicCommand = "SiteWhere/zhongti/command/$screenCode"

        // The message is a nested MqttCommandBean whose command is named sip_rtsp, with the single
        // parameter sip set to "0"; it is serialized with the app's Gson instance.
        val mqttCommandBean = MqttCommandBean()
        val commandX = MqttCommandBean.CommandBeanX()
        val nestingContext = MqttCommandBean.NestingContextBean()
        val assignment = MqttCommandBean.AssignmentBean()

        val command = MqttCommandBean.CommandBeanX.CommandBean()
        command.setNamespace("sip_rtsp")
        command.setName("sip_rtsp")
        command.setDescription("通话及推流")

        val invocation = MqttCommandBean.CommandBeanX.InvocationBean()
        val parameterValues = MqttCommandBean.CommandBeanX.InvocationBean.ParameterValuesBean()
        parameterValues.setSip("0")

        invocation.setParameterValues(parameterValues)

        commandX.setInvocation(invocation)

        commandX.setCommand(command)
        mqttCommandBean.setCommand(commandX)
        mqttCommandBean.setNestingContext(nestingContext)
        mqttCommandBean.setAssignment(assignment)

        // If MQTTService has no instance, nothing is sent and no error is reported.
        if (MQTTService.getInstance() != null) {
            //发送mqtt消息
            Logger.t(TAG).d("发送mqtt消息！:${MyApplication.getInstance().gson.toJson(mqttCommandBean)}")
            MQTTService.getInstance()!!.publish(topicCommand, MyApplication.getInstance().gson.toJson(mqttCommandBean))
        }
    }

    /**
     * 电梯自己开始推流
     * @param pushStreamTime 开始推流时间戳
     */
    private fun pushSelfStream(pushStreamTime:String) {
        // rtspCamera.a(FRONT) is called again here when the surface had been ready, as
        // surfaceCreated does.
        if (cameraReady) {
            rtspCamera.a(CameraHelper.Facing.FRONT)
        }

        val rtspUrl = CommonUtils.getStreamUrl(SharePreUtils.getSipAccount(),pushStreamTime)

        Logger.t(TAG).d("pushSelfStream_开始推流:$rtspUrl")
        // Kept for the override a(), which sends it with the comfort code over MQTT.
        pushUrl = rtspUrl

        // Only the first call reaches rtspCamera.b(rtspUrl); later calls still refresh pushUrl but
        // do not call b again.
        if (firstStart){
            rtspCamera.b(rtspUrl)
            firstStart = false
        }
    }

    override fun r(url: String?, vararg objects: Any?) {
        // Routes this callback into the shared retry path, so each call spends one retry.
        onVlcError()
    }

    private fun onVlcError() {

        Logger.t(TAG).d("vlcListener:onError()")
        // Retries run while retryCount is 0 through 10, giving 11 retries one second apart,
        // because the counter is incremented after the check. For example, the 11th error sees 10
        // and retries, leaving 11; the 12th and any later error show the toast and the empty view
        // instead.
        if (retryCount <= 10) {
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    urgentIncomingViewModel.loadTimestamp(toCallSipId)
                }
            }, 1000)
        } else {
            ToastUtils.showShort("播放对方视频失败...")
            Logger.t(TAG).d("播放对方视频失败")

            emptyView.visibility = View.VISIBLE
            empty_content.text = "加载视频失败，请稍后重试！"

        }
        retryCount++
    }

    override fun f(url: String?, vararg objects: Any?) {
        Logger.t(TAG).d("onClickStartError()")
    }

    override fun c() {
    }

    override fun j(url: String?, vararg objects: Any?) {
        Logger.t(TAG).d("onClickResumeFullscreen()")
    }

    override fun i(url: String?, vararg objects: Any?) {
        Logger.t(TAG).d("onClickResume()")
    }

    override fun l(url: String?, vararg objects: Any?) {
        Logger.t(TAG).d("onClickSeekbarFullscreen()")
    }

    override fun e(url: String?, vararg objects: Any?) {
        Logger.t(TAG).d("onClickStartIcon()")
    }

    override fun m(url: String?, vararg objects: Any?) {
        Logger.t(TAG).d("onAutoComplete()")
    }

    override fun n(url: String?, vararg objects: Any?) {
        Logger.t(TAG).d("onQuitSmallWidget()")
    }


    override fun o(url: String?, vararg objects: Any?) {
        Logger.t(TAG).d("onTouchScreenSeekVolume()")
    }

    override fun g(url: String?, vararg objects: Any?) {
        Logger.t(TAG).d("onClickStop()")
    }

    override fun q(url: String?, vararg objects: Any?) {
        Logger.t(TAG).d("onTouchScreenSeekLight()")
    }

    override fun d() {
    }


    private var timerSuppressed: Boolean = false
    private lateinit var timer:Timer

    /**
     * This is a single TimerTask instance, and a java.util.TimerTask can be scheduled only once,
     * so the Timer must never schedule it a second time. Its run() executes on the Timer's own
     * thread, not the main thread.
     */
    private val sipTimerTask = object : TimerTask() {
        override fun run() {
            timerSuppressed = true
            urgentIncomingViewModel.loadServerTime(toCallSipId)
        }
    }

    override fun d(url: String, vararg objects: Any?) {
        // A Timer is made on the first call only. The task is scheduled only while timerSuppressed is
        // false. The task sets the flag on its first run, 1500 ms after scheduling, and then
        // repeats every 30000 ms.
        if (this::timer.isInitialized) {
            return
        }
        timer = Timer()
        if (!timerSuppressed) {
            timer.schedule(sipTimerTask, 1500, 30000)
        }
    }

    override fun k(url: String?, vararg objects: Any?) {
        Logger.t(TAG).d("onClickSeekbar()")
    }

    override fun h(url: String?, vararg objects: Any?) {
        Logger.t(TAG).d("onClickStopFullscreen()")
    }

    override fun p(url: String?, vararg objects: Any?) {
        Logger.t(TAG).d("onTouchScreenSeekPosition()")
    }


    //----------------------------------对象生命周期的回调--------------------------------
    override fun onDestroy() {
        // Teardown order: stop the periodic server-time task, call rtspCamera.d() and b() in call
        // mode, restore the volume and the Linphone listener flag, release the player, and last
        // save the call record, which still reads the stopped chronometer's text.
        super.onDestroy()
        Logger.t(TAG).d("onDestroy释放")
        //取消定时器
        if (this::timer.isInitialized) {
            timer.cancel()
        }

        if (TextUtils.isEmpty(repairId)) {
            // The try also covers the case where a(...) threw in initCamera and rtspCamera was
            // never set; the resulting UninitializedPropertyAccessException is caught and printed.
            try {
                rtspCamera.d()
                rtspCamera.b()
                Logger.t(TAG).d("onDestroy释放rtspCamera2")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        //恢复系统音量
        restoreSystemVolume()
        CommonUtils.isLinphoneListener = true

        //释放播放器
        GSYVideoPlayer.x()

        loadingDialog = null

        current_call_timer1?.stop()

        if (saveTime) {
            saveCallRecord()
            saveTime = false
        }
    }

    override fun onResume() {
        super.onResume()
        // The listener is added on every resume and removed in onStop, so call states that arrive
        // while the activity is stopped are not acted on.
        val core = LinphoneManager.getCore()
        core?.addListener(linphoneListener)

    }

    override fun onStop() {
        super.onStop()
        val core = LinphoneManager.getCore()
        // Removing the listener here means a CallEnd that arrives while the screen is stopped does
        // not call finish.
        core?.removeListener(linphoneListener)

        //关闭语音通话并通知关闭推流
        if (!TextUtils.isEmpty(comfortCode)) {
            // Whenever a comfort code is known, leaving the foreground sends sendVideoTalk with
            // both flags false, the reverse of the Connected branch's call.
            MQTTUtils.sendVideoTalk(comfortCode, false, false)
        }
    }

    //静音系统音量
    private fun muteSystemVolume() {
        // The current volume is read before being set to 0, so restoreSystemVolume can put it
        // back.
        mSystemVolume = CommonUtils.getSystemVolume(hostActivity)
        CommonUtils.setSystemVolume(hostActivity, 0)
        volumeMuted = true
    }
    //恢复系统音量
    private fun restoreSystemVolume() {
        if (volumeMuted) {
            CommonUtils.setSystemVolume(hostActivity, mSystemVolume)
        }
    }


    override fun a() {
        // Reads pushUrl, which pushSelfStream must already have set; with no comfort code, nothing
        // is sent.
        Logger.t(TAG).d("rtsp1开始推流成功")
        if (!TextUtils.isEmpty(comfortCode)){
            //语音通话 通知电梯开始推流
            MQTTUtils.sendStartPullStream(comfortCode,pushUrl)
        }
    }

    override fun a(reason: String) {
        Logger.t(TAG).d("rtsp1连接失败：$reason")
        // Calls rtspCamera.d(), as hangUp and onDestroy also do.
        rtspCamera.d()
    }

    override fun b() {
        Logger.t(TAG).d("rtsp1推流连接中断")
    }

    //通话状态监听
    private var linphoneListener: LinphoneCoreListenerBase = CallStateListener()

    //-----------------------------------------点击事件------------------------------
    override fun onClick(v: View?) {
        // Hang-up and back both go through hangUp. The other three buttons post a task action for
        // repairId with task_status 6 for an error report, 7 for refuse and 1 for accept; the
        // first argument matches a case in onMissionResult.
        when (v?.id) {
            R.id.ll_hangup -> {
                hangUp()
            }
            R.id.btn_back -> {
                hangUp()
            }
            R.id.wrongReport -> {
                val params = RequestParams.params()
                params["task_status"] = "6"//报错
                val header = RequestParams.getCommonHeaderOfParam()
                missionViewModel.performMissionAction("errorReport", "0,1,2,3", repairId, header, params)
            }
            R.id.btnRefuse -> {
                val params = RequestParams.params()
                params["task_status"] = "7"//拒绝
                val header = RequestParams.getCommonHeaderOfParam()
                missionViewModel.performMissionAction("refuse", "0,1,2,3", repairId, header, params)
            }
            R.id.btnAccept -> {
                // Accepting attaches a one-element list under maint_handler_info, built from the
                // stored user profile and SIP account.
                val maintHandlerInfos = ArrayList<MissionBean.MaintHandlerInfoBean>()
                val maintHandlerInfo = MissionBean.MaintHandlerInfoBean()
                maintHandlerInfo.setMaint_staff_name(SharePreUtils.getUsername())
                maintHandlerInfo.setMaint_staff_id(SharePreUtils.getUserId())
                maintHandlerInfo.setMaint_staff_phone(SharePreUtils.getUserPhone())
                maintHandlerInfo.setMaint_staff_photo_url(SharePreUtils.getUserHeader())
                maintHandlerInfo.setSip_id(SharePreUtils.getSipAccount())
                maintHandlerInfos.add(maintHandlerInfo)

                val params = RequestParams.params()
                val header = RequestParams.getCommonHeaderOfParam()
                params["maint_handler_info"] = maintHandlerInfos
                params["task_status"] = "1"
                missionViewModel.performMissionAction("receive", "0,1,2,3", repairId, header, params)
            }
        }
    }

    private fun hangUp() {
        //这里点击只挂断电话
        if (TextUtils.isEmpty(repairId)) {
            LinphoneManager.terminateCall()

            try {
                rtspCamera.d()
                rtspCamera.b()
                Logger.t(TAG).d("onDestroy释放rtspCamera")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        finish()
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back press is consumed and routed through hangUp, so in call mode it also ends the
        // SIP call.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            hangUp()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun configurePlayer() {
        // Options collected here are passed to GSYVideoManager's shared instance through
        // a(option). rtsp_transport set to tcp is the FFmpeg option for reading RTSP over TCP, and
        // probesize is 1024 * 10 = 10240 bytes.
        val option = ArrayList<VideoOptionModel>()

        //最大时长限制
        val maxAnalyzeDuration = VideoOptionModel(
            1, "analyzemaxduration", 100
        )
        option.add(maxAnalyzeDuration)

        //探测数据大小
        val maxProbeSize = VideoOptionModel(
            1, "probesize", 1024 * 10
        )
        option.add(maxProbeSize)

        val flush_packets = VideoOptionModel(
            1, "flush_packets", 1
        )
        option.add(flush_packets)

        //优化清空画面延迟
        val packet_buffer = VideoOptionModel(
            4, "packet-buffering", 0
        )
        option.add(packet_buffer)

        val framedrop = VideoOptionModel(4, "framedrop", 1)
        option.add(framedrop)

        val framedrop2 = VideoOptionModel(
            4, "framedrop", 1
        )
        option.add(framedrop2)

        //rtsp优化
        val rtspTransport = VideoOptionModel(
            1, "rtsp_transport", "tcp"
        )
        option.add(rtspTransport)

        val videoPlayerManager = GSYVideoManager.instance()
        videoPlayerManager.a(option)

        // Registers this activity as mShowPlayer's callback object.
        mShowPlayer.setVideoAllCallBack(this)

    }

    //保存数据库
    private fun saveCallRecord() {
        // Field mapping: the elevator code goes into maint_staff_id, the address into
        // maint_staff_name, and the phone number is left empty. The time is the chronometer text,
        // such as 01:23, and the video flag is the text "true".
        val records = CallRecordsDb()
        records.setMaint_staff_id(elevatorCode)
        records.setSip_id(toCallSipId)
        records.setMaint_staff_name(address)
        records.setMaint_staff_phonenum("")
        records.setTime(current_call_timer1.text.toString())
        records.setCurrent_date(SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date()))
        records.setLogo_url("http://download.vendor.example/app/default_graph.png")
        // The record is tied to the current user through the stored phone number, and
        // CallRecordsUtils writes one row per saved call.
        records.setUserId(SharePreUtils.getUserPhone())
        records.setIsVideo(true.toString())
        Logger.t(TAG).d("insertRecords-CallActivity-")
        CallRecordsUtils.getInstances().insertRecords(records)
    }
}
