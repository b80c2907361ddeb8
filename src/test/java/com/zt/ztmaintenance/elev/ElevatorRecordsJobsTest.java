/*
 * Opens the first elevator's file from Home through ElevatorFileJobsTest.file, taps one tile of
 * its grid by index and checks the screen it opens against the backend's data. The checks cover
 * record lists that lead to a task or alarm detail, statistics text, Excel exports shared through
 * a chooser, the date range picker, live status over MQTT, the camera address and a GPS position
 * saved to the server. The open and tap helpers wait until a list has no pending layout before
 * clicking, so a position refers to a laid-out row. A @Before hook keeps one external storage
 * directory for the whole JVM and empties its export folder, so an export test finds only its own
 * file.
 */
package com.zt.ztmaintenance.elev;

import static com.zt.ztmaintenance.JobTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.zt.ztlibrary.beans.MissionBean;
import com.zt.ztmaintenance.JobTestSupport;
import com.zt.ztmaintenance.R;
import com.zt.ztmaintenance.ViewModels.ProjectsViewModel;
import com.zt.ztmaintenance.ViewModels.UrgentIncomingViewModel;
import com.zt.ztmaintenance.admin.StatsJobsTest;
import com.zt.ztmaintenance.activity.AccessoryRecordsActivity;
import com.zt.ztmaintenance.activity.AlarmDetailActivity;
import com.zt.ztmaintenance.activity.AlarmRecordsActivity;
import com.zt.ztmaintenance.activity.BaiduPositioningAcitvity;
import com.zt.ztmaintenance.activity.ElevatorArchivesActivity;
import com.zt.ztmaintenance.activity.ElevatorFaultStatisticsActivity;
import com.zt.ztmaintenance.activity.ElevatorFaultsAndEventsActivity;
import com.zt.ztmaintenance.activity.ElevatorStatisticsActivity;
import com.zt.ztmaintenance.activity.ElevatorStatusActivity;
import com.zt.ztmaintenance.activity.HomeActivity;
import com.zt.ztmaintenance.activity.LookElevatorActivity;
import com.zt.ztmaintenance.activity.MaintainRecordsActivity;
import com.zt.ztmaintenance.activity.MeasurementRecordsActivity;
import com.zt.ztmaintenance.activity.SelectElevatorActivity;
import com.zt.ztmaintenance.activity.ToolActivity;
import com.zt.ztmaintenance.activity.mission.MissionDetailActivity;
import com.zt.ztmaintenance.fragments.MyInfoFragment;

import java.io.File;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** From an elevator's file: its records (77-80), statistics and run data (82-85), live status (86), camera and GPS (87-88). */
@RunWith(RobolectricTestRunner.class)
public class ElevatorRecordsJobsTest {
    private static final String CODE = "31101101012018000001";
    /**
     * Static so it outlives the per-test instances JUnit creates, and every test points at the
     * same directory.
     */
    private static java.nio.file.Path sd;

    /** One external storage a JVM: FileProvider keeps the first root it resolves, Robolectric makes one a test. */
    @Before
    public void oneExternalStorage() throws Exception {
        // Created on first use only. Emptying export each time lets listFiles()[0] and the
        // single-name check see only the current test's file.
        if (sd == null) sd = java.nio.file.Files.createTempDirectory("sd");
        ShadowEnvironment.setExternalStorageDirectory(sd);
        com.blankj.utilcode.util.FileUtils.deleteAllInDir(new File(sd.toFile(), "export"));
    }

    /** Logs in and opens the file of the first elevator from Home, as the user does. */
    private static ElevatorArchivesActivity file(String phone) throws Exception {
        // Each call logs in afresh and waits until the file shows its lower code.
        return ElevatorFileJobsTest.file(JobTestSupport.login(phone));
    }

    /** Taps a shown row of a list or grid once it is laid out. */
    private static void tap(android.widget.AdapterView<?> list, int position) throws Exception {
        // Clicking while a layout is pending could address rows that are about to move, so the
        // helper waits for layout first.
        JobTestSupport.waitFor(() -> !list.isLayoutRequested());
        JobTestSupport.clickItem(list, position);
    }

