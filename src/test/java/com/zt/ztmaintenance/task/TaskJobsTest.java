/*
 * Drives the work-order screens end to end under Robolectric. Each test logs in a seeded account
 * through JobTestSupport and sets up tasks by calling the backend's REST paths directly with send
 * and newTask. It then walks the screens by clicking views, building each started activity from
 * the intent the previous screen recorded. Finally it checks the task's stored state with
 * serverGet. The static helpers chain together: openTask uses tab and page to reach a list, row
 * and shownRow to find the task's row, and tap to press labelled buttons on the detail. A @Before
 * hook resets CommonUtils' lastClickTime so taps are not dropped as repeats, and an @After hook
 * ends any call a test left open.
 */
package com.zt.ztmaintenance.task;

import static com.zt.ztmaintenance.JobTestSupport.awaitStarted;
import static com.zt.ztmaintenance.JobTestSupport.click;
import static com.zt.ztmaintenance.JobTestSupport.clickItem;
import static com.zt.ztmaintenance.JobTestSupport.find;
import static com.zt.ztmaintenance.JobTestSupport.login;
import static com.zt.ztmaintenance.JobTestSupport.menu;
import static com.zt.ztmaintenance.JobTestSupport.serverGet;
import static com.zt.ztmaintenance.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TabWidget;

import com.zt.ztlibrary.View.EditViewWithCharIndicate;
import com.zt.ztmaintenance.JobTestSupport;
import com.zt.ztmaintenance.R;
import com.zt.ztmaintenance.activity.HomeActivity;
import com.zt.ztmaintenance.activity.SelectElevatorActivity;
import com.zt.ztmaintenance.activity.mission.TaskReleaseActivity;
import com.zt.linphonelibrary.LinphoneManager;
import com.zt.ztmaintenance.activity.contacts.UrgentIncomingActivity;

import com.zt.ztmaintenance.Utils.SharePreUtils;
import com.zt.ztmaintenance.activity.AlreadyRevokeMissionListActivity;
import com.zt.ztmaintenance.activity.EvaluationActivity;
import com.zt.ztmaintenance.activity.MaintenancePlanActivity;
import com.zt.ztmaintenance.activity.PolicyManagementActivity;
import com.zt.ztmaintenance.activity.RepairOrderApprovalActivity;
import com.zt.ztmaintenance.activity.RevokeOrderActivity;
import com.zt.ztmaintenance.activity.mission.MaintMissionActivity;
import com.zt.ztmaintenance.activity.mission.MissionDescriptionActivity2;
import com.zt.ztmaintenance.activity.mission.MissionDetailActivity;
import com.zt.ztmaintenance.activity.mission.MissionListActivity;
import com.zt.ztmaintenance.activity.mission.RescueMissionActivity;
import com.zt.ztmaintenance.fragments.MyInfoFragment;
import com.zt.ztmaintenance.activity.mission.WorkOrderConfirmActivity;

import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import me.zhanghai.android.materialratingbar.MaterialRatingBar;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Work orders (jobs 29-41, 54-62): release, lists, detail actions, confirmation, order management, plan. */
@RunWith(RobolectricTestRunner.class)
public class TaskJobsTest {

    /** Clicks the 工作台 menu item with this title and returns the Intent it starts. */

