/*
 * Exercises approval and leave screens end to end. Each test logs in by phone number, opens 审批管理
 * or 请假申请 from the Home menu, taps through to a detail screen, and agrees, refuses or withdraws.
 * It then checks the outcome either by querying the server with serverGet or by switching the
 * manage screen's tabs and month filter and waiting for list counts. The helpers chain: pending
 * opens a kind's grid tile and returns its first tab's list once filled, tap opens a row's detail,
 * tab changes pages, and filterMonth sets the date popup. Tests share the login token held in
 * SharePreUtils and the server data that earlier steps change.
 */
package com.zt.ztmaintenance.admin;

import static com.zt.ztmaintenance.JobTestSupport.click;
import static com.zt.ztmaintenance.JobTestSupport.clickItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.contrarywind.view.WheelView;
import com.zt.ztlibrary.View.EditViewWithCharIndicate;
import com.zt.ztmaintenance.JobTestSupport;
import com.zt.ztmaintenance.Beans.ApplyCompanyInfoBean;
import com.zt.ztmaintenance.Beans.DeviceUntyingListBean;
import com.zt.ztmaintenance.Beans.LeaveApproveListBean;
import com.zt.ztmaintenance.Beans.PropertyBindListBean;
import com.zt.ztmaintenance.Beans.RevokeApproveListBean;
import com.zt.ztmaintenance.R;
import com.zt.ztmaintenance.Utils.SharePreUtils;
import com.zt.ztmaintenance.activity.ApproveManageActivity2;
import com.zt.ztmaintenance.activity.DeviceUntyingApproveActivity;
import com.zt.ztmaintenance.activity.DeviceUntyingManageActivity;
import com.zt.ztmaintenance.activity.EntryQuitApproveActivity;
import com.zt.ztmaintenance.activity.EntryQuitManageActivity;
import com.zt.ztmaintenance.activity.LeaveApprovalManageActivity;
import com.zt.ztmaintenance.activity.LeaveApproveActivity;
import com.zt.ztmaintenance.activity.LeaveRequestActivity;
import com.zt.ztmaintenance.activity.LeaveRequestListActivity;
import com.zt.ztmaintenance.activity.PropertyBindApproveActivity;
import com.zt.ztmaintenance.activity.PropertyBindManageActivity;
import com.zt.ztmaintenance.activity.RefundOrderActivity;
import com.zt.ztmaintenance.activity.RevokeApprovalManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import java.util.Arrays;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Approvals (96-111, 140) and leave requests (112-113). */
@RunWith(RobolectricTestRunner.class)
public class ApprovalJobsTest {
    /**
     * The account used for every approval kind; the team-leader test shows this account gets all
     * five grid tiles.
     */
    private static final String MANAGER = "13800001003";

    /** 审批管理 → the grid item → its 待审批 tab, once it lists something. */
    private static <T extends FragmentActivity> ListView pending(String kind, Class<T> manage) throws Exception {
        // Uses the MANAGER account.
        return pending(MANAGER, kind, manage);
    }

    /**
     * The grid tile is found by its text, then the manage screen it starts is opened and its first
     * tab's list is waited on.
     */
    private static <T extends FragmentActivity> ListView pending(String phone, String kind, Class<T> manage) throws Exception {
        ApproveManageActivity2 grid = AdminMenu.open(AdminMenu.menuIntent(phone, "审批管理"), ApproveManageActivity2.class);
        GridView items = grid.findViewById(R.id.gridView);
        // Walks the grid's children until one shows the kind text, so kind must be text that
        // appears in the tile.
        int i = 0;
        while (i < items.getChildCount() && JobTestSupport.find(items.getChildAt(i), kind) == null) i++;
        JobTestSupport.tapTile(items, i);
        // The tile tap starts the manage screen asynchronously, so its intent is awaited rather
        // than read at once.
        T screen = AdminMenu.open(JobTestSupport.awaitStarted(grid), manage);
        // The first fragment in the manager is taken as the 待审批 tab; its list loads from the
        // server, hence the wait for a count.
        ListView list = screen.getSupportFragmentManager().getFragments().get(0).requireView().findViewById(R.id.listView);
        JobTestSupport.waitFor(() -> list.getCount() > 0);
        return list;
    }

    private static <T extends Activity> T tap(ListView list, int row, Class<T> next) throws Exception {
        clickItem(list, row);
        // The list's context is the manage activity that hosts it, which is the activity that
        // starts the detail screen.
        return AdminMenu.open(JobTestSupport.awaitStarted((Activity) list.getContext()), next);
    }

