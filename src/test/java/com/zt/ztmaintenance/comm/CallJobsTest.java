package com.zt.ztmaintenance.comm;

import static com.zt.ztmaintenance.JobTestSupport.backend;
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
import com.zt.ztmaintenance.Beans.AddressBookCompany;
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
import com.zt.ztmaintenance.fragments.CommunicationsFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.Reason;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** 通讯录 calls: people on my tasks, SIP calls from the contact card, the call log. */
@RunWith(RobolectricTestRunner.class)
public class CallJobsTest {

    @After
    public void endCalls() {
        JobTestSupport.endCalls();
    }

    /** 任务通讯录: the handlers and security staff of my accepted task; a colleague's card. */
    @Test
    public void peopleOnMyTasksAreListed() throws Exception {
        HomeActivity home = login("13800001001");
        String id = send("POST", "tasks/1", "{\"elev_equipment_code\":\"31101101012018000002\",\"task_describe\":\"轿厢异响\",\"maint_handler_info\":"
                + "[{\"maint_staff_id\":\"40001\",\"maint_staff_name\":\"张技工\",\"maint_staff_phone\":\"13800001001\",\"sip_id\":\"8001\"},"
                + "{\"maint_staff_id\":\"40004\",\"maint_staff_name\":\"赵技工\",\"maint_staff_phone\":\"13800001011\",\"sip_id\":\"8007\"}]}").getString("task_id");
        send("PUT", "tasks/1/" + id, "{\"task_status\":\"1\"}");
        CommunicationsFragment book = fragment(home, CommunicationsFragment.class);
        ((ViewPager) book.requireView().findViewById(R.id.viewPager1)).setCurrentItem(2);
        ExpandableListView list = fragment(home, AddressBookTaskFragment.class).requireView().findViewById(R.id.listView);
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        list.expandGroup(0);
        list.performItemClick(null, 2, 0);
        ContactInfoActivity card = open(ContactInfoActivity.class);
        assertEquals("赵技工", ((TextView) card.findViewById(R.id.tv_contact_username)).getText().toString());
        assertEquals("维保技工", ((TextView) card.findViewById(R.id.tvPosition)).getText().toString());
    }

    /** 语音通话 on a colleague's card dials them over SIP; the home screen opens the outgoing call screen. */
    @Test
    public void voiceCallFromTheCardRingsOut() throws Exception {
        card(login("13800001001"), "李班长").findViewById(R.id.audio_call).performClick();
        CallOutgoingActivity ringing = open(CallOutgoingActivity.class);
        LinphoneCall call = LinphoneManager.getCore().getCurrentCall();
        assertEquals("8002", call.getRemoteAddress().getUserName());
        assertFalse(LinphoneManager.isVideoEnabled(call));
        ringing.findViewById(R.id.hangUp).performClick();
        assertTrue(ringing.isFinishing());
        assertEquals(0, LinphoneManager.getCore().getCallsNb());
    }

    @Test
    public void callingNeedsCameraAndMicrophone() throws Exception {
        ContactInfoActivity card = card(login("13800001001"), "李班长");
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        card.findViewById(R.id.video_call).performClick();
        assertEquals("请设置相机,录音权限！", JobTestSupport.toast());
        assertEquals(0, LinphoneManager.getCore().getCallsNb());
    }

    @Test
    public void declinedCallSaysSo() throws Exception {
        card(login("13800001001"), "李班长").findViewById(R.id.audio_call).performClick();
        CallOutgoingActivity ringing = open(CallOutgoingActivity.class);
        LinphoneManager.getCore().remoteError(LinphoneManager.getCore().getCurrentCall(), Reason.Declined, "Call declined");
        assertEquals(ringing.getString(R.string.error_call_declined), JobTestSupport.toast());
        assertTrue(ringing.isFinishing());
    }

    /** A video call answered: mute, speaker and camera in the call, hang up; the call is logged. */
    @Test
    public void videoCallIsControlledAndLogged() throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
        card(login("13800001001"), "李班长").findViewById(R.id.video_call).performClick();
        CallOutgoingActivity ringing = open(CallOutgoingActivity.class);
        LinphoneCore core = LinphoneManager.getCore();
        core.remoteAnswer(core.getCurrentCall());
        assertTrue(ringing.isFinishing());
        Intent in = next(CallActivity.class);
        assertTrue(in.getBooleanExtra("getVideoEnabled", false));
        ActivityController<CallActivity> c = Robolectric.buildActivity(CallActivity.class, in).setup();
        CallActivity call = c.get();

