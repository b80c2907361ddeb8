package com.zt.ztmaintenance.home;

import static com.zt.ztmaintenance.JobTestSupport.backend;
import static com.zt.ztmaintenance.JobTestSupport.click;
import static com.zt.ztmaintenance.JobTestSupport.clickItem;
import static com.zt.ztmaintenance.JobTestSupport.find;
import static com.zt.ztmaintenance.JobTestSupport.login;
import static com.zt.ztmaintenance.JobTestSupport.serverGet;
import static com.zt.ztmaintenance.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.xuexiang.xpush.XPush;
import com.zt.ztlibrary.network.PasswordEncoder;
import com.zt.ztmaintenance.JobTestSupport;
import com.zt.ztmaintenance.R;
import com.zt.ztmaintenance.activity.HomeActivity;
import com.zt.ztmaintenance.activity.RepairOrderApprovalActivity;
import com.zt.ztmaintenance.activity.SelectElevatorActivity;
import com.zt.ztmaintenance.activity.ToolActivity;
import com.zt.ztmaintenance.activity.mission.MaintMissionActivity;
import com.zt.ztmaintenance.activity.mission.OtherMissionActivity;
import com.zt.ztmaintenance.activity.mission.RepairMissionActivity;
import com.zt.ztmaintenance.activity.mission.RescueMissionActivity;
import com.zt.ztmaintenance.activity.mission.WorkOrderConfirmActivity;
import com.zt.ztmaintenance.fragments.ApprovalFragment;
import com.zt.ztmaintenance.fragments.ElevatorArchivesFragment;
import com.zt.ztmaintenance.fragments.MyInfoFragment;
import com.zt.ztmaintenance.fragments.SupervisionHomeFragment;
import com.zt.ztmaintenance.fragments.WorkPlatformFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** The home shell per role and its dashboards, reached by logging in against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    static Fragment page(HomeActivity home, int index) {
        ViewPager pager = home.findViewById(R.id.vp_home);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    static String tabTitles(HomeActivity home) {
        TabWidget tabs = home.findViewById(R.id.tw_home_bottom_tab);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            for (int j = 0; j < ((android.view.ViewGroup) tabs.getChildAt(i)).getChildCount(); j++) {
                View v = ((android.view.ViewGroup) tabs.getChildAt(i)).getChildAt(j);
                if (v instanceof TextView) b.append(((TextView) v).getText()).append(' ');
            }
        }
        return b.toString().trim();
    }

    static Intent clickGrid(GridView grid, int position) {
        clickItem(grid, position);
        return shadowOf((android.app.Activity) grid.getContext()).getNextStartedActivity();
    }

    /** Closes (取消) the tip 我的 shows while the profile has no company, signature or certificate. */
    public static void closeTip() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去设置") != null);
        click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消"));
    }

    /** Every item of the grid opens a screen (its title is one the click handler knows). */
    static void assertEachOpens(GridView grid) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) assertNotNull("item " + i, clickGrid(grid, i));
    }

    /** The badge the shown item carries, or "" when it shows none. */
    static String note(GridView grid, int position) {
        TextView note = grid.getChildAt(position - grid.getFirstVisiblePosition()).findViewById(R.id.note);
        return note.isShown() ? note.getText().toString() : "";
    }

    /** Items 1.. of the work platform's grid carry the server's counts (GET messages) under these keys. */
    static void awaitBadges(GridView grid, String... keys) throws Exception {
        JSONObject messages = new JSONObject(serverGet("messages"));
        assertTrue(java.util.Arrays.stream(keys).anyMatch(k -> messages.optInt(k) > 0));
        // a count shows only when above 0
        waitFor(() -> {
            for (int i = 0; i < keys.length; i++) {
                if (!note(grid, i + 1).equals(messages.getInt(keys[i]) > 0 ? messages.getString(keys[i]) : "")) return false;
            }
            return true;
        });
    }

    /**
     * The manager: four tabs, the tools button, today's counts, the full grid badged from GET
     * messages, tiles opening their lists; the work platform registers the phone's push id.
     */
    @Test
    public void managerWorkPlatformShowsCountsBadgesAndOpensScreens() throws Exception {
        HomeActivity home = login("13800001003");
        assertEquals("通讯录 知识库 工作台 我的", tabTitles(home));
        assertEquals(View.VISIBLE, home.findViewById(R.id.btnTools).getVisibility());
        // no certificate yet: the app first shows 我的 with a tip; the manager closes it and goes to 工作台
        closeTip();
        click(((TabWidget) home.findViewById(R.id.tw_home_bottom_tab)).getChildAt(2));
        WorkPlatformFragment work = (WorkPlatformFragment) page(home, 2);
        View root = work.requireView();
        GridView grid = root.findViewById(R.id.gvPic);
        assertEquals(15, grid.getAdapter().getCount());
        awaitBadges(grid, "task_num", "approval_num", "complaint_num", "failure_report_num", "notice_num", "alarm_num", "inspection_num", "speed_inspection_num");
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        JSONObject nums = new JSONObject(serverGet("statistic/0,1,2,3/tasknums?start_date=" + today + "&end_date=" + today));
        TextView rescueWait = root.findViewById(R.id.rescueWaitNum);
        waitFor(() -> rescueWait.getText().toString().equals(String.valueOf(nums.getJSONObject("rescue_record").optInt("0"))));

        assertEquals(RepairOrderApprovalActivity.class.getName(), clickGrid(grid, 1).getComponent().getClassName());
        assertEachOpens(grid);
        int[] tiles = {R.id.llMaintMission, R.id.llRescueMission, R.id.llRepairMission, R.id.llOtherMission};
        Class<?>[] lists = {MaintMissionActivity.class, RescueMissionActivity.class, RepairMissionActivity.class, OtherMissionActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            click(root.findViewById(tiles[i]));
            assertEquals(lists[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        waitFor(() -> !new JSONObject(serverGet("maintstaff/my")).optString("app_regid").isEmpty());
        assertEquals(XPush.c(), new JSONObject(serverGet("maintstaff/my")).getString("app_regid"));
    }

    /** A technician with a complete profile switches tabs and opens the tools; each fix is reported to the server. */
    @Test
    public void technicianOpensToolsAndReportsPosition() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        HomeActivity home = login("13800001001");
        WorkPlatformFragment work = (WorkPlatformFragment) page(home, 2);
        GridView grid = work.requireView().findViewById(R.id.gvPic);
        assertEquals(7, grid.getAdapter().getCount());
        MyInfoFragment me = (MyInfoFragment) page(home, 3);
        waitFor(() -> me.isSignatureSet() && me.isCertificateUploaded());
        TabWidget tabs = home.findViewById(R.id.tw_home_bottom_tab);
        click(tabs.getChildAt(0));
        assertEquals(0, ((ViewPager) home.findViewById(R.id.vp_home)).getCurrentItem());
        click(home.findViewById(R.id.btnTools));
        assertEquals(ToolActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4321);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        waitFor(() -> serverGet("maintstaff/position").contains("116.4321"));
    }

    /** A newly registered technician (no company, no signature) is sent to 我的 with a tip, also when tapping the tools. */
    @Test
    public void toolsButtonSendsAnIncompleteProfileToMyInfo() throws Exception {
        String phone = "13800009001";
        serverGet("sys/getPhoneSmsCode?type=2&userPhone=" + phone);
        new OkHttpClient().newCall(new Request.Builder().url(backend().baseUrl() + "maintstaff/register").post(new FormBody.Builder()
                .add("maintStaffPhonenum", phone).add("maintStaffName", "新技工").add("smsCode", backend().smsCode(phone))
                .add("maintStaffAppPassword", PasswordEncoder.encode(JobTestSupport.PASSWORD)).build()).build()).execute().close();
        HomeActivity home = login(phone);
        ViewPager pager = home.findViewById(R.id.vp_home);
        waitFor(() -> pager.getCurrentItem() == 3 && ShadowDialog.getLatestDialog() != null);
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "检测到您暂未加入公司，是否立即加入。"));
        closeTip();
        click(((TabWidget) home.findViewById(R.id.tw_home_bottom_tab)).getChildAt(2));
        assertEquals(3, pager.getCurrentItem());
        closeTip();
        click(home.findViewById(R.id.btnTools));
        assertEquals(3, pager.getCurrentItem());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /**
     * The property manager (the officer's shell, on a grid of its own) gets the work platform
     * badged from GET messages, no tools, and 工单确认 (dots where orders await confirmation); a
     * type opens WorkOrderConfirmActivity for it.
     */
    @Test
    public void propertyManagerGetsBadgesAndTheWorkOrderConfirmTab() throws Exception {
        HomeActivity home = login("13800002002");
        assertEquals("通讯录 知识库 工作台 工单确认 我的", tabTitles(home));
        assertEquals(View.GONE, home.findViewById(R.id.btnTools).getVisibility());
        GridView grid = ((WorkPlatformFragment) page(home, 2)).requireView().findViewById(R.id.gvPic);
        awaitBadges(grid, "notice_num", "complaint_num", "failure_report_num", "inspection_num", "speed_inspection_num", "alarm_num");
        assertEachOpens(grid);
        ApprovalFragment approval = (ApprovalFragment) page(home, 3);
        GridView orders = approval.requireView().findViewById(R.id.gridView);
        // a dot on each order type with orders awaiting confirmation (status 3, 5 or 8)
        String[] types = {"1", "3", "0", "2"};
        StringBuilder waiting = new StringBuilder();
        for (String type : types) waiting.append(new JSONArray(serverGet("tasks/" + type + "?task_status=3,5,8")).length() > 0 ? 'x' : '-');
        assertTrue(waiting.indexOf("x") >= 0);
        Callable<Boolean> dotsShown = () -> {
            StringBuilder dots = new StringBuilder();
            for (int i = 0; i < types.length; i++) dots.append(orders.getChildAt(i).findViewById(R.id.note).isShown() ? 'x' : '-');
            return dots.toString().equals(waiting.toString());
        };
        // The page next to 工作台 loads its dots as Home opens, one type after another, and loads
        // them again when its tab is shown; here the tab is tapped once the first run has ended
        // (propertyManagerComesBackToWorkOrderConfirmAtOnce taps while a run is under way).
        Field stage = ApprovalFragment.class.getDeclaredField("loadStage");
        stage.setAccessible(true);
        waitFor(() -> dotsShown.call() && stage.getInt(approval) == 0);
        click(((TabWidget) home.findViewById(R.id.tw_home_bottom_tab)).getChildAt(3));
        waitFor(dotsShown);
        Intent confirm = clickGrid(orders, 1);
        assertEquals(WorkOrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("3", confirm.getStringExtra("type"));
    }

    /** 工作台's counts are today's: a repair order planned for yesterday, still waiting, is not among them. */
    @Test
    public void workPlatformCountsOnlyTodaysTasks() throws Exception {
        login("13800001001"); // a token for the stand-in
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
        String today = day.format(new java.util.Date());
        post("tasks/1", "{\"elev_equipment_code\":\"31101101012018000002\",\"task_describe\":\"昨日报修\",\"task_plan_date\":\""
                + day.format(new java.util.Date(System.currentTimeMillis() - 86400000L)) + "\"}");
        String nums = "statistic/0,1,2,3/tasknums?end_date=" + today;
        int todays = new JSONObject(serverGet(nums + "&start_date=" + today)).getJSONObject("repair_record").optInt("0");
        assertTrue(todays < new JSONObject(serverGet(nums)).getJSONObject("repair_record").optInt("0"));
        // Home opens afresh with yesterday's order on the server
        HomeActivity home = login("13800001001");
        TextView repairWait = page(home, 2).requireView().findViewById(R.id.repairWaitNum);
        waitFor(() -> repairWait.getText().toString().equals(String.valueOf(todays)));
        assertTrue(repairWait.isShown());
    }

    /**
     * 工单确认 loads its dots each time it is shown, one order type after another. The property
     * manager leaves the tab and comes back at once, so its second load starts while the first is
     * under way (the load Home starts as it opens has ended by the time login returns): the dots
     * end right, and stay right once every reply is in.
     */
    @Test
    public void propertyManagerComesBackToWorkOrderConfirmAtOnce() throws Exception {
        HomeActivity home = login("13800002002");
        GridView orders = ((ApprovalFragment) page(home, 3)).requireView().findViewById(R.id.gridView);
        // repair orders await confirmation (status 3, 5 or 8), the other types none
        String[] types = {"1", "3", "0", "2"};
        StringBuilder waiting = new StringBuilder();
        for (String type : types) waiting.append(new JSONArray(serverGet("tasks/" + type + "?task_status=3,5,8")).length() > 0 ? 'x' : '-');
        assertEquals("x---", waiting.toString());
        TabWidget tabs = home.findViewById(R.id.tw_home_bottom_tab);
        click(tabs.getChildAt(3));
        click(tabs.getChildAt(2));
        click(tabs.getChildAt(3));
        Callable<String> dots = () -> {
            StringBuilder shown = new StringBuilder();
            for (int i = 0; i < types.length; i++) shown.append(orders.getChildAt(i).findViewById(R.id.note).isShown() ? 'x' : '-');
            return shown.toString();
        };
        waitFor(() -> dots.call().equals(waiting.toString()));
        // the first read may still be the earlier load's dots: read again once every reply due is in
        for (int i = 0; i < 50; i++) waitFor(() -> true);
        assertEquals(waiting.toString(), dots.call());
    }

    /** A POST on the stand-in as the logged-in user: fresh data a test starts from. */
    private static void post(String path, String json) throws Exception {
        new OkHttpClient().newCall(new Request.Builder().url(backend().baseUrl() + path)
                .header("Authorization", "Bearer " + com.zt.ztmaintenance.Utils.SharePreUtils.getToken())
                .post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), json)).build()).execute().close();
    }

    /** The supervisor: counts of elevators and companies, the overdue grid, and the archives tab. */
    @Test
    public void supervisorGetsSupervisionHomeWithCountsAndArchives() throws Exception {
        HomeActivity home = login("13800003001");
        assertEquals("通讯录 知识库 工作台 电梯档案 我的", tabTitles(home));
        SupervisionHomeFragment dash = (SupervisionHomeFragment) page(home, 2);
        View root = dash.requireView();
        int elevators = new JSONArray(serverGet("info?page=0&limit=10000")).length();
        int companies = new JSONArray(serverGet("maintcompany?page=0&limit=10000")).length();
        waitFor(() -> ((TextView) root.findViewById(R.id.elevatorCount)).getText().toString().equals(String.valueOf(elevators))
                && ((TextView) root.findViewById(R.id.maintCompanyNum)).getText().toString().equals(String.valueOf(companies)));
        GridView grid = root.findViewById(R.id.gvPic);
        assertEquals("救援超期", ((TextView) grid.getChildAt(0).findViewById(R.id.text)).getText().toString());
        assertEquals(RescueMissionActivity.class.getName(), clickGrid(grid, 0).getComponent().getClassName());
        assertEachOpens(grid);

        click(((TabWidget) home.findViewById(R.id.tw_home_bottom_tab)).getChildAt(3));
        ElevatorArchivesFragment archives = (ElevatorArchivesFragment) page(home, 3);
        GridView archiveGrid = archives.requireView().findViewById(R.id.gridView);
        assertEquals(SelectElevatorActivity.class.getName(), clickGrid(archiveGrid, 0).getComponent().getClassName());
        assertEachOpens(archiveGrid);
    }
}