    /** On a manage screen: taps the tab with this title and returns its list. */
    private static ListView tab(Activity manage, String title, int page) throws Exception {
        // page must be the index of the tab with this title, because the wait checks the pager's
        // current item against it.
        click(JobTestSupport.find(manage.findViewById(R.id.simpleIndicator), title));
        ViewPager pager = manage.findViewById(R.id.viewpager);
        JobTestSupport.waitFor(() -> pager.getCurrentItem() == page);
        // requireView needs the fragment that getItem returns for the page to already have its
        // view, which the wait for the current page allows for.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).requireView().findViewById(R.id.listView);
    }

    /** The top bar's date filter set to the month (day 全部) of this time, that many years back. */
    private static void filterMonth(Activity manage, String time, int yearsBack) {
        // The date filter is the top bar's child at index 3; tapping it opens the popup read on
        // the next line.
        click(((ViewGroup) manage.findViewById(R.id.topBar)).getChildAt(3));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        WheelView year = popup.findViewById(R.id.wheelYear);
        // time must start with a four-digit year and have a two-digit month at characters 5-6;
        // yearsBack 1 picks the year before and -1 the year after.
        int y = Integer.parseInt(time.substring(0, 4)) - yearsBack;
        // The year is chosen by its displayed label, such as the year number followed by 年;
        // indexOf returns -1 if that label is not on the wheel.
        year.setCurrentItem(Arrays.asList(year.getDisplayedValues()).indexOf(y + "年"));
        ((WheelView) popup.findViewById(R.id.wheelMonth)).setCurrentItem(Integer.parseInt(time.substring(5, 7)));
        ((WheelView) popup.findViewById(R.id.wheelDay)).setCurrentItem(0);
        // Confirming applies the filter and reloads the list, so callers wait for the new count
        // instead of checking at once.
        click(popup.findViewById(R.id.btnOk));
    }

    /** The first unbinding is agreed, the second refused (拒绝通过 shows and the screen closes). */
    @Test
    public void deviceUnbindingIsAgreedOrRefusedAndFiledUnderApprovedByMonth() throws Exception {
        ListView pending = pending("设备解绑", DeviceUntyingManageActivity.class);
        // The row's time is read before it is handled, so the month filter later targets that
        // row's month.
        String time = ((DeviceUntyingListBean) pending.getItemAtPosition(0)).getSecede_time();
        DeviceUntyingApproveActivity detail = tap(pending, 0, DeviceUntyingApproveActivity.class);
        click(detail.findViewById(R.id.btnAgree));
        JobTestSupport.waitFor(detail::isFinishing);
        // Agreed unbindings are listed by the server under handle_type=1 and refused ones under 2,
        // as the two queries here check.
        String agreed = JobTestSupport.serverGet("applicationUniteManage?handle_type=1");
        assertTrue(agreed, agreed.contains("scr-0003"));
        // The second row of the same pending list is handled next.
        DeviceUntyingApproveActivity second = tap(pending, 1, DeviceUntyingApproveActivity.class);
        click(second.findViewById(R.id.btnRefuse));
        JobTestSupport.waitFor(second::isFinishing);
        // The refusal is confirmed by its toast before the server check.
        assertEquals("拒绝通过", JobTestSupport.toast());
        assertTrue(JobTestSupport.serverGet("applicationUniteManage?handle_type=2").contains("ctrl-0001"));

        // The pending list's context is the manage screen, reused here to switch tabs and set the
        // filter.
        Activity manage = (Activity) pending.getContext();
        ListView approved = tab(manage, "已通过", 1);
        // Within its own month the approved tab lists exactly the agreed unbinding, and a year
        // earlier it lists none.
        filterMonth(manage, time, 0);
        JobTestSupport.waitFor(() -> approved.getCount() == 1);
        filterMonth(manage, time, 1);
        JobTestSupport.waitFor(() -> approved.getCount() == 0);
    }

    /** The refused binding is filed under 已拒绝: listed for its own month, left out of a range starting a year on. */
    @Test
    public void propertyBindingIsRefused() throws Exception {
        ListView pending = pending("物业绑定", PropertyBindManageActivity.class);
        String time = ((PropertyBindListBean) pending.getItemAtPosition(0)).getApply_time();
        PropertyBindApproveActivity detail = tap(pending, 0, PropertyBindApproveActivity.class);
        click(detail.findViewById(R.id.btnRefuse));
        JobTestSupport.waitFor(detail::isFinishing);
        String refused = JobTestSupport.serverGet("applicationUseCompany?handle_type=2");
        // The refused application is found by the company name in the server's answer.
        assertTrue(refused, refused.contains("星河湾物业"));

        Activity manage = (Activity) pending.getContext();
        ListView filed = tab(manage, "已拒绝", 2);
        JobTestSupport.waitFor(() -> filed.getCount() == 1);
        // its month a year on: the range starts after the application (the start goes out as start_date)
        filterMonth(manage, time, -1);
        // After the later range empties the tab, the row's own month brings it back, so the filter
        // reads the chosen month and does not just clear the tab.
        JobTestSupport.waitFor(() -> filed.getCount() == 0);
        filterMonth(manage, time, 0);
        JobTestSupport.waitFor(() -> filed.getCount() == 1);
    }

