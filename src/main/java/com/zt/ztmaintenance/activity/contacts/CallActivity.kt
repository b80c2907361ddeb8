/*
 * Shows the screen for a call already in progress, picking an audio or a video layout from the
 * "getVideoEnabled" extra, starting a chronometer, and routing the mute, speaker, camera and
 * hang-up buttons to LinphoneManager. A core listener, re-registered in each onResume, closes the
 * activity when the call ends or the core has no calls left. For video calls an
 * AndroidVideoWindowImpl built from the two surfaces is handed to the core on resume, detached on
 * pause and released on destroy. On destroy a call record is written using the staff row found for
 * CommonUtils.callSipid and the chronometer's displayed text.
 */
package com.zt.ztmaintenance.activity.contacts

import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.orhanobut.logger.Logger
import com.zt.linphonelibrary.LinphoneManager
import com.zt.ztlibrary.View.DragSurfaceView
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils
import com.zt.ztmaintenance.Utils.SharePreUtils
import com.zt.ztmaintenance.activity.BaseActivity
import com.zt.ztmaintenance.db.CallRecordsUtils
import com.zt.ztmaintenance.db.SaffInfoUtils
import com.zt.ztmaintenance.db.entity.CallRecordsDb
import java.text.SimpleDateFormat
import java.util.Date
import org.linphone.core.LinphoneCall
import org.linphone.core.LinphoneCore
import org.linphone.core.LinphoneCoreListenerBase
import org.linphone.mediastream.Log
import org.linphone.mediastream.video.AndroidVideoWindowImpl
import org.linphone.mediastream.video.capture.hwconf.AndroidCameraConfiguration
import org.linphone.mediastream.video.display.GL2JNIView