    /** Releases a task on TaskReleaseActivity: type button, option, elevator picked in SelectElevator, description. */
    static void release(TaskReleaseActivity screen, int type, int option, String describe) throws Exception {
        // The type is pressed before its option. managerReleasesATaskOfEachType passes the type
        // button itself as the option for its first kind, so that pair clicks the same button
        // twice.
        click(screen.findViewById(type));
        click(screen.findViewById(option));
        ((EditViewWithCharIndicate) screen.findViewById(R.id.et_FaultDesc)).setInputContent(describe);
        click(screen.findViewById(R.id.chooseElevator));
        // The chooseElevator click only records an Intent in Robolectric. getNextStartedActivity
        // takes it off the shadow's queue, so the picker can be built from it and its result later
        // matched to this same request.
        Intent ask = shadowOf(screen).getNextStartedActivity();
        SelectElevatorActivity pick = Robolectric.buildActivity(SelectElevatorActivity.class, ask).setup().get();
        ExpandableListView list = pick.findViewById(R.id.listView);
        // Waits until the adapter has a group with at least one child and the list has laid out
        // rows. The elevators arrive from the server after the picker is built, and clickItem
        // needs a laid-out child.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0 && list.getExpandableListAdapter().getChildrenCount(0) > 0 && list.getChildCount() > 0);
        // Position 0 is the first group's header; clicking it expands the group so its first child
        // enters the flat list.
        clickItem(list, 0);
        // Converts group 0, child 0 into the flat position the ListView uses. With group 0
        // expanded this is 1, the row right after the header.
        int first = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        // Waits for that row to fall inside the visible range so the click lands on a real child
        // view.
        waitFor(() -> list.getLastVisiblePosition() >= first);
        clickItem(list, first);
        // Hands the picker's result code and intent back to the release screen by hand, because
        // Robolectric does not route results between activities built separately.
        shadowOf(screen).receiveResult(ask, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // Clears the tap time left by the picker clicks so the submit that follows is not treated
        // as a repeat tap.
        forgetLastTap();
        click(screen.findViewById(R.id.btnSubmit));
        // Waiting for isFinishing lets the caller query the server only after the screen has
        // closed on submit.
        waitFor(screen::isFinishing);
    }

    @Test
    public void managerReleasesATaskOfEachType() throws Exception {
        // Logs in with the account these tests use for manager actions; login returns the
        // HomeActivity that the other helpers start from.
        HomeActivity home = login("13800001003");
        // Each pair is a type radio button and one option under it. Index i lines up with
        // types[i], so rbType1 releases type 3 (rescue), rbType2 type 0, rbType3 type 1 and
        // rbType4 type 2, following the numbering of TASK_LISTS.
        int[][] kinds = {{R.id.rbType1, R.id.rbType1}, {R.id.rbType2, R.id.rgMaintenanceType3},
                {R.id.rbType3, R.id.rgMaintainType2}, {R.id.rbType4, R.id.rgOther2}};
        String[] types = {"3", "0", "1", "2"};
        for (int i = 0; i < kinds.length; i++) {
            // A fresh TaskReleaseActivity is built each round from the 任务下达 menu intent, since
            // release leaves the previous one finishing.
            TaskReleaseActivity screen = Robolectric.buildActivity(TaskReleaseActivity.class, menu(home, "任务下达")).setup().get();
            release(screen, kinds[i][0], kinds[i][1], "下达测试" + i);
            // Queries the waiting tasks (task_status=0) of the matching type and expects this
            // round's description; for example, round 2 looks for 下达测试2 under tasks/1.
            String held = serverGet("tasks/" + types[i] + "?task_status=0");
            assertTrue(held, held.contains("下达测试" + i));
        }
        // The waiting maintenance tasks must include one with task_describe_code 3, the code
        // expected from the option rgMaintenanceType3 picked in the second round.
        String maint = serverGet("tasks/0?task_status=0");
        assertTrue(maint, maint.contains("\"task_describe_code\":\"3\""));
    }

    /** Sends a request to the stand-in as the logged-in user (to set up a task in a given state). */
    static JSONObject send(String method, String path, String json) throws Exception {
        // Builds the URL from the backend's base URL plus the given path, and authorises it with
        // the token the app stored at login, so each call acts as whoever is logged in.
        Request r = new Request.Builder().url(com.zt.ztmaintenance.JobTestSupport.backend().baseUrl() + path)
                .header("Authorization", "Bearer " + SharePreUtils.getToken())
                .method(method, RequestBody.create(MediaType.parse("application/json"), json)).build();
        // try-with-resources closes the response. The body is parsed as a JSON object, so a reply
        // that is not an object makes JSONObject throw.
        try (Response res = new OkHttpClient().newCall(r).execute()) {
            return new JSONObject(res.body().string());
        }
    }

    /**
     * Creates a task of the given type for a fixed equipment code, planned for today in yyyy-MM-dd
     * form, and returns the task_id from the server's reply.
     */
    static String newTask(String type, String describe) throws Exception {
        return send("POST", "tasks/" + type, "{\"elev_equipment_code\":\"31101101012018000002\",\"task_describe\":\"" + describe
                + "\",\"task_plan_date\":\"" + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()) + "\"}").getString("task_id");
    }

    /**
     * Two handler entries in the shape the task PUT accepts, with staff ids 40001 and 40004 and
     * sip ids 8001 and 8002. Tests pass the whole array to set both handlers. To keep only the
     * first, they pass the substring from just after the opening bracket through the first closing
     * brace.
     */
    static final String HANDLERS = "[{\"maint_staff_id\":\"40001\",\"maint_staff_name\":\"张技工\",\"maint_staff_phone\":\"13800001001\",\"sip_id\":\"8001\"},"
            + "{\"maint_staff_id\":\"40004\",\"maint_staff_name\":\"赵技工\",\"maint_staff_phone\":\"13800001011\",\"sip_id\":\"8002\"}]";

    /** The ListView of the pager page at this index of a list screen. */
    static ListView page(FragmentActivity screen, int index) throws Exception {
        // Fragments appear as the pager builds them, so this waits until the manager holds more
        // than index fragments. It relies on the manager's list order matching the page order.
        waitFor(() -> screen.getSupportFragmentManager().getFragments().size() > index);
        Fragment f = screen.getSupportFragmentManager().getFragments().get(index);
        // requireView throws if the fragment has no view yet.
        return f.requireView().findViewById(R.id.listView);
    }

    /** Waits for a row showing this text and returns its position. */
    static int row(ListView list, String text) throws Exception {
        // The one-element array lets the lambda hand back the position it found.
        int[] at = {-1};
        waitFor(() -> {
            // Inflates each adapter row afresh with a null convertView, so rows off screen are
            // searched too; the first match wins.
            for (int i = 0; i < list.getAdapter().getCount(); i++)
                if (find(list.getAdapter().getView(i, null, list), text) != null) { at[0] = i; return true; }
            return false;
        });
        return at[0];
    }

    /** Scrolls the list to the row showing this text, as a user does, and returns its position. */
    static int shownRow(ListView list, String text) throws Exception {
        // row finds the position through the adapter, and JobTestSupport.shownRow then scrolls the
        // list until that row is laid out, which clickItem needs.
        int at = row(list, text);
        JobTestSupport.shownRow(list, at);
        return at;
    }

    /** The laid-out row of the list showing this text, scrolled into view. */
    static View shownRowView(ListView list, String text) throws Exception {
        // Returns the laid-out view, so callers search the row a user would see rather than a
        // detached inflated copy.
        return JobTestSupport.shownRow(list, row(list, text));
    }

    /**
     * Builds the staff picker from the intent a detail screen started. Tests read operateType in
     * that intent to tell the flows apart: 0 for assign, 1 for add co-worker and 2 for reassign.
     */
    static MissionDescriptionActivity2 staffPicker(Intent pick) {
        return Robolectric.buildActivity(MissionDescriptionActivity2.class, pick).setup().get();
    }

