package com.zt.ztmaintenance.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.zt.ztmaintenance.JobTestSupport;
import com.zt.ztmaintenance.R;
import com.zt.ztmaintenance.activity.ApproveManageActivity;
import com.zt.ztmaintenance.activity.ApproveManageActivity2;
import com.zt.ztmaintenance.activity.DeviceUntyingApproveActivity;
import com.zt.ztmaintenance.activity.DeviceUntyingManageActivity;
import com.zt.ztmaintenance.activity.LeaveRequestActivity;
import com.zt.ztmaintenance.activity.LeaveRequestListActivity;
import com.zt.ztmaintenance.activity.PropertyBindApproveActivity;
import com.zt.ztmaintenance.activity.PropertyBindManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Approvals (96-111, 140) and leave requests (112-113). */
@RunWith(RobolectricTestRunner.class)
public class ApprovalJobsTest {
    private static final String MANAGER = "13800001003";

    /** 审批管理 → the grid item → its 待审批 tab, once it lists something. */
    private static <T extends FragmentActivity> ListView pending(String kind, Class<T> manage) throws Exception {
        ApproveManageActivity2 grid = AdminMenu.open(AdminMenu.menuIntent(MANAGER, "审批管理"), ApproveManageActivity2.class);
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
    public void propertyBindingIsRefused() throws Exception {
        PropertyBindApproveActivity detail = tapFirst(pending("物业绑定", PropertyBindManageActivity.class), PropertyBindApproveActivity.class);
        detail.findViewById(R.id.btnRefuse).performClick();
        JobTestSupport.waitFor(detail::isFinishing);
        String refused = JobTestSupport.serverGet("applicationUseCompany?handle_type=2");
        assertTrue(refused, refused.contains("星河湾物业"));
    }

    @Test
    public void leaveRequestWithoutTypeIsRefused() throws Exception {
        LeaveRequestListActivity mine = AdminMenu.open(AdminMenu.menuIntent("13800001001", "请假申请"), LeaveRequestListActivity.class);
        LeaveRequestActivity request = AdminMenu.open(new android.content.Intent(mine, LeaveRequestActivity.class), LeaveRequestActivity.class);
        request.findViewById(R.id.btnConfirm).performClick();
        assertEquals("请选择请假类型!", JobTestSupport.toast());
    }

    @Test
    public void olderApprovalsPageStarts() throws Exception {
        JobTestSupport.login(MANAGER);
        ApproveManageActivity old = AdminMenu.open(new android.content.Intent(), ApproveManageActivity.class);
        assertEquals(2, old.getSupportFragmentManager().getFragments().size());
    }
}
