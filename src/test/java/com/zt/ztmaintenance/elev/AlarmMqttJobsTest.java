/*
 * Runs the app end to end under Robolectric against the backend reached through JobTestSupport,
 * where an alarm starts as an HTTP rescue task and reaches the app over MQTT. Each test then
 * checks which screen the app opens and what the server records. ring chains login, MQTT start and
 * rescue(), then builds the urgent screen from the intent Home started, so the accept, refuse and
 * false-report tests all begin from the same state. The tests that expect no screen wait until the
 * message is in MQTTService's live data, idle the main looper two seconds and only then assert
 * that nothing was started. LinphoneManager's core and MQTTService are static singletons, so
 * screens are paused, stopped and destroyed before the checks that follow them.
 */
package com.zt.ztmaintenance.elev;

import static com.zt.ztmaintenance.JobTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zt.linphonelibrary.LinphoneManager;
import com.zt.ztlibrary.network.PasswordEncoder;
import com.zt.ztlibrary.service.MQTTService;
import com.zt.ztmaintenance.JobTestSupport;
import com.zt.ztmaintenance.R;
import com.zt.ztmaintenance.Utils.MqttMsgParser;
import com.zt.ztmaintenance.Utils.SharePreUtils;
import com.zt.ztmaintenance.activity.ElevatorArchivesActivity;
import com.zt.ztmaintenance.activity.HomeActivity;
import com.zt.ztmaintenance.activity.LoginActivity;
import com.zt.ztmaintenance.activity.contacts.UrgentIncomingActivity;
import com.zt.ztmaintenance.activity.contacts.UrgentIncomingActivity2;

import java.time.Duration;

import okhttp3.Credentials;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.LinphoneCall;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A rescue alarm arriving over MQTT (the `Error` message): the urgent screen (72), the intercom from a file (72) and the property's alarm dialog (73). */
@RunWith(RobolectricTestRunner.class)
public class AlarmMqttJobsTest {
    /**
     * Equipment code carried by every alarm here; ElevatorFileJobsTest asserts it is the code of
     * the first elevator in the picker.
     */
    private static final String CODE = "31101101012018000001";

    /** Reports a trapped-passenger rescue on the stand-in, which rings the staff over MQTT; returns the task id. */
    private static String rescue() throws Exception {
        // Built by string concatenation, which yields valid JSON only because CODE and the fixed
        // fields contain no quotes or backslashes.
        String json = "{\"elev_equipment_code\":\"" + CODE + "\",\"task_level\":\"2\",\"floor\":\"3\",\"task_describe\":\"轿厢报警按钮动作\"}";
        // The bearer token is whatever SharePreUtils holds from the app's last login, so rescue()
        // is only called after a login.
        Request post = new Request.Builder().url(JobTestSupport.backend().baseUrl() + "tasks/3")
                .header("Authorization", "Bearer " + SharePreUtils.getToken())
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        // try-with-resources closes the response. getString throws if the reply has no task_id, so
        // a failed post fails the test instead of returning null.
        try (Response r = new OkHttpClient().newCall(post).execute()) {
            return new JSONObject(r.body().string()).getString("task_id");
        }
    }

    /** The urgent screen Home opens for the alarm of a fresh rescue task. */
    private static ActivityController<UrgentIncomingActivity> ring(String[] id) throws Exception {
        // id is an out parameter: the one-element array hands back the task id alongside the
        // controller. MQTT is started before rescue() so the app is already listening when the
        // backend pushes the alarm.
        HomeActivity home = JobTestSupport.login("13800001001");
        JobTestSupport.startMqtt("13800001001");
        id[0] = rescue();
        // Waits for Home to start an activity; the two asserts then require the urgent screen and
        // the new task id as its repairId extra.
        Intent urgent = JobTestSupport.awaitStarted(home);
        assertEquals(UrgentIncomingActivity.class.getName(), urgent.getComponent().getClassName());
        assertEquals(id[0], urgent.getStringExtra("repairId"));
        // The controller is returned rather than the activity so that assertStatus can later drive
        // pause, stop and destroy.
        return Robolectric.buildActivity(UrgentIncomingActivity.class, urgent).setup();
    }