    /** Ticks these people on the staff picker the intent opens, then submits. */
    static void pickStaff(Intent pick, String... names) throws Exception {
        pickStaff(staffPicker(pick), names);
    }

    static void pickStaff(MissionDescriptionActivity2 people, String... names) throws Exception {
        ListView staff = people.findViewById(R.id.listView);
        // Each name is scrolled into view before its row is clicked; a name missing from the list
        // leaves shownRow waiting.
        for (String name : names) clickItem(staff, shownRow(staff, name));
        click(people.findViewById(R.id.btnSubmit));
        // Waiting for the picker to finish means the submit has completed before callers read the
        // server.
        waitFor(people::isFinishing);
    }

    /** Presses the picker's team filter (its title bar text reads label) and picks this team in the popup. */
    static void filterTeam(MissionDescriptionActivity2 people, String label, String team) throws Exception {
        // The filter view is found by its current text. The caller therefore passes what the title
        // bar shows at that moment: 筛选 before any team is picked, then the last team chosen.
        View filter = find(people.getWindow().getDecorView(), label);
        // the popup exists once the teams have come; until then the tap does nothing
        waitFor(() -> {
            // Clicks again on every poll, because a tap made before the team list arrives has no
            // effect. The loop ends once the latest popup window is showing.
            click(filter);
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return p != null && p.isShowing();
        });
        // Fetches the popup again after the wait, since the PopupWindow local to the lambda is out
        // of scope here.
        ListView teams = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popList);
        clickItem(teams, shownRow(teams, team));
        // The picked team's name must now appear in the picker, which is why the next filterTeam
        // call uses it as the label.
        assertTrue(find(people.getWindow().getDecorView(), team) != null);
    }

    /** Taps the tab with this title on a screen of tabbed lists and returns that page's list. */
    static ListView tab(FragmentActivity screen, String title, int index) throws Exception {
        // Looks for the title only inside simpleIndicator, so a row or button elsewhere with the
        // same text is not clicked.
        click(find(screen.findViewById(R.id.simpleIndicator), title));
        androidx.viewpager.widget.ViewPager pager = screen.findViewById(R.id.viewPager);
        // The caller supplies the page index the title belongs to; the wait holds until the pager
        // shows that index.
        waitFor(() -> pager.getCurrentItem() == index);
        return page(screen, index);
    }

    /** 工作台's rows of task lists, by task type (0 maintenance, 1 repair, 2 other, 3 rescue). */
    static final int[] TASK_LISTS = {R.id.llMaintMission, R.id.llRepairMission, R.id.llOtherMission, R.id.llRescueMission};

    /** Opens a task's detail as a user does: its type's list on 工作台, the tab it is under (待接单 or 已接单), its row. */
    public static MissionDetailActivity openTask(HomeActivity home, String type, String tab, String id) throws Exception {
        // Parses the type code as an index into TASK_LISTS; for example, type 2 clicks
        // llOtherMission, and a code outside 0 to 3 throws.
        click(home.findViewById(TASK_LISTS[Integer.parseInt(type)]));
        Intent open = shadowOf(home).getNextStartedActivity();
        // Each type opens its own list activity, so the class is loaded by name from the started
        // intent's component. It is then cast to FragmentActivity to reach its fragments.
        FragmentActivity lists = (FragmentActivity) Robolectric.buildActivity(Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open).setup().get();
        // 待接单 maps to page 0; any other title is taken as page 1.
        ListView rows = tab(lists, tab, "待接单".equals(tab) ? 0 : 1);
        // The row is found by its task id text, so the list must display the id.
        clickItem(rows, shownRow(rows, id));
        // The detail is built from the intent the list started when the row was clicked.
        return Robolectric.buildActivity(MissionDetailActivity.class, shadowOf(lists).getNextStartedActivity()).setup().get();
    }

    /** Clicks the view showing this label (or the nearest parent that takes the click). */
    public static void tap(Activity screen, String label) throws Exception {
        // Waits for the label first, since buttons on a detail can appear only once its data has
        // loaded.
        waitFor(() -> find(screen.getWindow().getDecorView(), label) != null);
        View v = find(screen.getWindow().getDecorView(), label);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        click(v);
    }

    /** The position of the shown grid item with this title (a grid a user doesn't scroll). */
    static int shownItem(GridView grid, String title) throws Exception {
        // Only laid-out children are searched. The child index is offset by
        // getFirstVisiblePosition to give the adapter position; for example, child 1 with first
        // visible 0 is position 1.
        int[] at = {-1};
        waitFor(() -> {
            for (int i = 0; i < grid.getChildCount(); i++)
                if (find(grid.getChildAt(i), title) != null) { at[0] = grid.getFirstVisiblePosition() + i; return true; }
            return false;
        });
        return at[0];
    }

    /** Clicks the shown grid item with this title. */
    static void pickItem(GridView grid, String title) throws Exception {
        clickItem(grid, shownItem(grid, title));
    }

    /** CommonUtils' double-tap guard: a user's next tap comes well after the last (and tests' clocks start afresh). */
    @org.junit.Before
    public void forget() throws Exception {
        forgetLastTap();
    }

    static void forgetLastTap() throws Exception {
        // lastClickTime is a private static field, so it is reached by reflection. Passing null as
        // the target works because the field is static, and 0 makes the next tap look long after
        // the last.
        java.lang.reflect.Field last = com.zt.ztmaintenance.Utils.CommonUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    @Test
    public void technicianClaimsFromTheWaitingTabAndSeesItAccepted() throws Exception {
        // Logs in as the technician whose staff id 40001 the claim is checked against later.
        HomeActivity home = login("13800001001");
        String id = newTask("0", "领取测试");
        click(home.findViewById(R.id.llMaintMission));
        MaintMissionActivity lists = Robolectric.buildActivity(MaintMissionActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView waiting = page(lists, 0);
        // Waits until login has stored the user's signature URL before tapping, since the claim
        // path reads it; the tests without a signature show what happens otherwise.
        waitFor(() -> !SharePreUtils.getUserSignatureUrl().isEmpty());
        View row = shownRowView(waiting, id);
        // a task that was never revoked shows no 撤单时间/撤单人
        assertNull(find(row, "撤单时间："));
        // a maintenance row shows its number, not its description
        click(find(row, "领取任务"));
        // The claim moves the task from status 0 to 1 on the server and records the claimer as a
        // handler.
        waitFor(() -> serverGet("tasks/0/" + id).contains("\"task_status\":\"1\""));
        assertTrue(serverGet("tasks/0/" + id).contains("\"maint_staff_id\":\"40001\""));
        // The claimed task must then be listed under 已接单, which is page 1.
        row(tab(lists, "已接单", 1), id);
    }

    /**
     * Makes the logged-in technician one with no stored signature: once 我的 has shown the login's
     * profile, the server's profile loses the signature, and 我的 (its tab, then back to 工作台)
     * reloads and reads 未上传. {@link #restoreSignature} puts the seeded one back.
     */
    public static void withoutSignature(HomeActivity home) throws Exception {
        // Finds MyInfoFragment among the home screen's fragments; get throws if 我的 has not been
        // created.
        Fragment me = home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MyInfoFragment).findFirst().get();
        TextView status = me.requireView().findViewById(R.id.signatureStatus);
        // Waits for the profile loaded at login to read 已上传, so the later 未上传 reflects a reload
        // after the server change.
        waitFor(() -> "已上传".contentEquals(status.getText()));
        // Blanks staff_sign on the server for the logged-in user's id.
        send("POST", "maintstaff/" + SharePreUtils.getUserId(), "{\"staff_sign\":\"\"}");
        TabWidget tabs = home.findViewById(R.id.tw_home_bottom_tab);
        // The last tab of the bottom TabWidget is taken as 我的; switching to it makes the fragment
        // reload the profile.
        click(tabs.getChildAt(tabs.getTabCount() - 1));
        // Both the label and the locally stored signature URL must be empty before returning,
        // because the claim code reads the stored URL.
        waitFor(() -> "未上传".contentEquals(status.getText()) && SharePreUtils.getUserSignatureUrl().isEmpty());
        // Tab 2 is taken as 工作台, where the task-list rows that callers click live.
        click(tabs.getChildAt(2));
    }

    /** The seeded signature back on the server (the stand-in serves every test). */
    public static void restoreSignature() throws Exception {
        // Writes the URL of the seed file, built from the backend base URL, back as staff_sign.
        // Callers run this in finally, so later tests logging in with the same account start with
        // a signature again.
        send("POST", "maintstaff/" + SharePreUtils.getUserId(), "{\"staff_sign\":\"" + JobTestSupport.backend().baseUrl() + "files/seed.png\"}");
    }

    /** A technician with no stored signature taps 领取任务 on a rescue: the sign dialog asks for one, and the claim's spinner is gone. */
    @Test
    public void claimingARescueWithoutASignatureAsksForOne() throws Exception {
        HomeActivity home = login("13800001001");
        // Type 3 is a rescue task, opened through llRescueMission.
        String id = newTask("3", "无签名领取");
        withoutSignature(home);
        try {
            click(home.findViewById(R.id.llRescueMission));
            RescueMissionActivity lists = Robolectric.buildActivity(RescueMissionActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
            click(find(shownRowView(page(lists, 0), id), "领取任务"));
            // The most recent dialog must show 请上传签名.
            assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请上传签名") != null);
            // Any ProgressDialog still showing after the refusal fails the test.
            for (android.app.Dialog d : ShadowDialog.getShownDialogs())
                assertFalse("spinner still up", d instanceof android.app.ProgressDialog && d.isShowing());
            // The task must stay at status 0, unclaimed.
            assertTrue(serverGet("tasks/3/" + id).contains("\"task_status\":\"0\""));
        } finally {
            // Runs even when an assertion fails, because later tests read the same server data.
            restoreSignature();
        }
    }

    /** The same claim from a task's detail (its 领取任务 below the detail): the sign dialog, and no spinner left behind. */
    @Test
    public void claimingFromTheDetailWithoutASignatureAsksForOne() throws Exception {
        HomeActivity home = login("13800001001");
        String id = newTask("0", "详情无签名领取");
        withoutSignature(home);
        try {
            // The detail is reached through the maintenance list's 待接单 tab, then 领取任务 is tapped on
            // it.
            MissionDetailActivity screen = openTask(home, "0", "待接单", id);
            tap(screen, "领取任务");
            assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请上传签名") != null);
            for (android.app.Dialog d : ShadowDialog.getShownDialogs())
                assertFalse("spinner still up", d instanceof android.app.ProgressDialog && d.isShowing());
            // As with the list claim, the server must still hold the task at status 0.
            assertTrue(serverGet("tasks/0/" + id).contains("\"task_status\":\"0\""));
        } finally {
            restoreSignature();
        }
    }

    @Test
    public void managerAssignsTechniciansFromTheDetail() throws Exception {
        HomeActivity home = login("13800001003");
        String id = newTask("1", "指派测试");
        MissionDetailActivity screen = openTask(home, "1", "待接单", id);
        tap(screen, "任务指派");
        Intent pick = shadowOf(screen).getNextStartedActivity();
        // The detail's 任务指派 passes operateType 0 to the picker.
        assertEquals("0", pick.getStringExtra("operateType"));
        MissionDescriptionActivity2 people = staffPicker(pick);
        ListView staff = people.findViewById(R.id.listView);
        // Waits until the unfiltered list has loaded and shows the first handler before the filter
        // is used.
        row(staff, "张技工");
        // the manager's team filter: 维保二班 has no 张技工, 全部 brings the first list back
        filterTeam(people, "筛选", "维保二班");
        // Polls the whole adapter, not just the laid-out rows, until no row shows that name.
        waitFor(() -> {
            for (int i = 0; i < staff.getAdapter().getCount(); i++)
                if (find(staff.getAdapter().getView(i, null, staff), "张技工") != null) return false;
            return true;
        });
        // The label is now the team picked last, and picking 全部 restores the full list.
        filterTeam(people, "维保二班", "全部");
        pickStaff(people, "张技工");
        String held = serverGet("tasks/1/" + id);
        // The pick must record staff 40001 and move the task to status 1.
        assertTrue(held, held.contains("\"maint_staff_id\":\"40001\"") && held.contains("\"task_status\":\"1\""));
    }

    @Test
    public void assigningNobodyIsRefused() throws Exception {
        HomeActivity home = login("13800001003");
        String id = newTask("2", "无人指派");
        MissionDetailActivity screen = openTask(home, "2", "待接单", id);
        tap(screen, "任务指派");
        MissionDescriptionActivity2 people = Robolectric.buildActivity(MissionDescriptionActivity2.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        // Submitting with nobody ticked must leave the picker open and the task at status 0.
        click(people.findViewById(R.id.btnSubmit));
        assertTrue(!people.isFinishing());
        assertTrue(serverGet("tasks/2/" + id).contains("\"task_status\":\"0\""));
    }

    @Test
    public void managerRevokesAndRepublishesFromTheRevokedList() throws Exception {
        HomeActivity home = login("13800001003");
        String id = newTask("0", "撤销测试");
        MissionDetailActivity screen = openTask(home, "0", "待接单", id);
        tap(screen, "任务撤销");
        // posBtn is the confirm button of the dialog the revoke tap opens.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.posBtn));
        // A confirmed revoke leaves the task at status 10 on the server.
        waitFor(() -> serverGet("tasks/0/" + id).contains("\"task_status\":\"10\""));

        click(home.findViewById(R.id.llMaintMission));
        MaintMissionActivity lists = Robolectric.buildActivity(MaintMissionActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // 已撤销任务 on the maintenance list screen opens AlreadyRevokeMissionListActivity.
        tap(lists, "已撤销任务");
        Intent revoked = shadowOf(lists).getNextStartedActivity();
        AlreadyRevokeMissionListActivity list = Robolectric.buildActivity(AlreadyRevokeMissionListActivity.class, revoked).setup().get();
        ListView rows = list.findViewById(R.id.revokeListView);
        View revokedRow = shownRowView(rows, id);
        // the revoke time and person a user reads on the row
        org.json.JSONArray progress = new JSONObject(serverGet("tasks/0/" + id)).getJSONArray("proces");
        assertEquals(progress.getJSONObject(progress.length() - 1).getString("date"), ((TextView) revokedRow.findViewById(R.id.revokeTime)).getText().toString());
        // revokePerson must read the display name of the manager account that revoked the task.
        assertEquals("王经理", ((TextView) revokedRow.findViewById(R.id.revokePerson)).getText().toString());
        click(find(revokedRow, "重新发布"));
        // 重新发布 opens TaskReleaseActivity. The test submits it unchanged, so the revoked task's
        // details must carry over.
        TaskReleaseActivity again = Robolectric.buildActivity(TaskReleaseActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        click(again.findViewById(R.id.btnSubmit));
        waitFor(again::isFinishing);
        // The description must then be back among the waiting maintenance tasks.
        String waiting = serverGet("tasks/0?task_status=0");
        assertTrue(waiting, waiting.contains("撤销测试"));
    }

    @Test
    public void revokingADepartedTaskIsRefused() throws Exception {
        HomeActivity home = login("13800001003");
        String id = newTask("2", "已出发");
        // Puts the task straight into status 9 with both handlers, so it opens under 已接单 without
        // going through the screens.
        send("PUT", "tasks/2/" + id, "{\"task_status\":\"9\",\"maint_handler_info\":" + HANDLERS + "}");
        MissionDetailActivity screen = openTask(home, "2", "已接单", id);
        tap(screen, "任务撤销");
        // The refusal appears as a toast, and the status on the server must still be 9.
        assertEquals("任务撤销失败", com.zt.ztmaintenance.JobTestSupport.toast());
        assertTrue(serverGet("tasks/2/" + id).contains("\"task_status\":\"9\""));
    }

    @Test
    public void technicianReturnsAnOrderWithAReason() throws Exception {
        HomeActivity home = login("13800001001");
        String id = newTask("1", "退单测试");
        // Status 1 with both handlers makes the task show under 已接单 for the technician.
        send("PUT", "tasks/1/" + id, "{\"task_status\":\"1\",\"maint_handler_info\":" + HANDLERS + "}");
        MissionDetailActivity screen = openTask(home, "1", "已接单", id);
        tap(screen, "退单");
        RevokeOrderActivity back = Robolectric.buildActivity(RevokeOrderActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        // This first confirm has an empty reason and must be refused with a toast.
        click(back.findViewById(R.id.btnConfirm));
        assertEquals("请填写退单原因！", com.zt.ztmaintenance.JobTestSupport.toast());
        ((EditViewWithCharIndicate) back.findViewById(R.id.etReason)).setInputContent("家中有事");
        click(back.findViewById(R.id.btnConfirm));
        waitFor(back::isFinishing);
        // The reason must appear among the secede approvals with handle_type=0, and the task's
        // receipt_status must read 0.
        assertTrue(serverGet("approval/secedes?handle_type=0").contains("家中有事"));
        assertTrue(serverGet("tasks/1/" + id).contains("\"receipt_status\":\"0\""));
    }

    @Test
    public void propertyConfirmsAnOrderAndEvaluatesIt() throws Exception {
        // Logs in with an account whose home screen has the 工单确认 bottom tab.
        HomeActivity home = login("13800002001");
        String id = newTask("2", "确认测试");
        // Status 3 with handlers makes the task appear on the confirmation list.
        send("PUT", "tasks/2/" + id, "{\"task_status\":\"3\",\"maint_handler_info\":" + HANDLERS + "}");
        // the bottom tab 工单确认 (the fourth), not a view elsewhere that reads the same
        click(((android.widget.TabWidget) home.findViewById(R.id.tw_home_bottom_tab)).getChildAt(3));
        // The grid exists only once the tab's page is built; until then findViewById returns null.
        waitFor(() -> home.findViewById(R.id.gridView) != null);
        pickItem(home.findViewById(R.id.gridView), "其它任务");
        Intent confirm = shadowOf(home).getNextStartedActivity();
        // 其它任务 opens confirmation with type 2, the other-task code.
        assertEquals("2", confirm.getStringExtra("type"));
        WorkOrderConfirmActivity orders = Robolectric.buildActivity(WorkOrderConfirmActivity.class, confirm).setup().get();
        ListView waiting = page(orders, 0);
        clickItem(waiting, shownRow(waiting, id));
        MissionDetailActivity screen = Robolectric.buildActivity(MissionDetailActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
        // the other task's description, shown in its detail
        TextView describe = screen.findViewById(R.id.tvMissionDesc);
        assertTrue(describe.isShown());
        assertEquals("确认测试", describe.getText().toString());
        waitFor(() -> !SharePreUtils.getUserSignatureUrl().isEmpty());
        // btnSubmit2 confirms: it starts the evaluation screen and moves the task to status 5 on
        // the server.
        click(screen.findViewById(R.id.btnSubmit2));
        Intent rate = shadowOf(screen).getNextStartedActivity();
        waitFor(() -> serverGet("tasks/2/" + id).contains("\"task_status\":\"5\""));
        EvaluationActivity evaluation = Robolectric.buildActivity(EvaluationActivity.class, rate).setup().get();
        // The tap guard is cleared before each submit, since the clicks here follow each other too
        // quickly to count as separate taps.
        forgetLastTap();
        click(evaluation.findViewById(R.id.btnSubmit));
        // Submitting with no stars set is refused with a toast.
        assertEquals("请评价维修技工", com.zt.ztmaintenance.JobTestSupport.toast());
        // All four bars are set to 4 before the second submit.
        for (int bar : new int[]{R.id.mr_company_star, R.id.mr_server_star, R.id.mr_arrive_time_star, R.id.mr_satisfy_star})
            ((MaterialRatingBar) evaluation.findViewById(bar)).setRating(4);
        forgetLastTap();
        click(evaluation.findViewById(R.id.btnSubmit));
        waitFor(evaluation::isFinishing);
        // The stored task must now hold evaluation_info.
        assertTrue(serverGet("tasks/2/" + id).contains("evaluation_info"));
    }

    /** An other task handled with a method text and no photos: its detail shows the text under 处理方法, and no blank photo under it. */
    @Test
    public void anOtherTasksMethodWithoutPhotosShowsItsTextAlone() throws Exception {
        HomeActivity home = login("13800002001");
        String id = newTask("2", "无图方法");
        // maint_method carries only maint_detail, with no photos.
        send("PUT", "tasks/2/" + id, "{\"task_status\":\"3\",\"maint_handler_info\":" + HANDLERS + ",\"maint_method\":{\"maint_detail\":\"更换按钮\"}}");
        click(((android.widget.TabWidget) home.findViewById(R.id.tw_home_bottom_tab)).getChildAt(3));
        waitFor(() -> home.findViewById(R.id.gridView) != null);
        pickItem(home.findViewById(R.id.gridView), "其它任务");
        WorkOrderConfirmActivity orders = Robolectric.buildActivity(WorkOrderConfirmActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView waiting = page(orders, 0);
        clickItem(waiting, shownRow(waiting, id));
        MissionDetailActivity screen = Robolectric.buildActivity(MissionDetailActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
        TextView method = screen.findViewById(R.id.handleMethodOther);
        assertTrue(method.isShown());
        assertEquals("更换按钮", method.getText().toString());
        // The photo grid must have no child views, so no empty image slot is laid out.
        assertEquals(0, ((GridView) screen.findViewById(R.id.gridHandleMethod3)).getChildCount());
    }

    @Test
    public void orderManagementListsConfirmedOrdersWithinTheDates() throws Exception {
        HomeActivity home = login("13800001003");
        Intent open = menu(home, "工单管理");
        RepairOrderApprovalActivity kinds = Robolectric.buildActivity(RepairOrderApprovalActivity.class, open).setup().get();
        // a dot on each kind the server holds confirmed or signed orders of (the seed has repair orders)
        GridView grid = kinds.findViewById(R.id.gridView);
        // Pairs each grid title with its task type code, using the same numbering as TASK_LISTS.
        String[][] kindTypes = {{"维修工单", "1"}, {"救援工单", "3"}, {"维保工单", "0"}, {"其它任务", "2"}};
        boolean[] held = new boolean[kindTypes.length];
        int[] at = new int[kindTypes.length];
        for (int i = 0; i < kindTypes.length; i++) {
            // A kind is expected to show its dot when the server lists at least one task of that
            // type with status 3, 5 or 8.
            held[i] = new org.json.JSONArray(serverGet("tasks/" + kindTypes[i][1] + "?task_status=3,5,8")).length() > 0;
            at[i] = shownItem(grid, kindTypes[i][0]);
        }
        // The seed must hold repair orders, so the repair kind's dot is expected.
        assertTrue(held[0]);
        waitFor(() -> {
            for (int i = 0; i < kindTypes.length; i++)
                if (grid.getChildAt(at[i] - grid.getFirstVisiblePosition()).findViewById(R.id.note).isShown() != held[i]) return false;
            return true;
        });
        pickItem(grid, "维修工单");
        Intent orders = shadowOf(kinds).getNextStartedActivity();
        // 维修工单 opens order management with type 1.
        assertEquals("1", orders.getStringExtra("type"));
        PolicyManagementActivity screen = Robolectric.buildActivity(PolicyManagementActivity.class, orders).setup().get();
        // 已确认 is the third tab, page 2.
        ListView list = tab(screen, "已确认", 2);
        // A row showing 300002 must be listed before the date filter is applied.
        row(list, "300002");
        // the top bar's date filter, turned to 2000-01-01 .. 2000-01-28
        click(((android.view.ViewGroup) screen.findViewById(R.id.topBar)).getChildAt(3));
        android.app.Dialog dates = ShadowDialog.getLatestDialog();
        // Both year wheels are set by looking up 2000年 among their displayed values, so the index
        // does not depend on the year each wheel starts from.
        for (int wheel : new int[]{R.id.wheelYear, R.id.wheelYear2}) {
            com.contrarywind.view.WheelView year = dates.findViewById(wheel);
            year.setCurrentItem(java.util.Arrays.asList(year.getDisplayedValues()).indexOf("2000年"));
        }
        // Index 0 on the month and start-day wheels is the first entry; below, index 27 on the
        // end-day wheel is the 28th day.
        for (int wheel : new int[]{R.id.wheelMonth, R.id.wheelMonth2, R.id.wheelDay}) ((com.contrarywind.view.WheelView) dates.findViewById(wheel)).setCurrentItem(0);
        ((com.contrarywind.view.WheelView) dates.findViewById(R.id.wheelDay2)).setCurrentItem(27);
        click(dates.findViewById(R.id.btn_sure));
        // No order is expected within that range, so the list must empty.
        waitFor(() -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void planCalendarShowsTheTeamsPlannedMaintenance() throws Exception {
        HomeActivity home = login("13800001001");
        String id = newTask("0", "计划测试");
        // Status 1 with both handlers puts the task, planned for today by newTask, on the
        // logged-in technician's plan.
        send("PUT", "tasks/0/" + id, "{\"task_status\":\"1\",\"maint_handler_info\":" + HANDLERS + "}");
        MaintenancePlanActivity plan = Robolectric.buildActivity(MaintenancePlanActivity.class, menu(home, "维保计划")).setup().get();
        waitFor(() -> plan.getSupportFragmentManager().getFragments().size() > 0);
        TextView count = plan.getSupportFragmentManager().getFragments().get(0).requireView().findViewById(R.id.teamTaskNum);
        // teamTaskNum must show a count that is neither empty nor 0.
        waitFor(() -> !count.getText().toString().isEmpty() && !"0".equals(count.getText().toString()));
    }

    @Test
    public void allTasksListOpensFromTheReleaseScreen() throws Exception {
        HomeActivity home = login("13800001003");
        newTask("3", "全部任务测试");
        TaskReleaseActivity release = Robolectric.buildActivity(TaskReleaseActivity.class, menu(home, "任务下达")).setup().get();
        // 任务列表 on the release screen opens MissionListActivity, whose first page must list the new
        // rescue task.
        tap(release, "任务列表");
        MissionListActivity all = Robolectric.buildActivity(MissionListActivity.class, shadowOf(release).getNextStartedActivity()).setup().get();
        row(page(all, 0), "全部任务测试");
    }

    @Test
    public void technicianAddsACoWorkerAndThenDeparts() throws Exception {
        HomeActivity home = login("13800001001");
        String id = newTask("1", "协同出发");
        // Keeps only the first handler, staff 40001: the substring runs from just after the
        // opening bracket through the first closing brace.
        send("PUT", "tasks/1/" + id, "{\"task_status\":\"1\",\"maint_handler_info\":[" + HANDLERS.substring(1, HANDLERS.indexOf('}') + 1) + "]}");
        MissionDetailActivity alone = openTask(home, "1", "已接单", id);
        tap(alone, "出发");
        // With a single handler, 出发 is refused with 操作失败.
        assertEquals("操作失败", com.zt.ztmaintenance.JobTestSupport.toast());
        tap(alone, "添加协同技工");
        Intent pick = shadowOf(alone).getNextStartedActivity();
        // operateType 1 marks adding a co-worker.
        assertEquals("1", pick.getStringExtra("operateType"));
        pickStaff(pick, "赵技工");
        assertTrue(serverGet("tasks/1/" + id).contains("\"maint_staff_id\":\"40004\""));
        // The detail is reopened so that it loads the updated handler list.
        MissionDetailActivity two = openTask(home, "1", "已接单", id);
        waitFor(() -> find(two.getWindow().getDecorView(), "赵技工") != null);
        tap(two, "出发");
        // With two handlers, 出发 starts RoutePlanActivity.
        assertEquals(com.zt.ztmaintenance.activity.RoutePlanActivity.class.getName(), shadowOf(two).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void managerReassignsATakenTask() throws Exception {
        HomeActivity home = login("13800001003");
        String id = newTask("0", "改派测试");
        send("PUT", "tasks/0/" + id, "{\"task_status\":\"1\",\"maint_handler_info\":[" + HANDLERS.substring(1, HANDLERS.indexOf('}') + 1) + "]}");
        MissionDetailActivity screen = openTask(home, "0", "已接单", id);
        tap(screen, "任务改派");
        Intent pick = shadowOf(screen).getNextStartedActivity();
        // operateType 2 marks a reassignment.
        assertEquals("2", pick.getStringExtra("operateType"));
        // Both rows are clicked; afterwards the task must list 40004 and no longer 40001.
        pickStaff(pick, "张技工", "赵技工");
        String held = serverGet("tasks/0/" + id);
        assertTrue(held, held.contains("\"maint_staff_id\":\"40004\"") && !held.contains("\"maint_staff_id\":\"40001\""));
    }

    @Test
    public void coWorkerSignsAnOrderTheFirstHasSigned() throws Exception {
        // Logs in with the phone number of the second handler, staff 40004.
        HomeActivity home = login("13800001011");
        String id = newTask("0", "签字测试");
        // Sets status 8 with the first handler already carrying a staff_sign_url, inserted after
        // its sip_id.
        send("PUT", "tasks/0/" + id, "{\"task_status\":\"8\",\"maint_handler_info\":" + HANDLERS.replace("\"sip_id\":\"8001\"", "\"sip_id\":\"8001\",\"staff_sign_url\":\"s.png\"") + "}");
        waitFor(() -> !SharePreUtils.getUserSignatureUrl().isEmpty());
        // 工单管理 → 维保工单 → 待签字: the order's row
        RepairOrderApprovalActivity kinds = Robolectric.buildActivity(RepairOrderApprovalActivity.class, menu(home, "工单管理")).setup().get();
        pickItem(kinds.findViewById(R.id.gridView), "维保工单");
        PolicyManagementActivity orders = Robolectric.buildActivity(PolicyManagementActivity.class, shadowOf(kinds).getNextStartedActivity()).setup().get();
        ListView toSign = tab(orders, "待签字", 0);
        clickItem(toSign, shownRow(toSign, id));
        MissionDetailActivity screen = Robolectric.buildActivity(MissionDetailActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
        // Waits for the detail to show the second handler before signing.
        waitFor(() -> find(screen.getWindow().getDecorView(), "赵技工") != null);
        // btnSubmit signs. Afterwards the task must be at status 3, and the second handler's
        // staff_sign_url must equal the logged-in user's stored signature.
        click(screen.findViewById(R.id.btnSubmit));
        waitFor(screen::isFinishing);
        JSONObject held = new JSONObject(serverGet("tasks/0/" + id));
        assertEquals("3", held.getString("task_status"));
        assertEquals(SharePreUtils.getUserSignatureUrl(), held.getJSONArray("maint_handler_info").getJSONObject(1).getString("staff_sign_url"));
    }

    @Test
    public void selfCheckAndLimiterCheckListsOpenFromTheWorkbench() throws Exception {
        HomeActivity home = login("13800001001");
        newTask("3", "自检列表");
        // Expected screen classes, matched by index with the workbench rows below.
        Class<?>[] screens = {com.zt.ztmaintenance.activity.mission.SelfCheckActivity.class, com.zt.ztmaintenance.activity.mission.RateLimitingActivity.class};
        int[] rows = {R.id.llSelfCheckMission, R.id.llCheckMission};
        for (int i = 0; i < rows.length; i++) {
            click(home.findViewById(rows[i]));
            Intent open = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), open.getComponent().getClassName());
            FragmentActivity list = (FragmentActivity) Robolectric.buildActivity(screens[i].asSubclass(Activity.class), open).setup().get();
            // Both lists must show the new rescue task on their first page.
            row(page(list, 0), "自检列表");
        }
    }

    @Test
    public void videoIntercomFromTheDetailCallsTheElevator() throws Exception {
        HomeActivity home = login("13800001003");
        // Grants camera and microphone so the call screen can start without a permission prompt.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        // Creates the task for a different equipment code from the one newTask uses, and without a
        // plan date.
        String id = send("POST", "tasks/1", "{\"elev_equipment_code\":\"31101101012018000001\",\"task_describe\":\"对讲测试\"}").getString("task_id");
        send("PUT", "tasks/1/" + id, "{\"task_status\":\"1\",\"maint_handler_info\":" + HANDLERS + "}");
        tap(openTask(home, "1", "已接单", id), "视频对讲");
        // The call screen is started from the application context, so its intent is read from the
        // application's shadow.
        Intent talk = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UrgentIncomingActivity.class.getName(), talk.getComponent().getClassName());
        Robolectric.buildActivity(UrgentIncomingActivity.class, talk).setup();
        // After the call screen is built, the wait ends once the Linphone core has a current call.
        waitFor(() -> LinphoneManager.getCore().getCurrentCall() != null);
        // The call's remote SIP user name must be 9001.
        assertEquals("9001", LinphoneManager.getCore().getCurrentCall().getRemoteAddress().getUserName());
    }

    @org.junit.After
    public void endCalls() {
        // Hangs up any call a test left open so the next test starts with none.
        com.zt.ztmaintenance.JobTestSupport.endCalls();
    }
}
