/*
 * Exercises calling from the 通讯录 tab through the SIP core held by LinphoneManager. The core's
 * receiveCall, remoteAnswer, remoteError and remoteHangUp calls play the other side of a call.
 * Each test logs in and reaches a contact card or the call log through the home screen's
 * fragments. It then follows the screens the app starts: next takes the next started intent that
 * has a component and asserts its class, and open builds that activity. Core state such as the
 * current call, mute, speaker and video device is read back after button clicks. endCalls runs
 * after every test, and call log entries are inserted into and read from the local records store.
 */
package com.zt.ztmaintenance.comm;

import static com.zt.ztmaintenance.JobTestSupport.click;
import static com.zt.ztmaintenance.JobTestSupport.login;
import static com.zt.ztmaintenance.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.ListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.zt.linphonelibrary.LinphoneManager;
import com.zt.ztmaintenance.JobTestSupport;
import com.zt.ztmaintenance.R;
import com.zt.ztmaintenance.Utils.SharePreUtils;
import com.zt.ztmaintenance.activity.HomeActivity;
import com.zt.ztmaintenance.activity.contacts.CallActivity;
import com.zt.ztmaintenance.activity.contacts.CallIncomingActivity;
import com.zt.ztmaintenance.activity.contacts.CallOutgoingActivity;
import com.zt.ztmaintenance.activity.contacts.ContactInfoActivity;
import com.zt.ztmaintenance.activity.contacts.UrgentIncomingActivity;
import com.zt.ztmaintenance.db.CallRecordsUtils;
import com.zt.ztmaintenance.db.entity.CallRecordsDb;
import com.zt.ztmaintenance.fragments.AddressBookCompanyFragment;
import com.zt.ztmaintenance.fragments.AddressBookTaskFragment;
import com.zt.ztmaintenance.fragments.CallRecordsFragment;
import com.zt.ztmaintenance.fragments.CommunicationFragment;
import com.zt.ztmaintenance.fragments.CommunicationsFragment;

import org.junit.After;
import org.junit.Test;
import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreListenerBase;
import org.linphone.core.LinphoneProxyConfig;
import org.linphone.core.Reason;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import java.util.List;

/** 通讯录 calls: people on my tasks, SIP calls from the contact card, the call log. */
@RunWith(RobolectricTestRunner.class)
public class CallJobsTest {

    @After
    public void endCalls() {
        // Runs after every test so that a call still open does not carry into the next one.
        JobTestSupport.endCalls();
    }

    /** 任务通讯录: the handlers and security staff of my accepted task; a colleague's card. */
    @Test
    public void peopleOnMyTasksAreListed() throws Exception {
        HomeActivity home = login("13800001001");
        // Creates a task on the server with two handlers, in this order, and keeps the task id
        // from the reply.
        String id = CommSupport.send("POST", "tasks/1", "{\"elev_equipment_code\":\"31101101012018000002\",\"task_describe\":\"轿厢异响\",\"maint_handler_info\":"
                + "[{\"maint_staff_id\":\"40001\",\"maint_staff_name\":\"张技工\",\"maint_staff_phone\":\"13800001001\",\"sip_id\":\"8001\"},"
                + "{\"maint_staff_id\":\"40004\",\"maint_staff_name\":\"赵技工\",\"maint_staff_phone\":\"13800001011\",\"sip_id\":\"8007\"}]}").getString("task_id");
        // The PUT changes the new task's status before the task directory is opened.
        CommSupport.send("PUT", "tasks/1/" + id, "{\"task_status\":\"1\"}");
        CommSupport.tab(home, "通讯录");
        CommunicationsFragment book = fragment(home, CommunicationsFragment.class);
        // the indicator takes no taps: a swipe changes the page
        ((ViewPager) book.requireView().findViewById(R.id.viewPager1)).setCurrentItem(2);
        // Page 2 of the pager holds the task directory.
        ExpandableListView list = fragment(home, AddressBookTaskFragment.class).requireView().findViewById(R.id.listView);
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        // Tapping group 0 expands it, and its two handlers then follow at positions 1 and 2.
        // Position 2 is therefore the second handler sent above.
        CommSupport.tapRow(list, 0);
        CommSupport.tapRow(list, 2);
        ContactInfoActivity card = open(ContactInfoActivity.class);
        assertEquals("赵技工", ((TextView) card.findViewById(R.id.tv_contact_username)).getText().toString());
        // The card shows this role for a handler listed on a task.
        assertEquals("维保技工", ((TextView) card.findViewById(R.id.tvPosition)).getText().toString());
    }