    @Test
    public void returnOrderIsRefusedAndFiledUnderRejectedByMonth() throws Exception {
        ListView pending = pending("退单", RevokeApprovalManageActivity.class);
        String time = ((RevokeApproveListBean) pending.getItemAtPosition(0)).getSecede_time();
        RefundOrderActivity detail = tap(pending, 0, RefundOrderActivity.class);
        click(detail.findViewById(R.id.btnRefuse));
        JobTestSupport.waitFor(detail::isFinishing);
        // The refused return order is found by the reason text in the server's handle_type=2 list.
        assertTrue(JobTestSupport.serverGet("approval/secedes?handle_type=2").contains("临时有抢修任务"));

        Activity manage = (Activity) pending.getContext();
        ListView refused = tab(manage, "已拒绝", 2);
        JobTestSupport.waitFor(() -> refused.getCount() == 1);
        // A year back hides the row and its own month lists it again.
        filterMonth(manage, time, 1);
        JobTestSupport.waitFor(() -> refused.getCount() == 0);
        filterMonth(manage, time, 0);
        JobTestSupport.waitFor(() -> refused.getCount() == 1);
    }

    @Test
    public void teamLeaderSeesOnlyReturnOrderAndLeaveApprovals() throws Exception {
        // 13800001002 is the team-leader account, which sees exactly two tiles, with 请假 second.
        ApproveManageActivity2 screen = AdminMenu.open(AdminMenu.menuIntent("13800001002", "审批管理"), ApproveManageActivity2.class);
        GridView lead = screen.findViewById(R.id.gridView);
        assertEquals(2, lead.getCount());
        assertEquals("请假", lead.getAdapter().getItem(1));
        for (String row : new String[]{"入职/离职审批", "设备解绑审批", "物业绑定审批"})
            assertNull(row, JobTestSupport.find(screen.getWindow().getDecorView(), row));
        GridView manager = AdminMenu.open(AdminMenu.menuIntent(MANAGER, "审批管理"), ApproveManageActivity2.class).findViewById(R.id.gridView);
        // The manager account on the same screen gets five tiles.
        assertEquals(5, manager.getCount());
    }

    /** Another approver refuses the quit request first: the server's answer shows, the screen stays, the row is filed under 已拒绝. */
    @Test
    public void quitRequestHandledElsewhereIsNotDecidedTwice() throws Exception {
        ListView pending = pending("加入退出", EntryQuitManageActivity.class);
        // The application id is read from the list's data so the same application can be refused
        // directly on the server.
        String id = ((ApplyCompanyInfoBean) pending.getItemAtPosition(0)).getPersonnel_application_id();
        EntryQuitApproveActivity detail = tap(pending, 0, EntryQuitApproveActivity.class);
        // Posted with the logged-in token after the detail screen has opened, so the screen shows
        // stale data when its refuse button is tapped.
        post("approval/personnels/" + id, "{\"handle_type\":\"2\"}");
        click(detail.findViewById(R.id.btnRefuse));
        // The server's answer for an already handled application is shown as a toast and the
        // detail screen stays open.
        JobTestSupport.waitFor(() -> "该申请已处理".equals(JobTestSupport.toast()));
        assertFalse(detail.isFinishing());
        ListView refused = tab((Activity) pending.getContext(), "已拒绝", 2);
        JobTestSupport.waitFor(() -> refused.getCount() == 1);
        // The row filed under 已拒绝 no longer shows 待审批 anywhere in its view.
        assertNull(JobTestSupport.find(JobTestSupport.shownRow(refused, 0), "待审批"));
    }

    @Test
    public void teamLeaderApprovesALeave() throws Exception {
        ListView pending = pending("13800001002", "请假", LeaveApprovalManageActivity.class);
        String id = ((LeaveApproveListBean) pending.getItemAtPosition(0)).getLeave_id();
        LeaveApproveActivity detail = tap(pending, 0, LeaveApproveActivity.class);
        click(detail.findViewById(R.id.btnAgree));
        JobTestSupport.waitFor(detail::isFinishing);
        // The agreed leave is matched by its exact leave_id field in the server's handle_type=1
        // list.
        assertTrue(JobTestSupport.serverGet("approval/leaves?handle_type=1").contains("\"leave_id\":\"" + id + "\""));
    }