        call.findViewById(R.id.mute).performClick();
        assertTrue(core.isMicMuted());
        call.findViewById(R.id.speaker).performClick();
        assertFalse(core.isSpeakerEnabled());
        call.findViewById(R.id.switchCamera).performClick();
        assertEquals(1, core.getVideoDevice());
        call.findViewById(R.id.hangUp).performClick();
        assertTrue(call.isFinishing());
        c.pause().stop().destroy();
        CallRecordsDb logged = CallRecordsUtils.getInstances().selceRecordsByUserid("13800001001").get(0);
        assertEquals("李班长", logged.getMaint_staff_name());
        assertEquals("true", logged.getIsVideo());
    }

    /** An incoming call opens the incoming screen; answering it leads into the call. */
    @Test
    public void incomingCallIsAnswered() throws Exception {
        login("13800001001");
        LinphoneManager.getCore().receiveCall(new LinphoneAddress("8002", "127.0.0.1"), false);
        CallIncomingActivity ring = open(CallIncomingActivity.class);
        ring.findViewById(R.id.acceptCall).performClick();
        Intent in = next(CallActivity.class);
        assertEquals(LinphoneCall.State.StreamsRunning, LinphoneManager.getCore().getCurrentCall().getState());
        assertTrue(ring.isFinishing());
    }

    @Test
    public void callFromMyOwnAccountIsIgnored() throws Exception {
        login("13800001001");
        waitFor(() -> "8001".equals(SharePreUtils.getSipAccount()));
        LinphoneManager.getCore().receiveCall(new LinphoneAddress("8001", "127.0.0.1"), false);
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNotEquals(CallIncomingActivity.class.getName(), String.valueOf(i.getComponent()));
        }
    }

    @Test
    public void incomingCallIsDeclined() throws Exception {
        login("13800001001");
        LinphoneManager.getCore().receiveCall(new LinphoneAddress("8002", "127.0.0.1"), false);
        CallIncomingActivity ring = open(CallIncomingActivity.class);
        ring.findViewById(R.id.refuseCall).performClick();
        assertTrue(ring.isFinishing());
        assertEquals(0, LinphoneManager.getCore().getCallsNb());
    }

    /** 通话记录: the local log of my calls; a tap redials, or opens the intercom for a call without a number. */
    @Test
    public void callLogRedials() throws Exception {
        CallRecordsDb call = new CallRecordsDb(null, "40002", "8002", "李班长", "13800001002", "00:42", "2020-01-05 09:05", "", "13800001001", "true");
        CallRecordsUtils.getInstances().insertRecords(call);
        CallRecordsUtils.getInstances().insertRecords(new CallRecordsDb(null, "31101101012018000001", "9001", "1号梯", "", "00:10", "2020-01-05 08:00", "", "13800001001", "false"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        HomeActivity home = login("13800001001");
        ListView log = fragment(home, CallRecordsFragment.class).requireView().findViewById(R.id.listView);
        log.performItemClick(null, row(log, "1号梯"), 0);
        assertEquals("31101101012018000001", next(UrgentIncomingActivity.class).getStringExtra("elevEquipmentCode"));
        log.performItemClick(null, row(log, "李班长"), 0);
        open(CallOutgoingActivity.class);
        assertEquals("8002", LinphoneManager.getCore().getCurrentCall().getRemoteAddress().getUserName());
        assertTrue(LinphoneManager.isVideoEnabled(LinphoneManager.getCore().getCurrentCall()));
    }

    private static int row(ListView log, String name) {
        for (int i = 0; i < log.getAdapter().getCount(); i++) {
            if (name.equals(((CallRecordsDb) log.getAdapter().getItem(i)).getMaint_staff_name())) return i;
        }
        throw new AssertionError(name + " not in the log");
    }

    /** A colleague's card from the company directory, with calling allowed. */
    private static ContactInfoActivity card(HomeActivity home, String name) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ExpandableListView list = fragment(home, AddressBookCompanyFragment.class).requireView().findViewById(R.id.listView);
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        AddressBookCompany team = (AddressBookCompany) list.getExpandableListAdapter().getGroup(0);
        list.expandGroup(0);
        for (int i = 0; i < team.getSaff().size(); i++) {
            if (name.equals(team.getSaff().get(i).getMaint_staff_name())) list.performItemClick(null, 1 + i, 0);
        }
        return open(ContactInfoActivity.class);
    }

    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, next(screen)).setup().get();
    }

    /** The next screen the app starts (permission requests passed over), which must be that one. */
    private static Intent next(Class<?> screen) {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null) {
                assertEquals(screen.getName(), i.getComponent().getClassName());
                return i;
            }
        }
        throw new AssertionError("nothing started");
    }

    private static <F extends Fragment> F fragment(FragmentActivity screen, Class<F> type) throws Exception {
        Object[] found = new Object[1];
        waitFor(() -> (found[0] = search(screen.getSupportFragmentManager().getFragments(), type)) != null);
        return type.cast(found[0]);
    }

    private static Fragment search(List<Fragment> fragments, Class<?> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) return f;
            Fragment inner = f.isAdded() ? search(f.getChildFragmentManager().getFragments(), type) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /** A request to the stand-in as the logged-in user (to put a task in the state a job needs). */
    private static JSONObject send(String method, String path, String json) throws Exception {
        Request r = new Request.Builder().url(backend().baseUrl() + path).header("Authorization", "Bearer " + SharePreUtils.getToken())
                .method(method, RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (Response res = new OkHttpClient().newCall(r).execute()) {
            return new JSONObject(res.body().string());
        }
    }
}