    /** Taps a tile of the file's grid (the page scrolled to it) and starts the screen it opens. */
    private static <T extends Activity> T open(ElevatorArchivesActivity file, int tile, Class<T> screen) throws Exception {
        // tapTile scrolls the page to the tile first. The started intent is checked against the
        // expected class before the screen is built with setup().
        JobTestSupport.tapTile(file.findViewById(R.id.gr_elevator_archives), tile);
        Intent next = shadowOf(file).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * Each list screen opened here keeps its rows under the same id, listView.
     */
    private static ListView rows(Activity a) {
        return a.findViewById(R.id.listView);
    }

    @Test
    public void repairRecordsOpenTheFinishedTask() throws Exception {
        MaintainRecordsActivity records = open(file("13800001001"), 3, MaintainRecordsActivity.class);
        // Exactly one repair record is expected; tapping it must open the task detail with task
        // 300002.
        JobTestSupport.waitFor(() -> rows(records).getCount() == 1);
        tap(rows(records), 0);
        Intent task = shadowOf(records).getNextStartedActivity();
        assertEquals(MissionDetailActivity.class.getName(), task.getComponent().getClassName());
        assertEquals("300002", ((MissionBean) task.getSerializableExtra("missionBean")).getTask_id());
    }

    @Test
    public void partRecordsShowTheReplacedPartAndItsTask() throws Exception {
        AccessoryRecordsActivity records = open(file("13800001001"), 6, AccessoryRecordsActivity.class);
        JobTestSupport.waitFor(() -> rows(records).getCount() == 1);
        JobTestSupport.waitFor(() -> !rows(records).isLayoutRequested());
        // The first laid-out child is the only row, since the list holds one record and its layout
        // is done.
        android.view.View row = rows(records).getChildAt(0);
        assertEquals("门锁触点", ((TextView) row.findViewById(R.id.tvPartName)).getText().toString());
        // The row's own details button is tapped, not the row. awaitStarted allows for the start
        // coming later than the tap.
        click(row.findViewById(R.id.btnDetails));
        Intent task = JobTestSupport.awaitStarted(records);
        assertEquals("300002", ((MissionBean) task.getSerializableExtra("missionBean")).getTask_id());
    }

    @Test
    public void alarmRecordOpensItsDetail() throws Exception {
        AlarmRecordsActivity records = open(file("13800001001"), 7, AlarmRecordsActivity.class);
        JobTestSupport.waitFor(() -> rows(records).getCount() == 1);
        tap(rows(records), 0);
        Intent detail = shadowOf(records).getNextStartedActivity();
        assertEquals(AlarmDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("300003", ((MissionBean) detail.getSerializableExtra("waitAcceptMissionBean")).getTask_id());
        // Built only to check that the alarm detail sets up from this intent without throwing.
        Robolectric.buildActivity(AlarmDetailActivity.class, detail).setup();
    }

    @Test
    public void runStatisticsShowHoursAndCounts() throws Exception {
        ElevatorStatisticsActivity stats = open(file("13800001001"), 11, ElevatorStatisticsActivity.class);
        TextView hours = stats.findViewById(R.id.operation_time);
        // Waits for the hours text; the distance is read once it appears, so both are expected
        // from the same load.
        JobTestSupport.waitFor(() -> hours.getText().toString().equals("2小时"));
        assertEquals("35.20米", ((TextView) stats.findViewById(R.id.Operating_distance)).getText().toString());
    }

    @Test
    public void measurementsListAChosenRangeAndExportTheChosenDayToExcel() throws Exception {
        MeasurementRecordsActivity records = open(file("13800001001"), 12, MeasurementRecordsActivity.class);
        JobTestSupport.waitFor(() -> rows(records).getCount() > 0);
        // The default range's row count, which the chosen range must reproduce.
        int all = rows(records).getCount();
        // the top bar's date range, from this day a year ago to today: today's records are in it
        click(((android.view.ViewGroup) records.findViewById(R.id.topBar)).getChildAt(3));
        android.app.Dialog dates = ShadowDialog.getLatestDialog();
        com.contrarywind.view.WheelView startYear = dates.findViewById(R.id.wheelYear);
        startYear.setCurrentItem(startYear.getCurrentItem() - 1);
        ((com.contrarywind.view.WheelView) dates.findViewById(R.id.wheelDay2)).setCurrentItem(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1);
        // ViewModelProvider on the activity returns the screen's own ViewModel, so the test
        // watches the same LiveData the screen fills.
        ProjectsViewModel answers = new ViewModelProvider(records).get(ProjectsViewModel.class);
        Object before = answers.getMeasurementLiveData().getValue();
        click(dates.findViewById(R.id.btn_sure));
        // A reference comparison, so any newly posted value ends the wait, even one with equal
        // content.
        JobTestSupport.waitFor(() -> answers.getMeasurementLiveData().getValue() != before);
        assertEquals(all, rows(records).getCount());
        click(records.findViewById(R.id.btnExport));
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnOk));
        Intent share = JobTestSupport.awaitStarted(records);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The only file in export, since the folder is emptied before each test.
        File xls = new File(com.zt.ztmaintenance.Utils.ExcelUtil.getSDPath() + "/export").listFiles()[0];
        assertTrue(xls.getName(), xls.getName().startsWith("运行记录-") && xls.length() > 0);
    }

