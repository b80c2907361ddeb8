package com.zt.linphonelibrary;

import android.content.Context;
import android.content.Intent;

import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneProxyConfig;

/**
 * The app's SIP wrapper: one Linphone core for the process, registered with the SIP account the
 * login's serviceconfig gave. Screens call, answer and hang up through it and add their
 * listeners to getCore(); getCore() is null until start.
 */
public class LinphoneManager {
    private static LinphoneCore core;

    /**
     * Creates the core once and starts LinphoneService beside it.
     */
    public static synchronized void start(Context context) {
        if (core == null) core = new LinphoneCore();
        context.startService(new Intent(context, LinphoneService.class));
    }

    public static LinphoneCore getCore() {
        return core;
    }

    /**
     * Registers sip:account@server:port; the listeners learn the result from registrationState.
     */
    public static void login(String account, String password, String server, String port) {
        if (core != null) core.addProxyConfig(new LinphoneProxyConfig(account, password, server, port));
    }

    /**
     * Registers the account again.
     */
    public static void register() {
        if (core != null) core.refreshRegisters();
    }

    public static void logout() {
        if (core != null) core.clearProxyConfigs();
    }

    /**
     * Dials sip:sipId@server, with video or audio only.
     */
    public static void call(String sipId, String server, boolean video) {
        if (core == null) return;
        LinphoneCallParams params = new LinphoneCallParams();
        params.setVideoEnabled(video);
        core.invite(new LinphoneAddress(sipId, server), params);
    }

    public static void acceptCall() {
        LinphoneCall call = core == null ? null : core.getCurrentCall();
        if (call != null) core.acceptCall(call);
    }

    public static void terminateCall() {
        LinphoneCall call = core == null ? null : core.getCurrentCall();
        if (call != null) core.terminateCall(call);
    }

    public static void enableSpeaker(boolean enable) {
        if (core != null) core.enableSpeaker(enable);
    }

    public static void muteMic(boolean mute) {
        if (core != null) core.muteMic(mute);
    }

    public static boolean isVideoEnabled(LinphoneCall call) {
        return call != null && call.getCurrentParamsCopy().getVideoEnabled();
    }
}
