/*
 * Shows the incoming-call screen with accept and refuse buttons. A listener added on resume closes
 * the screen on CallEnd and re-applies the speaker setting once streams run. Accepting answers
 * through LinphoneManager, forces the speaker on, then opens CallActivity with a video flag read
 * from the current call and closes this screen.
 */
package com.zt.ztmaintenance.activity.contacts

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.zt.linphonelibrary.LinphoneManager
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.activity.BaseActivity
import org.linphone.core.LinphoneCall
import org.linphone.core.LinphoneCore
import org.linphone.core.LinphoneCoreListenerBase

/**
 * 来电话
 */

class CallIncomingActivity : BaseActivity() {
    private var core: LinphoneCore? = null
    private val TAG = "CallIncomingActivity"
    /**
     * Assigned in onCreate; acceptCall uses it as the Intent context.
     */
    private lateinit var activity: Activity
    private var coreListener: LinphoneCoreListenerBase = object : LinphoneCoreListenerBase() {
        override fun callState(core: LinphoneCore?, call: LinphoneCall?, state: LinphoneCall.State?, message: String?) {
            if (LinphoneCall.State.CallEnd == state) {
                finish()
            }
            if (state == LinphoneCall.State.StreamsRunning) {
                // Sets the speaker to the value the core already reports, once media is flowing.
                LinphoneManager.getCore().enableSpeaker(LinphoneManager.getCore().isSpeakerEnabled)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_call_incoming)
        registerLoginOutReceiver()

    }

    override fun onResume() {
        super.onResume()
        // Remove-then-add keeps exactly one registration across resumes.
        core?.removeListener(coreListener)
        core = LinphoneManager.getCore()
        core?.addListener(coreListener)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        core?.removeListener(coreListener)
    }

    private fun registerLoginOutReceiver() {
        activity = this
    }

    /**
     * 拒绝电话
     */
    fun refuseCall(view: View) {
        LinphoneManager.terminateCall()
    }

    fun acceptCall(view: View) {
        LinphoneManager.acceptCall()
        LinphoneManager.enableSpeaker(true)
        val intent = Intent(activity, CallActivity::class.java)
        // Read after acceptCall so the flag comes from the accepted call; false opens the audio
        // layout.
        intent.putExtra("getVideoEnabled", LinphoneManager.isVideoEnabled(LinphoneManager.getCore().getCurrentCall()))
        startActivity(intent)
        // Closing here keeps Back from returning to the incoming screen.
        finish()
    }
}