    /** Waits for the screen to close and ends it (its call listener stays on the SIP core until it stops). */
    private static void assertStatus(ActivityController<UrgentIncomingActivity> screen, String id, String status) throws Exception {
        // Polls until the screen has called finish. A screen that never finishes therefore fails
        // here, before the server is read.
        JobTestSupport.waitFor(screen.get()::isFinishing);
        screen.pause().stop().destroy();
        String task = JobTestSupport.serverGet("tasks/3/" + id);
        // The whole task JSON is the assertion message, so a failure shows which status the server
        // did record.
        assertTrue(task, task.contains("\"task_status\":\"" + status + "\""));
    }

    @Test
    public void technicianAcceptsTheRescue() throws Exception {
        String[] id = new String[1];
        ActivityController<UrgentIncomingActivity> screen = ring(id);
        // The type label must match exactly, full-width brackets included, before accept is
        // tapped.
        assertEquals("（困人）", ((TextView) screen.get().findViewById(R.id.tv_type)).getText().toString());
        click(screen.get().findViewById(R.id.btnAccept));
        // After accepting, the server must hold status "1", and the next line also requires this
        // technician's phone as the task's maintenance staff.
        assertStatus(screen, id[0], "1");
        assertTrue(JobTestSupport.serverGet("tasks/3/" + id[0]).contains("\"maint_staff_phone\":\"13800001001\""));
    }

    @Test
    public void technicianRefusesTheRescue() throws Exception {
        String[] id = new String[1];
        ActivityController<UrgentIncomingActivity> screen = ring(id);
        click(screen.get().findViewById(R.id.btnRefuse));
        // Refusing must leave the server's task at status "7".
        assertStatus(screen, id[0], "7");
    }

    /** The same alarm open twice: once it is reported false, 接听 meets the server's "任务已结束" and the screen stays. */
    @Test
    public void acceptingARescueReportedFalseIsRefused() throws Exception {
        String[] id = new String[1];
        ActivityController<UrgentIncomingActivity> screen = ring(id);
        // Keeps the original alarm intent so the same alarm can be opened a second time after it
        // is reported false.
        Intent alarm = screen.get().getIntent();
        click(screen.get().findViewById(R.id.wrongReport));
        // The false report must move the task to status "6" before the second screen is tried.
        assertStatus(screen, id[0], "6");

        // The second screen's accept reaches a task the server has already closed. The test
        // expects the exact toast, a screen that stays open and an unchanged status "6".
        ActivityController<UrgentIncomingActivity> again = Robolectric.buildActivity(UrgentIncomingActivity.class, alarm).setup();
        click(again.get().findViewById(R.id.btnAccept));
        JobTestSupport.waitFor(() -> "任务已结束".equals(JobTestSupport.toast()));
        assertFalse(again.get().isFinishing());
        again.pause().stop().destroy();
        assertTrue(JobTestSupport.serverGet("tasks/3/" + id[0]).contains("\"task_status\":\"6\""));
    }