    /**
     * After login the SIP core holds my registered account; 语音通话 on a colleague's card dials
     * them over SIP; the home screen opens the outgoing call screen.
     */
    @Test
    public void voiceCallFromTheCardRingsOut() throws Exception {
        HomeActivity home = login("13800001001");
        // Waits until the core reports this account registered again.
        assertRegistered("8001");
        click(card(home, "李班长").findViewById(R.id.audio_call));
        CallOutgoingActivity ringing = open(CallOutgoingActivity.class);
        // The core's current call is the one the card started; its remote user is the colleague's
        // SIP account.
        LinphoneCall call = LinphoneManager.getCore().getCurrentCall();
        assertEquals("8002", call.getRemoteAddress().getUserName());
        // audio_call starts the call without video.
        assertFalse(LinphoneManager.isVideoEnabled(call));
        click(ringing.findViewById(R.id.hangUp));
        // Hanging up finishes the ringing screen and leaves no calls in the core.
        assertTrue(ringing.isFinishing());
        assertEquals(0, LinphoneManager.getCore().getCallsNb());
    }

    @Test
    public void callingNeedsCameraAndMicrophone() throws Exception {
        ContactInfoActivity card = card(login("13800001001"), "李班长");
        // Only the camera is denied, after card granted both, so a single missing permission is
        // enough to stop the call.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        click(card.findViewById(R.id.video_call));
        assertEquals("请设置相机,录音权限！", JobTestSupport.toast());
        assertEquals(0, LinphoneManager.getCore().getCallsNb());
    }

    @Test
    public void declinedCallSaysSo() throws Exception {
        click(card(login("13800001001"), "李班长").findViewById(R.id.audio_call));
        CallOutgoingActivity ringing = open(CallOutgoingActivity.class);
        // The far side declining arrives as a remote error with Reason.Declined, after which the
        // screen shows the declined message and closes.
        LinphoneManager.getCore().remoteError(LinphoneManager.getCore().getCurrentCall(), Reason.Declined, "Call declined");
        assertEquals(ringing.getString(R.string.error_call_declined), JobTestSupport.toast());
        assertTrue(ringing.isFinishing());
    }

    /** A video call answered: mute, speaker and camera in the call, hang up; the call is logged. */
    @Test
    public void videoCallIsControlledAndLogged() throws Exception {
        // Two cameras are registered so that switching has a second device to move to.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
        click(card(login("13800001001"), "李班长").findViewById(R.id.video_call));
        CallOutgoingActivity ringing = open(CallOutgoingActivity.class);
        LinphoneCore core = LinphoneManager.getCore();
        // The far side answers. The ringing screen closes and the app starts CallActivity with
        // video on.
        core.remoteAnswer(core.getCurrentCall());
        assertTrue(ringing.isFinishing());
        Intent in = next(CallActivity.class);
        assertTrue(in.getBooleanExtra("getVideoEnabled", false));
        // CallActivity is built from the intent the app started, so it sees the app's extras.
        ActivityController<CallActivity> c = Robolectric.buildActivity(CallActivity.class, in).setup();
        CallActivity call = c.get();

        click(call.findViewById(R.id.mute));
        assertTrue(core.isMicMuted());
        click(call.findViewById(R.id.speaker));
        assertFalse(core.isSpeakerEnabled());
        click(call.findViewById(R.id.switchCamera));
        // Switching moves to device 1, the second camera added above.
        assertEquals(1, core.getVideoDevice());
        click(call.findViewById(R.id.hangUp));
        assertTrue(call.isFinishing());
        c.pause().stop().destroy();
        // Records are looked up by the logged-in account, and the first one is taken as the call
        // just made.
        CallRecordsDb logged = CallRecordsUtils.getInstances().selceRecordsByUserid("13800001001").get(0);
        assertEquals("李班长", logged.getMaint_staff_name());
        // The video flag is stored as a string.
        assertEquals("true", logged.getIsVideo());
    }