    /** 请假申请 → 新增 in the top bar. */
    private static LeaveRequestActivity newLeaveRequest() throws Exception {
        LeaveRequestListActivity mine = AdminMenu.open(AdminMenu.menuIntent("13800001001", "请假申请"), LeaveRequestListActivity.class);
        // 新增 is found by its text in the top bar rather than by an id.
        click(JobTestSupport.find(mine.findViewById(R.id.topBar), "新增"));
        return AdminMenu.open(JobTestSupport.awaitStarted(mine), LeaveRequestActivity.class);
    }

    @Test
    public void myLeaveRequestsListOnlyMine() throws Exception {
        LeaveRequestListActivity mine = AdminMenu.open(AdminMenu.menuIntent("13800001001", "请假申请"), LeaveRequestListActivity.class);
        ListView list = mine.findViewById(R.id.listView);
        JobTestSupport.waitFor(() -> list.getCount() > 0);
        // Every row must show the same applicant name, and the last row must be a 婚假申请.
        for (int i = 0; i < list.getCount(); i++) assertTrue(JobTestSupport.find(JobTestSupport.shownRow(list, i), "张技工") != null);
        assertTrue(JobTestSupport.find(JobTestSupport.shownRow(list, list.getCount() - 1), "婚假申请") != null);
    }

    @Test
    public void leaveRequestWithoutTypeIsRefused() throws Exception {
        LeaveRequestActivity request = newLeaveRequest();
        click(request.findViewById(R.id.btnConfirm));
        // Confirming with no leave type shows this toast right away and sends nothing.
        assertEquals("请选择请假类型!", JobTestSupport.toast());
    }

    /** Picks a time in the picker the row opens; years later moves the year wheel on by that many. */
    private static void pickTime(LeaveRequestActivity screen, int row, int yearsLater) {
        click(screen.findViewById(row));
        // The picker is the latest dialog; its content's first child is the picker's root layout.
        ViewGroup picker = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ViewGroup root = (ViewGroup) picker.getChildAt(0);
        // The year wheel is the first child of the root's second child; this depends on the
        // picker's layout order.
        WheelView year = (WheelView) ((ViewGroup) root.getChildAt(1)).getChildAt(0);
        year.setCurrentItem(year.getCurrentItem() + yearsLater);
        // The root's first child holds the bar whose third view is tapped to take the choice.
        click(((ViewGroup) root.getChildAt(0)).getChildAt(2));
    }

    @Test
    public void leaveIsRequested() throws Exception {
        LeaveRequestActivity request = newLeaveRequest();
        click(request.findViewById(R.id.sickLeave));
        pickTime(request, R.id.llStartTime, 0);
        // The end is picked one year on from the start, so the end falls after the start.
        pickTime(request, R.id.llEndTime, 1);
        ((EditText) request.findViewById(R.id.etDayTime)).setText("3");
        ((EditText) request.findViewById(R.id.etMinTime)).setText("0");
        ((EditViewWithCharIndicate) request.findViewById(R.id.applyReason)).getInputContent().setText("腰伤复查");
        click(request.findViewById(R.id.btnConfirm));
        JobTestSupport.waitFor(request::isFinishing);
        String held = JobTestSupport.serverGet("approval/leaves?handle_type=0");
        // The server's pending list (handle_type=0) must show the reason, and the duration formed
        // from the day and hour fields as 3天0时.
        assertTrue(held, held.contains("腰伤复查") && held.contains("3天0时"));
    }

    @Test
    public void ownLeaveIsWithdrawn() throws Exception {
        // 13800001011 is an account whose list already holds one of its own leaves.
        LeaveRequestListActivity mine = AdminMenu.open(AdminMenu.menuIntent("13800001011", "请假申请"), LeaveRequestListActivity.class);
        ListView list = mine.findViewById(R.id.listView);
        JobTestSupport.waitFor(() -> list.getCount() > 0);
        LeaveRequestActivity shown = tap(list, 0, LeaveRequestActivity.class);
        // On the screen for an existing leave, confirm asks for confirmation, and the dialog's
        // posBtn sends the withdrawal.
        click(shown.findViewById(R.id.btnConfirm));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.posBtn));
        // The withdrawal answers asynchronously, so the server's handle_type=3 list is polled
        // until the leave's reason appears.
        JobTestSupport.waitFor(() -> JobTestSupport.serverGet("approval/leaves?handle_type=3").contains("家中有事"));
    }

    /** A POST on the stand-in as the logged-in user: fresh data a test starts from. */
    private static void post(String path, String json) throws Exception {
        // Sends the request with the token the app stored at login and closes the response
        // straight away; the request runs synchronously on the test thread.
        new OkHttpClient().newCall(new Request.Builder().url(JobTestSupport.backend().baseUrl() + path)
                .header("Authorization", "Bearer " + SharePreUtils.getToken())
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build()).execute().close();
    }
}