    @Test
    public void propertyAlarmDialogOpensTheIntercomWithTheElevator() throws Exception {
        HomeActivity home = JobTestSupport.login("13800002001");
        JobTestSupport.startMqtt("13800002001");
        // The task id is not needed here; the property account is checked through the dialog the
        // alarm raises.
        rescue();
        // Requiring the label inside the latest showing dialog means any other dialog shown first
        // does not satisfy the wait.
        JobTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && JobTestSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "可视对讲") != null);
        Dialog alarm = ShadowDialog.getLatestDialog();
        click(JobTestSupport.find(alarm.getWindow().getDecorView(), "可视对讲"));
        // The start is read from Home because the alarm dialog was shown over Home.
        Intent talk = shadowOf(home).getNextStartedActivity();
        assertEquals(UrgentIncomingActivity2.class.getName(), talk.getComponent().getClassName());

        ActivityController<UrgentIncomingActivity2> intercom = Robolectric.buildActivity(UrgentIncomingActivity2.class, talk).setup();
        // The intercom places its call on its own after setup, so the test waits for the SIP core
        // to report a current call.
        JobTestSupport.waitFor(() -> LinphoneManager.getCore().getCurrentCall() != null);
        LinphoneCall call = LinphoneManager.getCore().getCurrentCall();
        assertEquals("9001", call.getRemoteAddress().getUserName());
        // The call is answered through remoteAnswer before hang-up is tapped, and getCallsNb must
        // be 0 afterwards.
        LinphoneManager.getCore().remoteAnswer(call);
        click(intercom.get().findViewById(R.id.ll_hangup));
        assertTrue(intercom.get().isFinishing());
        intercom.pause().stop().destroy();
        assertEquals(0, LinphoneManager.getCore().getCallsNb());
    }

    @Test
    public void propertyManagerCallsTheElevatorFromItsFile() throws Exception {
        HomeActivity home = JobTestSupport.login("13800002002");
        JobTestSupport.startMqtt("13800002002");
        // Camera and audio permissions are granted before the file opens and before its call tile
        // is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ElevatorArchivesActivity file = ElevatorFileJobsTest.file(home);
        // Tile 2 of the file's grid opens UrgentIncomingActivity, the same class the alarm uses,
        // this time to place a call.
        JobTestSupport.tapTile(file.findViewById(R.id.gr_elevator_archives), 2);
        Intent talk = shadowOf(file).getNextStartedActivity();
        assertEquals(UrgentIncomingActivity.class.getName(), talk.getComponent().getClassName());

        ActivityController<UrgentIncomingActivity> call = Robolectric.buildActivity(UrgentIncomingActivity.class, talk).setup();
        JobTestSupport.waitFor(() -> LinphoneManager.getCore().getCurrentCall() != null);
        assertEquals("9001", LinphoneManager.getCore().getCurrentCall().getRemoteAddress().getUserName());
        LinphoneManager.getCore().remoteAnswer(LinphoneManager.getCore().getCurrentCall());
        // The command topic of the device cf-0001. After the answer it must receive
        // videoTalkStart, and after the hang-up videoTalkStop.
        String screen = "SiteWhere/zhongti/command/cf-0001";
        // String.valueOf turns a null lastMessage into text while nothing has arrived yet; the
        // later wait calls contains directly because a message is already there.
        JobTestSupport.waitFor(() -> String.valueOf(JobTestSupport.backend().lastMessage(screen)).contains("videoTalkStart"));
        click(call.get().findViewById(R.id.ll_hangup));
        assertTrue(call.get().isFinishing());
        call.pause().stop().destroy();
        assertEquals(0, LinphoneManager.getCore().getCallsNb());
        JobTestSupport.waitFor(() -> JobTestSupport.backend().lastMessage(screen).contains("videoTalkStop"));
    }

    @Test
    public void alarmWithoutTaskIdOpensNoScreen() throws Exception {
        HomeActivity home = JobTestSupport.login("13800001001");
        JobTestSupport.startMqtt("13800001001");
        // The request is nested as a JSON string, not an object, and has no task_id.
        String request = new JSONObject().put("elev_equipment_code", CODE).put("elev_address", "1号楼").toString();
        String alarm = new JSONObject().put("type", "Error").put("request", request).toString();
        JobTestSupport.backend().publish("zhongti/weibao/13800001001", alarm);
        // An exact match on the body proves the service received this alarm before the looper is
        // idled.
        JobTestSupport.waitFor(() -> alarm.equals(MQTTService.getInstance().getMessageLiveData().getValue().getBody()));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    /**
     * 我的 → 退出登录, then in again: the new Home's SIP-info report subscribes once more on the
     * running service, and the ended Home no longer hears the alarm, so one urgent screen opens (finds 13, 23).
     */
    @Test
    public void alarmAfterLoggingOutAndInOpensOneUrgentScreen() throws Exception {
        HomeActivity first = JobTestSupport.login("13800001001");
        JobTestSupport.startMqtt("13800001001");
        MQTTService service = MQTTService.getInstance();
        TabWidget tabs = first.findViewById(R.id.tw_home_bottom_tab);
        // Taps the last tab, whatever the tab count, then the logout row and the dialog's confirm
        // button.
        click(tabs.getChildAt(tabs.getTabCount() - 1));
        click(first.findViewById(R.id.llOut));
        click(JobTestSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        Intent out = shadowOf(first).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), out.getComponent().getClassName());
        // the login screen clears the task: the system ends this Home
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        // Home came from login() as an activity, not a controller, so Instrumentation runs its
        // pause, stop and destroy.
        system.callActivityOnPause(first);
        system.callActivityOnStop(first);
        system.callActivityOnDestroy(first);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, out).setup().get();
        ((EditText) login.findViewById(R.id.phone_num)).setText("13800001001");
        ((EditText) login.findViewById(R.id.password)).setText(JobTestSupport.PASSWORD);
        click(login.findViewById(R.id.login_btn));
        Intent home = JobTestSupport.awaitStarted(login);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        Robolectric.buildActivity(HomeActivity.class, home).setup();
        // the new Home starts the service again: the running one takes the start and reconnects
        Intent[] start = {null};
        // Each getNextStartedService call removes the intent it returns. Non-MQTT services are
        // passed over until an MQTTService start appears.
        JobTestSupport.waitFor(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (i != null && MQTTService.class.getName().equals(i.getComponent().getClassName())) start[0] = i;
            return start[0] != null;
        });
        // Robolectric only records startService, so the start is delivered by hand, with start id
        // 2, to the instance saved before logout.
        service.onStartCommand(start[0], 0, 2);
        // the user's own topic is heard again once the new Home has subscribed it
        String hello = "{\"type\":\"ping\",\"request\":\"{}\"}";
        // The ping is published on the first poll and on every tenth one after, so a message sent
        // before the topic is subscribed is repeated without flooding it.
        int[] tick = {0};
        JobTestSupport.waitFor(() -> {
            if (tick[0]++ % 10 == 0) JobTestSupport.backend().publish(MqttMsgParser.selfTopicHeader + "13800001001", hello);
            return hello.equals(service.getMessageLiveData().getValue().getBody());
        });
        // One alarm must open exactly one urgent screen; a listener left over from the ended Home
        // would make it two.
        assertEquals(1, urgentScreensForOneAlarm());
    }

    /** Raises one rescue alarm and counts the urgent screens the app starts for it. */
    private static int urgentScreensForOneAlarm() throws Exception {
        String id = rescue();
        // Waits until the service has received a message naming the new task, then idles two
        // seconds so that any delayed starts are made.
        JobTestSupport.waitFor(() -> MQTTService.getInstance().getMessageLiveData().getValue().getBody().contains(id));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        int urgent = 0;
        // Drains the application's started-activity queue and counts only urgent screens,
        // whichever activity started them.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            if (UrgentIncomingActivity.class.getName().equals(i.getComponent().getClassName())) urgent++;
        return urgent;
    }

    /** A rotation rebuilds Home: one alarm still opens one urgent screen. */
    @Test
    public void alarmAfterARotationOpensOneUrgentScreen() throws Exception {
        HomeActivity home = JobTestSupport.login("13800001001");
        JobTestSupport.startMqtt("13800001001");
        // recreate replaces Home with a new instance while the MQTT service keeps running.
        home.recreate();
        assertEquals(1, urgentScreensForOneAlarm());
    }

    /**
     * The account logs in on another phone: the token check fails, 下线通知 shows, and this phone
     * has left MQTT, so a later alarm opens no urgent screen here (find 12).
     */
    @Test
    public void loggedInElsewhereLeavesMqttAndHearsNoMoreAlarms() throws Exception {
        HomeActivity home = JobTestSupport.login("13800001001");
        JobTestSupport.startMqtt("13800001001");
        // The same account logs in from a second client, with basic credentials and the encoded
        // password on user/login; the server must answer 200.
        Request elsewhere = new Request.Builder().url(JobTestSupport.backend().baseUrl() + "user/login")
                .header("Authorization", Credentials.basic("13800001001", PasswordEncoder.encode(JobTestSupport.PASSWORD)))
                .post(new FormBody.Builder().build()).build();
        try (Response r = new OkHttpClient().newCall(elsewhere).execute()) {
            assertEquals(200, r.code());
        }
        JobTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && JobTestSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "下线通知") != null);
        // After the offline dialog appears, the test also waits for MQTTService to disconnect
        // before raising an alarm that must start nothing.
        JobTestSupport.waitFor(() -> !MQTTService.isConnected());
        rescue();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }
}