    /** An incoming call opens the incoming screen; answering it leads into the call. */
    @Test
    public void incomingCallIsAnswered() throws Exception {
        login("13800001001");
        // A call from another account rings in.
        LinphoneManager.getCore().receiveCall(new LinphoneAddress("8002", "127.0.0.1"), false);
        CallIncomingActivity ring = open(CallIncomingActivity.class);
        click(ring.findViewById(R.id.acceptCall));
        Intent in = next(CallActivity.class);
        // Accepting moves the call to StreamsRunning.
        assertEquals(LinphoneCall.State.StreamsRunning, LinphoneManager.getCore().getCurrentCall().getState());
        assertTrue(ring.isFinishing());
    }

    @Test
    public void callFromMyOwnAccountIsIgnored() throws Exception {
        login("13800001001");
        // Waits until the login has stored this SIP account, so the call below comes from the
        // user's own account.
        waitFor(() -> "8001".equals(SharePreUtils.getSipAccount()));
        LinphoneManager.getCore().receiveCall(new LinphoneAddress("8001", "127.0.0.1"), false);
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNotEquals(CallIncomingActivity.class.getName(), String.valueOf(i.getComponent()));
        }
    }

    /** The caller gives up while it rings: the incoming screen closes on the call's end. */
    @Test
    public void incomingCallEndedByTheCallerClosesTheScreen() throws Exception {
        login("13800001001");
        LinphoneCall ringing = LinphoneManager.getCore().receiveCall(new LinphoneAddress("8002", "127.0.0.1"), false);
        CallIncomingActivity ring = open(CallIncomingActivity.class);
        // The caller hangs up before the call is answered. The screen finishes and the core holds
        // no calls.
        LinphoneManager.getCore().remoteHangUp(ringing);
        assertTrue(ring.isFinishing());
        assertEquals(0, LinphoneManager.getCore().getCallsNb());
    }

    /** 通话记录: the local log of my calls; a tap redials, or opens the intercom for a call without a number. */
    @Test
    public void callLogRedials() throws Exception {
        // A video call record with a phone number. The ninth argument is the account it is looked
        // up by and the last is the video flag.
        CallRecordsDb call = new CallRecordsDb(null, "40002", "8002", "李班长", "13800001002", "00:42", "2020-01-05 09:05", "", "13800001001", "true");
        CallRecordsUtils.getInstances().insertRecords(call);
        // A record with an empty phone and an equipment code in its second field. Tapping it must
        // open the intercom with that code.
        CallRecordsUtils.getInstances().insertRecords(new CallRecordsDb(null, "31101101012018000001", "9001", "1号梯", "", "00:10", "2020-01-05 08:00", "", "13800001001", "false"));
        // Both permissions are granted before login so the redial can start at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        HomeActivity home = login("13800001001");
        CommSupport.tab(home, "通讯录");
        // The call log is reached through the indicator text on CommunicationFragment rather than
        // through a pager page.
        CommSupport.clickText(fragment(home, CommunicationFragment.class).requireView().findViewById(R.id.simpleIndicator), "通话记录");
        ListView log = fragment(home, CallRecordsFragment.class).requireView().findViewById(R.id.listView);
        // row finds the adapter position by name, so the order of the two records does not matter.
        CommSupport.tapRow(log, row(log, "1号梯"));
        assertEquals("31101101012018000001", next(UrgentIncomingActivity.class).getStringExtra("elevEquipmentCode"));
        CommSupport.tapRow(log, row(log, "李班长"));
        open(CallOutgoingActivity.class);
        assertEquals("8002", LinphoneManager.getCore().getCurrentCall().getRemoteAddress().getUserName());
        // The record's video flag carries into the redial.
        assertTrue(LinphoneManager.isVideoEnabled(LinphoneManager.getCore().getCurrentCall()));
    }

    /**
     * Searches adapter items rather than laid-out rows, and throws if the name is absent so a
     * missing record fails at once.
     */
    private static int row(ListView log, String name) {
        for (int i = 0; i < log.getAdapter().getCount(); i++) {
            if (name.equals(((CallRecordsDb) log.getAdapter().getItem(i)).getMaint_staff_name())) return i;
        }
        throw new AssertionError(name + " not in the log");
    }

    /** A colleague's card from the company directory, with calling allowed. */
    private static ContactInfoActivity card(HomeActivity home, String name) throws Exception {
        // Both permissions are granted up front; a test that needs one missing denies it
        // afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        CommSupport.tab(home, "通讯录");
        // No page is set here, unlike the task directory test, so the company directory is taken
        // from the pager's current page.
        CommSupport.tapStaff(fragment(home, AddressBookCompanyFragment.class).requireView().findViewById(R.id.listView), name);
        return open(ContactInfoActivity.class);
    }

    /** The SIP core, asked to register again, reports this account registered (my login left it there). */
    private static void assertRegistered(String account) throws Exception {
        LinphoneCore core = LinphoneManager.getCore();
        String[] registered = new String[1];
        // Records the account of any config that reaches RegistrationOk.
        LinphoneCoreListenerBase listener = new LinphoneCoreListenerBase() {
            @Override
            public void registrationState(LinphoneCore lc, LinphoneProxyConfig cfg, LinphoneCore.RegistrationState state, String message) {
                if (state == LinphoneCore.RegistrationState.RegistrationOk) registered[0] = cfg.getAccount();
            }
        };
        core.addListener(listener);
        try {
            waitFor(() -> {
                // Each poll asks for registration again, so a state report arrives even if the
                // login's own registration ended before the listener was added.
                core.refreshRegisters();
                return account.equals(registered[0]);
            });
        } finally {
            // The listener is removed even when the wait fails, so it does not stay on the core
            // for later tests.
            core.removeListener(listener);
        }
    }

    private static <T extends Activity> T open(Class<T> screen) {
        // Builds and starts the activity from the intent the app started, so it gets the app's
        // extras.
        return Robolectric.buildActivity(screen, next(screen)).setup().get();
    }

    /** The next screen the app starts (permission requests passed over), which must be that one. */
    private static Intent next(Class<?> screen) {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            // Intents without a component are skipped; the first one with a component must be the
            // expected screen.
            if (i.getComponent() != null) {
                assertEquals(screen.getName(), i.getComponent().getClassName());
                return i;
            }
        }
        // Reached when the queue empties without any intent that has a component.
        throw new AssertionError("nothing started");
    }

    private static <F extends Fragment> F fragment(FragmentActivity screen, Class<F> type) throws Exception {
        // A one-element array lets the lambda pass the found fragment out.
        Object[] found = new Object[1];
        // Polls until a fragment of the type exists anywhere under the activity.
        waitFor(() -> (found[0] = search(screen.getSupportFragmentManager().getFragments(), type)) != null);
        return type.cast(found[0]);
    }

    private static Fragment search(List<Fragment> fragments, Class<?> type) {
        for (Fragment f : fragments) {
            // Depth-first: a match at this level comes before anything in its children, and the
            // first match found is returned.
            if (type.isInstance(f)) return f;
            // getChildFragmentManager throws for a fragment that is not attached, so only added
            // fragments are searched deeper.
            Fragment inner = f.isAdded() ? search(f.getChildFragmentManager().getFragments(), type) : null;
            if (inner != null) return inner;
        }
        return null;
    }
}
