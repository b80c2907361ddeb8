/*
 * Drives the Linphone wrapper through one incoming call under Robolectric: it starts the core,
 * logs in, receives a call, accepts it, turns on the speaker and hangs up. A listener adds the
 * registration and call states to one list as they arrive, so the final assertion checks both
 * which events fire and the order they fire in.
 */
package com.zt.linphonelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreListenerBase;
import org.linphone.core.LinphoneProxyConfig;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the wrapper needs only a Context
public class LinphoneManagerTest {

    @Test
    public void answeredCallGoesFromRingingToConnectedToEnded() {
        LinphoneManager.start(RuntimeEnvironment.getApplication());
        LinphoneCore core = LinphoneManager.getCore();
        final List<Object> seen = new ArrayList<>();
        LinphoneCoreListenerBase listener = new LinphoneCoreListenerBase() {
            @Override
            public void registrationState(LinphoneCore lc, LinphoneProxyConfig cfg, LinphoneCore.RegistrationState state, String message) {
                seen.add(state);
            }

            @Override
            public void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message) {
                seen.add(state);
            }
        };
        // The listener is added before login, so RegistrationOk is the first entry, and it is
        // removed only after terminateCall, so the states of the call's end can still be recorded.
        core.addListener(listener);
        LinphoneManager.login("1001", "secret", "sip.test", "5060");

        // The incoming call comes from another account on the same domain the test logged in to.
        core.receiveCall(new LinphoneAddress("1002", "sip.test"), false);
        LinphoneManager.acceptCall();
        LinphoneManager.enableSpeaker(true);
        assertFalse(LinphoneManager.isVideoEnabled(core.getCurrentCall()));
        LinphoneManager.terminateCall();
        core.removeListener(listener);

        assertEquals(Arrays.asList(LinphoneCore.RegistrationState.RegistrationOk,
                LinphoneCall.State.IncomingReceived, LinphoneCall.State.Connected, LinphoneCall.State.StreamsRunning,
                LinphoneCall.State.CallEnd, LinphoneCall.State.CallReleased), seen);
        // The speaker setting made during the call is still on after the call ends, and no call
        // remains on the core.
        assertTrue(core.isSpeakerEnabled());
        assertEquals(0, core.getCallsNb());
    }
}
