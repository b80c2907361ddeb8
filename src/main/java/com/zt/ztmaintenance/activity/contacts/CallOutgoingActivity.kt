/*
 * Shows the outgoing-call screen with a timer while the call is being set up. Its listener opens
 * CallActivity on Connected, with the video flag taken from the call's current parameters, and
 * closes itself. On Error it shows a toast chosen by the error reason. It closes on CallEnd or
 * when the core reports no calls. Hang-up ends the call and closes right away.
 */
package com.zt.ztmaintenance.activity.contacts

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.Chronometer
import com.blankj.utilcode.util.ToastUtils
import com.orhanobut.logger.Logger
import com.zt.linphonelibrary.LinphoneManager
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.activity.BaseActivity
import org.linphone.core.LinphoneCall
import org.linphone.core.LinphoneCore
import org.linphone.core.LinphoneCoreListenerBase
import org.linphone.core.Reason

class CallOutgoingActivity : BaseActivity() {
    private var core: LinphoneCore? = null
    private val TAG = "CallOutgoingActivity"
    private lateinit var activity: Activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_call_outgoing)
        activity = this
        // Counts from the moment the screen opens.
        findViewById<Chronometer>(R.id.current_call_timer).setBase(SystemClock.elapsedRealtime())
        findViewById<Chronometer>(R.id.current_call_timer).start()

    }

    override fun onResume() {
        super.onResume()
        core?.removeListener(coreListener)
        core = LinphoneManager.getCore()
        // Unlike the previous line, this throws if getCore returns null.
        core!!.addListener(coreListener)
        // Forces the speaker on at every resume.
        LinphoneManager.enableSpeaker(true)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        core?.removeListener(coreListener)
    }

    /**
     * Declared below onResume but set during construction, so it exists before onResume adds it.
     */
    private val coreListener = object : LinphoneCoreListenerBase() {

        override fun callState(core: LinphoneCore?, call: LinphoneCall?, state: LinphoneCall.State?, message: String?) {
            Logger.t(TAG).d("siplinphone--$state,message=$message")
            if (LinphoneCall.State.Connected == state) {
                val intent: Intent = Intent(activity, CallActivity::class.java)

                // Read at Connected, so the flag reflects the negotiated video state.
                intent.putExtra("getVideoEnabled", call!!.getCurrentParamsCopy().getVideoEnabled())
                startActivity(intent)
                // Returning here skips the call-count check below.
                activity.finish()
                Logger.t(TAG).d("siplinphone-finish-")
                return
            } else if (state == LinphoneCall.State.Error) {
                // A toast appears only when a message is present. Reasons are tried as Declined,
                // NotFound, Media, then Busy, and anything else shows the unknown error; for
                // example, Busy shows error_user_busy.
                if (message != null && call!!.getErrorInfo().getReason() === Reason.Declined) { // 拒绝
                    ToastUtils.showShort(R.string.error_call_declined)
                } else if (message != null && call!!.getErrorInfo().getReason() === Reason.NotFound) { // 未发现用户
                    ToastUtils.showShort(R.string.error_user_not_found)
                } else if (message != null && call!!.getErrorInfo().getReason() === Reason.Media) { // 不兼容的媒体
                    ToastUtils.showShort(R.string.error_incompatible_media)
                } else if (message != null && call!!.getErrorInfo().getReason() === Reason.Busy) { // 繁忙
                    ToastUtils.showShort(R.string.error_user_busy)
                } else if (message != null) { // 未知
                    ToastUtils.showShort(R.string.error_unknown)
                }
            } else if (LinphoneCall.State.CallEnd == state) {
                finish()
            }
            // Also runs after the Error and CallEnd branches, so the screen closes once no calls
            // remain.
            if (LinphoneManager.getCore().getCallsNb() == 0) {
                activity.finish()
                return
            }
        }
    }

    fun hangup(view: View) {
        LinphoneManager.terminateCall()
        // Closes at once, without waiting for the listener to see CallEnd.
        finish()
    }
}
