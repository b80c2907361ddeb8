/*
 * Static pass-throughs to LinphoneManager for the call screen. Each operation does nothing while
 * the core is null.
 */
package com.zt.linphonelibrary;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneCore;

/**
 * The call screen's names for LinphoneManager's operations.
 */
public class LinphoneUtils {
    public static LinphoneCore getLcIfServiceNotDestroyedOrNull() {
        return LinphoneManager.getCore();
    }

    public static void toggleSpeaker(boolean enable) {
        LinphoneManager.enableSpeaker(enable);
    }

    /**
     * true turns the microphone on.
     */
    public static void toggleMicro(boolean enable) {
        // The flag is inverted because the manager's parameter means mute: toggleMicro(true) calls
        // muteMic(false).
        LinphoneManager.muteMic(!enable);
    }

    /**
     * Turns video on or off in the current call.
     */
    public static void toggleVideo(boolean enable) {
        LinphoneCore lc = LinphoneManager.getCore();
        LinphoneCall call = lc == null ? null : lc.getCurrentCall();
        if (call == null) return;
        // Changes a copy of the call's current parameters and hands it back through updateCall, so
        // only the video flag differs from what the call already uses.
        LinphoneCallParams params = call.getCurrentParamsCopy();
        params.setVideoEnabled(enable);
        lc.updateCall(call, params);
    }

    public static void callSip(String sipId, String server, boolean video) {
        LinphoneManager.call(sipId, server, video);
    }

    public static void hangUp() {
        LinphoneManager.terminateCall();
    }
}