class CallActivity : BaseActivity() {
    private val TAG = "CallActivity"
    /**
     * The core the listener was last added to, kept so onResume can remove it before adding again
     * and onDestroy can remove it.
     */
    private var core: LinphoneCore? = null
    /**
     * Mirrors the speaker state; setSpeaker and setupCallView re-read it from the core before
     * using it.
     */
    private var speakerOn: Boolean = false
    private var micMuted: Boolean = false
    /**
     * Set once in onCreate; it picks the layout in setupCallView and which chronometer the saved
     * record reads.
     */
    private var videoCall: Boolean = false
    /**
     * Non-null only after setupVideoWindow has run, which needs a video call with low bandwidth
     * off; onDestroy sets it back to null.
     */
    private var videoWindow: AndroidVideoWindowImpl? = null
    private val coreListener = object : LinphoneCoreListenerBase() {
        override fun callState(core: LinphoneCore?, call: LinphoneCall?, state: LinphoneCall.State?, message: String?) {
            // Checked before the state: once the core reports zero calls, any state change closes
            // the screen.
            if (LinphoneManager.getCore().getCallsNb() == 0) {
                finish()
                return
            }
            // Ends the screen on CallEnd even while other calls remain.
            if (LinphoneCall.State.CallEnd == state) {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra means false, so the audio layout is used.
        videoCall = intent.getBooleanExtra("getVideoEnabled", false)
        // setContentView runs only inside setupCallView and only when a current call exists that
        // is neither ended nor released.
        setupCallView(videoCall)
        LinphoneManager.enableSpeaker(true)
    }

    override fun onResume() {
        super.onResume()
        // Removing from the previous core first keeps the listener registered once across repeated
        // resumes.
        core?.removeListener(coreListener)
        core = LinphoneManager.getCore()
        core?.addListener(coreListener)
        // Copied to a local so that the null check and the lock use the same object while the
        // property can change.
        val currentWindow = videoWindow
        if (currentWindow != null) {
            // Locks on the window, as onPause and setupVideoWindow do, so attaching and detaching
            // the window never run at the same time.
            synchronized(currentWindow) {
                LinphoneManager.getCore().setVideoWindow(currentWindow)
            }
        }
    }

    override fun onPause() {
        val currentWindow = videoWindow
        if (currentWindow != null) {
            synchronized(currentWindow) {
                // Detaches rendering while paused; onResume attaches the same window again.
                LinphoneManager.getCore().setVideoWindow(null)
            }
        }
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs while the views still exist, because the record reads the chronometer's text.
        showForceLogoutDialog()
        core?.removeListener(coreListener)
        val currentWindow = videoWindow
        if (currentWindow != null) {
            // Cleared after release so any later lifecycle step skips the window.
            currentWindow.release()
            videoWindow = null
        }
        System.gc()
    }

    fun setCamera(view: View) {
        registerLoginOutReceiver()
    }

    fun setMute(view: View) {
        // Reads the core's mute state instead of trusting micMuted. Example: core unmuted →
        // icon_voice_ is shown, micMuted becomes true, then muteMic(true).
        micMuted = LinphoneManager.getCore().isMicMuted()
        if (!micMuted) {
            findViewById<ImageView>(R.id.mute).setBackgroundResource(R.drawable.icon_voice_)
            micMuted = !micMuted
        } else {
            findViewById<ImageView>(R.id.mute).setBackgroundResource(R.drawable.icon_voice)
            micMuted = !micMuted
        }
        LinphoneManager.muteMic(micMuted)
    }

    fun setSpeaker(view: View) {
        // Same toggle for the speaker. Example: speaker on → icon_handsfree is shown, speakerOn
        // becomes false, then enableSpeaker(false).
        speakerOn = LinphoneManager.getCore().isSpeakerEnabled()
        if (!speakerOn) {
            findViewById<ImageView>(R.id.speaker).setBackgroundResource(R.drawable.icon_handsfree_)
            speakerOn = !speakerOn
        } else {
            findViewById<ImageView>(R.id.speaker).setBackgroundResource(R.drawable.icon_handsfree)
            speakerOn = !speakerOn
        }
        LinphoneManager.enableSpeaker(speakerOn)
    }

    fun hangup(view: View) {
        // Only ends the call; the screen closes when the listener sees CallEnd or zero calls.
        LinphoneManager.terminateCall()
    }

    /**
     * 保存通话记录
     */
    private fun showForceLogoutDialog() {
        // Nothing is saved when no sip id is set.
        if (!TextUtils.isEmpty(CommonUtils.callSipid)) {
            try {
                val db = CallRecordsDb()
                // Only the first matching staff row is used; an empty result skips the save.
                val saffinfo = SaffInfoUtils.getInstances().selcetSaffInfoBySipid(CommonUtils.callSipid)
                if (saffinfo.size > 0) {
                    db.maint_staff_id = saffinfo[0].maint_staff_id
                    db.sip_id = saffinfo[0].sip_id
                    db.maint_staff_name = saffinfo[0].maint_staff_name
                    db.maint_staff_phonenum = saffinfo[0].maint_staff_phonenum
                    // Stops whichever timer setupCallView started; its text, such as "01:23", is
                    // stored as the duration.
                    if (!videoCall) {
                        //背景音频的
                        findViewById<Chronometer>(R.id.current_call_timer).stop()
                        db.time = findViewById<Chronometer>(R.id.current_call_timer).getText().toString()
                    } else {
                        findViewById<Chronometer>(R.id.video_current_timer).stop()
                        db.time = findViewById<Chronometer>(R.id.video_current_timer).getText().toString()
                    }
                    // Minute precision, in the device's default time zone.
                    db.current_date = SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date())
                    db.logo_url = saffinfo[0].header_url
                    db.userId = SharePreUtils.getUserPhone()
                    // Stored as the text "true" or "false".
                    db.isVideo = videoCall.toString() + ""
                    Logger.t(TAG).d("insertRecords-CallActivity-")
                    CallRecordsUtils.getInstances().insertRecords(db)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    private fun setupCallView(videoEnabled: Boolean) {
        val call = LinphoneManager.getCore().getCurrentCall()
        // A call that has ended or been released gets no screen at all.
        if (call != null && call.getState() != LinphoneCall.State.CallEnd && call.getState() != LinphoneCall.State.CallReleased) {
            if (!videoEnabled) {
                //显示背景音频画面
                setContentView(R.layout.activity_call_outgoing)
                val nativ = findViewById<TextView>(R.id.tv_text)
                nativ.setText("")
                // The base is the moment the screen opens, so the timer counts from zero here and
                // not from the start of the call.
                findViewById<Chronometer>(R.id.current_call_timer).setBase(SystemClock.elapsedRealtime())
                findViewById<Chronometer>(R.id.current_call_timer).start()
                onCallStart()
            } else {
                setContentView(R.layout.activity_call)
                findViewById<Chronometer>(R.id.video_current_timer).setBase(SystemClock.elapsedRealtime())
                findViewById<Chronometer>(R.id.video_current_timer).start()
                // With low bandwidth on the remote side, only a toast is shown; the timer still
                // runs and no video window is created.
                if (!call.getRemoteParams().isLowBandwidthEnabled()) {
                    LinphoneManager.enableSpeaker(true)
                    // In this method icon_voice_ marks muted, the same icon setMute shows when it
                    // mutes.
                    micMuted = LinphoneManager.getCore().isMicMuted()
                    if (micMuted) {
                        findViewById<ImageView>(R.id.mute).setBackgroundResource(R.drawable.icon_voice_)
                    } else {
                        findViewById<ImageView>(R.id.mute).setBackgroundResource(R.drawable.icon_voice)
                    }
                    // The speaker was just enabled, so this normally shows icon_handsfree_.
                    speakerOn = LinphoneManager.getCore().isSpeakerEnabled()
                    if (speakerOn) {
                        findViewById<ImageView>(R.id.speaker).setBackgroundResource(R.drawable.icon_handsfree_)
                    } else {
                        findViewById<ImageView>(R.id.speaker).setBackgroundResource(R.drawable.icon_handsfree)
                    }
                    // only set up the video window if the low bandwidth mode is off
                    setupVideoWindow()
                } else {
                    ToastUtils.showShort(R.string.error_low_bandwidth)
                }
            }
        }
    }

    private fun onCallStart() {

    }

    //video call, force the video window to be setup on call
    private fun setupVideoWindow() {
        findViewById<GL2JNIView>(R.id.mVideoView).setVisibility(View.VISIBLE)
        findViewById<DragSurfaceView>(R.id.mCaptureView).setVisibility(View.VISIBLE)
        // The push-buffer type was needed by camera preview surfaces on older Android; from API 11
        // the platform ignores it.
        findViewById<DragSurfaceView>(R.id.mCaptureView).getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        setSurfaceOrder(findViewById<GL2JNIView>(R.id.mVideoView), findViewById<DragSurfaceView>(R.id.mCaptureView))
        // The rendering-ready callback hands the window to the core, and the preview-ready
        // callback makes the capture view the preview window; the destroy callbacks do nothing.
        videoWindow = AndroidVideoWindowImpl(findViewById<GL2JNIView>(R.id.mVideoView), findViewById<DragSurfaceView>(R.id.mCaptureView), object : AndroidVideoWindowImpl.VideoWindowListener {

            override fun onVideoRenderingSurfaceReady(vw: AndroidVideoWindowImpl, surface: SurfaceView) {
                LinphoneManager.getCore().setVideoWindow(vw)
            }

            override fun onVideoPreviewSurfaceReady(vw: AndroidVideoWindowImpl, surface: SurfaceView) {
                LinphoneManager.getCore().setPreviewWindow(findViewById<DragSurfaceView>(R.id.mCaptureView))
            }

            override fun onVideoPreviewSurfaceDestroyed(vw: AndroidVideoWindowImpl) {
            }

            override fun onVideoRenderingSurfaceDestroyed(vw: AndroidVideoWindowImpl) {
            }
        })
        // Attaches at once as well, without waiting for the rendering-ready callback or the next
        // onResume.
        val currentWindow = videoWindow
        if (currentWindow != null) {
            synchronized(currentWindow) {
                LinphoneManager.getCore().setVideoWindow(videoWindow)
            }
        }
    }

    private fun setSurfaceOrder(videoView: SurfaceView, pipView: SurfaceView) {
        // This will put the rendering surface at the bottom and the preview above it
        videoView.setZOrderOnTop(false)
        pipView.setZOrderOnTop(true)
        pipView.setZOrderMediaOverlay(true)
    }

    /**
     * 切换摄像头
     */
    fun registerLoginOutReceiver() {
        try {
            // Moves to the next camera, wrapping around. Example: device 1 of 2 → (1+1)%2 = 0.
            // With no cameras the modulo throws ArithmeticException, which is caught below.
            val videoDeviceId = (LinphoneManager.getCore().getVideoDevice() + 1) % AndroidCameraConfiguration.retrieveCameras().size

            LinphoneManager.getCore().setVideoDevice(videoDeviceId)

            val lc = LinphoneManager.getCore()
            val call = lc.getCurrentCall()
            if (call == null) {
                Log.e("Trying to updateCall while not in activity_call: doing nothing")
                return
            }

            val params = call.getCurrentParamsCopy()
            if (null != params) {
                params!!.setVideoEnabled(true)
                params!!.setAudioBandwidth(0)
            }

            lc.updateCall(call, null)
            // The null check covers layouts that have no capture view.
            if (findViewById<DragSurfaceView>(R.id.mCaptureView) != null) {
                LinphoneManager.getCore().setPreviewWindow(findViewById<DragSurfaceView>(R.id.mCaptureView))
            }

        } catch (ae: ArithmeticException) {
            // Only the no-camera case is caught; other exceptions propagate.
            Log.e("Cannot swtich camera : no camera")
        }
    }
}
