// Stand-in for the Linphone SIP stack's core (org.linphone.core.LinphoneCore, 3.x Java API).
// No network, audio or video: it keeps the account and the calls and tells its listeners every
// registration and call state change at once, on the caller's thread. The far end of a call is
// played through receiveCall, remoteAnswer, remoteHangUp and remoteError.
package org.linphone.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LinphoneCore {
    public enum RegistrationState { RegistrationOk, RegistrationFailed }

    private final List<LinphoneCoreListenerBase> listeners = new CopyOnWriteArrayList<>();
    private final List<LinphoneCall> calls = new CopyOnWriteArrayList<>();
    private LinphoneProxyConfig proxyConfig;
    private boolean micMuted;
    private boolean speakerEnabled;
    private int videoDevice;

    public void addListener(LinphoneCoreListenerBase listener) {
        if (listener != null) listeners.add(listener);
    }

    public void removeListener(LinphoneCoreListenerBase listener) {
        listeners.remove(listener);
    }

    public void addProxyConfig(LinphoneProxyConfig cfg) {
        // Keeps a single account and replaces any earlier one, unlike Linphone, which holds a list
        // of proxy configs.
        proxyConfig = cfg;
        refreshRegisters();
    }

    public void clearProxyConfigs() {
        // Reports nothing to the listeners, whereas Linphone unregisters the account.
        proxyConfig = null;
    }

    /** Registers the account again; an account without user name or server cannot register. */
    public void refreshRegisters() {
        LinphoneProxyConfig cfg = proxyConfig;
        if (cfg == null) return;
        // Password and port are ignored here, unlike a real registration, so any non-empty account
        // and server succeeds.
        boolean ok = !isEmpty(cfg.getAccount()) && !isEmpty(cfg.getServer());
        RegistrationState state = ok ? RegistrationState.RegistrationOk : RegistrationState.RegistrationFailed;
        for (LinphoneCoreListenerBase l : listeners) l.registrationState(this, cfg, state, ok ? "Registration successful" : "Registration failed");
    }

    public LinphoneCall invite(LinphoneAddress to, LinphoneCallParams params) {
        LinphoneCall call = new LinphoneCall(to, params);
        calls.add(call);
        setState(call, LinphoneCall.State.OutgoingInit, "Starting outgoing call");
        setState(call, LinphoneCall.State.OutgoingRinging, "Remote ringing");
        return call;
    }

    public void acceptCall(LinphoneCall call) {
        setState(call, LinphoneCall.State.Connected, "Connected");
        setState(call, LinphoneCall.State.StreamsRunning, "Streams running");
    }

    public void terminateCall(LinphoneCall call) {
        end(call, LinphoneCall.State.CallEnd, "Call terminated");
    }

    public void updateCall(LinphoneCall call, LinphoneCallParams params) {
        // Only the stored params change in this stub, whereas Linphone renegotiates the call and
        // reports an Updating state.
        if (params != null) call.params = params;
    }

    public int getCallsNb() {
        return calls.size();
    }

    public LinphoneCall getCurrentCall() {
        return calls.isEmpty() ? null : calls.get(0);
    }

    public void muteMic(boolean muted) {
        micMuted = muted;
    }

    public boolean isMicMuted() {
        return micMuted;
    }

    public void enableSpeaker(boolean enabled) {
        speakerEnabled = enabled;
    }

    public boolean isSpeakerEnabled() {
        return speakerEnabled;
    }

    public int getVideoDevice() {
        return videoDevice;
    }

    public void setVideoDevice(int id) {
        videoDevice = id;
    }

    /**
     * Ignored in this stub, whereas Linphone draws the remote video into this window.
     */
    public void setVideoWindow(Object window) {
    }

    public void setPreviewWindow(Object view) {
    }

    // The far end.

    public LinphoneCall receiveCall(LinphoneAddress from, boolean video) {
        LinphoneCallParams params = new LinphoneCallParams();
        params.setVideoEnabled(video);
        LinphoneCall call = new LinphoneCall(from, params);
        calls.add(call);
        setState(call, LinphoneCall.State.IncomingReceived, "Incoming call");
        return call;
    }

    public void remoteAnswer(LinphoneCall call) {
        acceptCall(call);
    }

    public void remoteHangUp(LinphoneCall call) {
        end(call, LinphoneCall.State.CallEnd, "Call terminated");
    }

    public void remoteError(LinphoneCall call, Reason reason, String message) {
        call.errorInfo = new ErrorInfo(reason);
        end(call, LinphoneCall.State.Error, message);
    }

    private void end(LinphoneCall call, LinphoneCall.State state, String message) {
        if (!calls.remove(call)) return;
        setState(call, state, message);
        setState(call, LinphoneCall.State.CallReleased, "Call released");
    }

    private void setState(LinphoneCall call, LinphoneCall.State state, String message) {
        call.state = state;
        for (LinphoneCoreListenerBase l : listeners) l.callState(this, call, state, message);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