    @Test
    public void faultStatisticsCountTheWeeksFaults() throws Exception {
        ElevatorFaultStatisticsActivity stats = open(file("13800001001"), 13, ElevatorFaultStatisticsActivity.class);
        JobTestSupport.waitFor(() -> rows(stats).getCount() > 0);
    }

    @Test
    public void faultsAndEventsListTheDevicesAlertsAndExportTheDay() throws Exception {
        ElevatorFaultsAndEventsActivity events = open(file("13800001001"), 14, ElevatorFaultsAndEventsActivity.class);
        // The device is expected to report exactly two alerts.
        JobTestSupport.waitFor(() -> rows(events).getCount() == 2);
        click(events.findViewById(R.id.btnExport));
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnOk));
        Intent share = JobTestSupport.awaitStarted(events);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        String[] xls = new File(com.zt.ztmaintenance.Utils.ExcelUtil.getSDPath() + "/export").list();
        // Exactly one export file is allowed, and its name must carry the fixed prefix.
        assertTrue(xls[0], xls.length == 1 && xls[0].startsWith("故障及事件统计-"));
    }

    /** Turns a wheel to the item with this label as a user does: a tap on its up or down arrow an item at a time. */
    private static void turn(com.contrarywind.view.WheelView wheel, String label) {
        // The target index among the displayed labels, which must lie within the wheel's value
        // range.
        int to = java.util.Arrays.asList(wheel.getDisplayedValues()).indexOf(label);
        assertTrue(label + " not on the wheel", to >= 0 && to <= wheel.getMaxValue());
        android.content.res.Resources system = android.content.res.Resources.getSystem();
        // The wheel's arrow buttons are found by their platform ids, looked up by name in the
        // system resources.
        android.view.View up = wheel.findViewById(system.getIdentifier("increment", "id", "android"));
        android.view.View down = wheel.findViewById(system.getIdentifier("decrement", "id", "android"));
        // At most getMaxValue()+1 taps, so a wheel that stops moving cannot loop forever. From
        // value 3 to 0 takes three taps on down, and the final assert catches a wheel that never
        // reached its label.
        for (int i = 0; i <= wheel.getMaxValue() && wheel.getValue() != to; i++) click(wheel.getValue() < to ? up : down);
        assertEquals(label, wheel.getDisplayedValues()[wheel.getValue()]);
    }

    /** The range picker's start day wheel follows its month: 31 January turned on to February 2025 is 28 February, and the range is taken. */
    @Test
    public void rangePickerDaysFollowTheTurnedMonth() throws Exception {
        ElevatorFaultsAndEventsActivity events = open(file("13800001001"), 14, ElevatorFaultsAndEventsActivity.class);
        JobTestSupport.waitFor(() -> rows(events).getCount() == 2);
        click(JobTestSupport.find(events.findViewById(R.id.topBar), "日期"));
        android.app.Dialog dates = ShadowDialog.getLatestDialog();
        com.contrarywind.view.WheelView startDay = dates.findViewById(R.id.wheelDay);
        turn(dates.findViewById(R.id.wheelYear), "2025年");
        turn(dates.findViewById(R.id.wheelMonth), "1月");
        // Values are zero-based, so the day count is getMaxValue()+1: a max of 30 gives January's
        // 31 days.
        assertEquals(31, startDay.getMaxValue() + 1);
        turn(startDay, "31日");
        turn(dates.findViewById(R.id.wheelMonth), "2月");
        // 2025 is not a leap year, so February's wheel ends at 28 and the 31st chosen earlier must
        // be pulled back to the 28th.
        assertEquals(28, startDay.getMaxValue() + 1);
        assertEquals("28日", startDay.getDisplayedValues()[startDay.getValue()]);
        // up to 1 March 2025: taken only when the start is a day of February
        turn(dates.findViewById(R.id.wheelYear2), "2025年");
        turn(dates.findViewById(R.id.wheelMonth2), "3月");
        turn(dates.findViewById(R.id.wheelDay2), "1日");
        click(dates.findViewById(R.id.btn_sure));
        // The dialog closes only when the range is taken; the toast in the message shows why a
        // range was refused.
        assertFalse("the range was refused: " + JobTestSupport.toast(), dates.isShowing());
        assertTrue(JobTestSupport.find(events.findViewById(R.id.topBar), "历史故障及事件") != null);
        // the device's alerts are of the last day, none in that range
        JobTestSupport.waitFor(() -> rows(events).getCount() == 0);
    }

    @Test
    public void liveStatusShowsTheCarAndSwitchesReportingOnAndOff() throws Exception {
        ElevatorArchivesActivity file = file("13800001001");
        // MQTT is started after the file opens and before the status screen, so the screen's
        // reporting command can be sent.
        JobTestSupport.startMqtt("13800001001");
        click(file.findViewById(R.id.elevator_status));
        Intent next = shadowOf(file).getNextStartedActivity();
        assertEquals(ElevatorStatusActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<ElevatorStatusActivity> status = Robolectric.buildActivity(ElevatorStatusActivity.class, next).setup();
        // The command topic of device ctrl-0001. Opening the status screen must send value 1, and
        // destroying it later must send value 0.
        String command = "SiteWhere/demotenant/command/ctrl-0001";
        JobTestSupport.waitFor(() -> String.valueOf(JobTestSupport.backend().lastMessage(command)).contains("\"value\":\"1\""));
        // the phone is turned: the screen is built again, switches reporting off and on again, and does not crash
        int crashed = StatsJobsTest.crashLogs();
        status.recreate();
        JobTestSupport.waitFor(() -> JobTestSupport.backend().lastMessage(command).contains("\"value\":\"0\""));
        JobTestSupport.waitFor(() -> JobTestSupport.backend().lastMessage(command).contains("\"value\":\"1\""));
        assertEquals("the app crashed", crashed, StatsJobsTest.crashLogs());

        // A device report as the backend sends it: car fields under metadata, inside a request
        // string, published on the device's input topic.
        org.json.JSONObject car = new org.json.JSONObject().put("floor", "5").put("direction", "1").put("cur_service_mode", "2").put("car_operation_status", "1");
        String request = new org.json.JSONObject().put("level", "Info").put("metadata", car).toString();
        JobTestSupport.backend().publish("SiteWhere/demotenant/input/ctrl-0001", new org.json.JSONObject().put("deviceToken", "ctrl-0001").put("request", request).toString());
        TextView floor = status.get().findViewById(R.id.floor_num);
        // The floor is shown with a leading space. The test expects mode "2" and status "1" to
        // display as the two labels asserted next.
        JobTestSupport.waitFor(() -> " 5".contentEquals(floor.getText()));
        assertEquals("检修", ((TextView) status.get().findViewById(R.id.device_status)).getText().toString());
        assertEquals("运行", ((TextView) status.get().findViewById(R.id.car_operation_status)).getText().toString());
        status.pause().stop().destroy();
        JobTestSupport.waitFor(() -> JobTestSupport.backend().lastMessage(command).contains("\"value\":\"0\""));
    }

    @Test
    public void technicianHasNoCameraView() throws Exception {
        ElevatorArchivesActivity file = file("13800001001");
        JobTestSupport.tapTile(file.findViewById(R.id.gr_elevator_archives), 1);
        // A technician tapping tile 1 gets only the permission toast, and no screen is started.
        assertEquals("您不具备权限!", JobTestSupport.toast());
        assertEquals(null, shadowOf(file).getNextStartedActivity());
    }

    @Test
    public void propertyManagerOpensTheCameraView() throws Exception {
        LookElevatorActivity look = open(file("13800002002"), 1, LookElevatorActivity.class);
        assertEquals("ctrl-0001", look.getIntent().getStringExtra("lower_code"));
        // past getTimeStamp's token: the camera's HLS address comes back for the player
        UrgentIncomingViewModel camera = new ViewModelProvider(look).get(UrgentIncomingViewModel.class);
        JobTestSupport.waitFor(() -> camera.getBindResult().getValue() != null);
        assertTrue(camera.getBindResult().getValue(), camera.getBindResult().getValue().contains(".m3u8"));
        assertFalse("Token过期".equals(JobTestSupport.toast()));
    }

    @Test
    public void elevatorTakesThePhonesPositionAsItsGps() throws Exception {
        HomeActivity home = JobTestSupport.login("13800001001");
        // the tools open once the profile is complete
        MyInfoFragment me = null;
        // The loop looks for the MyInfoFragment among Home's fragments. profile is a final copy of
        // me because the lambda cannot capture a variable that is reassigned.
        for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof MyInfoFragment) me = (MyInfoFragment) f;
        MyInfoFragment profile = me;
        // The tools button is tapped only after the profile reports both a signature and an
        // uploaded certificate.
        JobTestSupport.waitFor(() -> profile.isSignatureSet() && profile.isCertificateUploaded());
        click(home.findViewById(R.id.btnTools));
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ToolActivity.class.getName(), open.getComponent().getClassName());
        ToolActivity tools = Robolectric.buildActivity(ToolActivity.class, open).setup().get();
        click(tools.findViewById(R.id.llIcon));
        SelectElevatorActivity pick = Robolectric.buildActivity(SelectElevatorActivity.class, shadowOf(tools).getNextStartedActivity()).setup().get();
        android.widget.ExpandableListView list = pick.findViewById(R.id.listView);
        JobTestSupport.waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0 && list.getExpandableListAdapter().getChildrenCount(0) > 0);
        tap(list, 0);
        // The flat position is computed after the group has been expanded, because expanding
        // shifts every position after the group.
        tap(list, list.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(0, 0)));
        Intent next = shadowOf(pick).getNextStartedActivity();
        assertEquals(BaiduPositioningAcitvity.class.getName(), next.getComponent().getClassName());

        // Fine location is granted before the map screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.915);
        here.setLongitude(116.404);
        BaiduPositioningAcitvity map = Robolectric.buildActivity(BaiduPositioningAcitvity.class, next).setup().get();
        // The location is simulated after setup, once the screen exists to receive it; the wait
        // ends when the longitude appears on screen.
        shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        JobTestSupport.waitFor(() -> ((TextView) map.findViewById(R.id.tvlongitude)).getText().toString().contains("116.404"));
        click(map.findViewById(R.id.btnSave));
        // Save is followed by waiting for the screen to finish before the server's record is read.
        JobTestSupport.waitFor(map::isFinishing);
        String saved = JobTestSupport.serverGet("info/" + CODE);
        // The elevator's server record must now hold both coordinates the test simulated.
        assertTrue(saved, saved.contains("116.404") && saved.contains("39.915"));
    }
}
