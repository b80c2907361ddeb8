// Stand-in for Linphone's org.linphone.core.LinphoneCall: one call held by the stand-in core.
package org.linphone.core;

public class LinphoneCall {
    public enum State { IncomingReceived, OutgoingInit, OutgoingRinging, Connected, StreamsRunning, Error, CallEnd, CallReleased }

    private final LinphoneAddress remoteAddress;
    LinphoneCallParams params;
    State state;
    ErrorInfo errorInfo = new ErrorInfo(null);

    LinphoneCall(LinphoneAddress remoteAddress, LinphoneCallParams params) {
        this.remoteAddress = remoteAddress;
        this.params = params;
    }

    public State getState() {
        return state;
    }

    public LinphoneAddress getRemoteAddress() {
        return remoteAddress;
    }

    /**
     * Returns the call's own params, not the separate remote set Linphone gives.
     */
    public LinphoneCallParams getRemoteParams() {
        return params;
    }

    public LinphoneCallParams getCurrentParamsCopy() {
        return params.copy();
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }
}
