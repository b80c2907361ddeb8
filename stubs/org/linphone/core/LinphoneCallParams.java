// Stand-in for Linphone's org.linphone.core.LinphoneCallParams: the media settings of a call.
package org.linphone.core;

public class LinphoneCallParams {
    private boolean videoEnabled;
    private int audioBandwidth;

    /**
     * Always false here. Linphone reports whether low-bandwidth mode is on.
     */
    public boolean isLowBandwidthEnabled() {
        return false;
    }

    public boolean getVideoEnabled() {
        return videoEnabled;
    }

    public void setVideoEnabled(boolean enabled) {
        videoEnabled = enabled;
    }

    public void setAudioBandwidth(int bandwidth) {
        audioBandwidth = bandwidth;
    }

    LinphoneCallParams copy() {
        LinphoneCallParams p = new LinphoneCallParams();
        p.videoEnabled = videoEnabled;
        p.audioBandwidth = audioBandwidth;
        return p;
    }
}
