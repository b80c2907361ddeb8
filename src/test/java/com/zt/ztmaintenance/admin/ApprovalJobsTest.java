package com.zt.ztmaintenance.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.contrarywind.view.WheelView;
import com.zt.ztlibrary.View.EditViewWithCharIndicate;
import com.zt.ztmaintenance.JobTestSupport;
import com.zt.ztmaintenance.R;
import com.zt.ztmaintenance.activity.ApproveManageActivity2;
import com.zt.ztmaintenance.activity.ApproveManageActivity;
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
import com.zt.ztmaintenance.fragments.LeaveApproveFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Approvals (96-111, 140) and leave requests (112-113). */
@RunWith(RobolectricTestRunner.class)
public class ApprovalJobsTest {
    /** Glide keeps the first test's context in a static; each test starts it afresh. */
    @Before
    public void freshGlide() {
        Glide.tearDown();
    }

    private static final String MANAGER = "13800001003";

    /** 审批管理 → the grid item → its 待审批 tab, once it lists something. */
    private static <T extends FragmentActivity> ListView pending(String kind, Class<T> manage) throws Exception {
        return pending(MANAGER, kind, manage);
    }

    private static <T extends FragmentActivity> ListView pending(String phone, String kind, Class<T> manage) throws Exception {
        ApproveManageActivity2 grid = AdminMenu.open(AdminMenu.menuIntent(phone, "审批管理"), ApproveManageActivity2.class);
        GridView items = grid.findViewById(R.id.gridView);
        int i = 0;
        while (JobTestSupport.find(items.getAdapter().getView(i, null, items), kind) == null) i++;
        shadowOf(items).performItemClick(i);
        T screen = AdminMenu.open(JobTestSupport.awaitStarted(grid), manage);
        ListView list = screen.getSupportFragmentManager().getFragments().get(0).requireView().findViewById(R.id.listView);
        JobTestSupport.waitFor(() -> list.getCount() > 0);
        return list;
    }

    private static <T extends Activity> T tapFirst(ListView list, Class<T> next) throws Exception {
        shadowOf(list).performItemClick(0);
        return AdminMenu.open(JobTestSupport.awaitStarted((Activity) list.getContext()), next);
    }

    @Test
    public void deviceUnbindingIsAgreed() throws Exception {
        DeviceUntyingApproveActivity detail = tapFirst(pending("设备解绑", DeviceUntyingManageActivity.class), DeviceUntyingApproveActivity.class);
        detail.findViewById(R.id.btnAgree).performClick();
        JobTestSupport.waitFor(detail::isFinishing);
        String agreed = JobTestSupport.serverGet("applicationUniteManage?handle_type=1");
        assertTrue(agreed, agreed.contains("scr-0003"));
    }

    @Test
    public void returnOrderIsRefused() throws Exception {
        RefundOrderActivity detail = tapFirst(pending("退单", RevokeApprovalManageActivity.class), RefundOrderActivity.class);
        detail.findViewById(R.id.btnRefuse).performClick();
        JobTestSupport.waitFor(detail::isFinishing);
        assertTrue(JobTestSupport.serverGet("approval/secedes?handle_type=2").contains("临时有抢修任务"));
    }

    @Test
    public void quitRequestIsRefused() throws Exception {
        EntryQuitApproveActivity detail = tapFirst(pending("加入退出", EntryQuitManageActivity.class), EntryQuitApproveActivity.class);
        detail.findViewById(R.id.btnRefuse).performClick();
        JobTestSupport.waitFor(detail::isFinishing);
        assertTrue(JobTestSupport.serverGet("approval/personnels?handle_type=2").contains("申请退出公司"));
    }

    @Test
    public void teamLeaderApprovesALeave() throws Exception {
        LeaveApproveActivity detail = tapFirst(pending("13800001002", "请假", LeaveApprovalManageActivity.class), LeaveApproveActivity.class);
        detail.findViewById(R.id.btnAgree).performClick();
        JobTestSupport.waitFor(detail::isFinishing);
        assertTrue(JobTestSupport.serverGet("approval/leaves?handle_type=1").contains("下午看病"));
    }

    @Test
    public void leaveRequestWithoutTypeIsRefused() throws Exception {
        LeaveRequestListActivity mine = AdminMenu.open(AdminMenu.menuIntent("13800001001", "请假申请"), LeaveRequestListActivity.class);
        LeaveRequestActivity request = AdminMenu.open(new Intent(mine, LeaveRequestActivity.class), LeaveRequestActivity.class);
        request.findViewById(R.id.btnConfirm).performClick();
        assertEquals("请选择请假类型!", JobTestSupport.toast());
    }

    /** Picks a time in the picker the row opens; years later moves the year wheel on by that many. */
    private static void pickTime(LeaveRequestActivity screen, int row, int yearsLater) {
        screen.findViewById(row).performClick();
        ViewGroup picker = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ViewGroup root = (ViewGroup) picker.getChildAt(0);
        WheelView year = (WheelView) ((ViewGroup) root.getChildAt(1)).getChildAt(0);
        year.setCurrentItem(year.getCurrentItem() + yearsLater);
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
    }

    @Test
    public void leaveIsRequested() throws Exception {
        LeaveRequestListActivity mine = AdminMenu.open(AdminMenu.menuIntent("13800001001", "请假申请"), LeaveRequestListActivity.class);
        LeaveRequestActivity request = AdminMenu.open(new Intent(mine, LeaveRequestActivity.class), LeaveRequestActivity.class);
        request.findViewById(R.id.sickLeave).performClick();
        pickTime(request, R.id.llStartTime, 0);
        pickTime(request, R.id.llEndTime, 1);
        ((EditText) request.findViewById(R.id.etDayTime)).setText("3");
        ((EditText) request.findViewById(R.id.etMinTime)).setText("0");
        ((EditViewWithCharIndicate) request.findViewById(R.id.applyReason)).getInputContent().setText("腰伤复查");
        request.findViewById(R.id.btnConfirm).performClick();
        JobTestSupport.waitFor(request::isFinishing);
        String held = JobTestSupport.serverGet("approval/leaves?handle_type=0");
        assertTrue(held, held.contains("腰伤复查") && held.contains("3天0时"));
    }

    @Test
    public void ownLeaveIsWithdrawn() throws Exception {
        LeaveRequestListActivity mine = AdminMenu.open(AdminMenu.menuIntent("13800001011", "请假申请"), LeaveRequestListActivity.class);
        ListView list = mine.findViewById(R.id.listView);
        JobTestSupport.waitFor(() -> list.getCount() > 0);
        LeaveRequestActivity shown = tapFirst(list, LeaveRequestActivity.class);
        shown.findViewById(R.id.btnConfirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.posBtn).performClick();
        JobTestSupport.waitFor(() -> JobTestSupport.serverGet("approval/leaves?handle_type=3").contains("家中有事"));
    }

    @Test
    public void olderApprovalsPageStarts() throws Exception {
        JobTestSupport.login(MANAGER);
        ApproveManageActivity old = AdminMenu.open(new android.content.Intent(), ApproveManageActivity.class);
        assertTrue(old.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LeaveApproveFragment));
    }
}
