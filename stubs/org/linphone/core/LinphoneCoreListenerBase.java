// Stand-in for Linphone's org.linphone.core.LinphoneCoreListenerBase: the listener the app
// subclasses; every callback does nothing until overridden.
package org.linphone.core;

public class LinphoneCoreListenerBase {
    public void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message) {
    }

    public void registrationState(LinphoneCore lc, LinphoneProxyConfig cfg, LinphoneCore.RegistrationState state, String message) {
    }

    public void messageReceived(LinphoneCore lc, LinphoneChatRoom cr, LinphoneChatMessage message) {
    }
}
