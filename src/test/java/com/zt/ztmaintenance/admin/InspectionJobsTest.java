package com.zt.ztmaintenance.admin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zt.ztmaintenance.JobTestSupport;
import com.zt.ztmaintenance.R;
import com.zt.ztmaintenance.activity.AnnualInspectionActivity;
import com.zt.ztmaintenance.activity.elevatorInspection.ElevatorInspectionActivity;
import com.zt.ztmaintenance.activity.elevatorInspection.ElevatorInspectionErrorUploadActivity;
import com.zt.ztmaintenance.activity.elevatorInspection.ElevatorInspectionOperateActivity;
import com.zt.ztmaintenance.activity.elevatorInspection.ElevatorInspectionSignActivity;
import com.zt.ztmaintenance.activity.inspection.ElevatorAnnualInspectionActivity;
import com.zt.ztmaintenance.activity.inspection.ElevatorAnnualInspectionInfoActivity;
import com.zt.ztmaintenance.activity.inspection.SpeedLimiterInspectionActivity;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

/** Annual and speed-limiter inspections (89-91, 139) and patrols (92-95). */
@RunWith(RobolectricTestRunner.class)
public class InspectionJobsTest {
    /** Glide keeps the first test's context in a static; each test starts it afresh. */
    @Before
    public void freshGlide() {
        Glide.tearDown();
    }

    private static ListView rows(Activity a) throws Exception {
        ListView list = a.findViewById(R.id.listView);
        JobTestSupport.waitFor(() -> list.getCount() > 0);
        return list;
    }

    @Test
    public void annualInspectionOpensItsDetail() throws Exception {
        ElevatorAnnualInspectionActivity due = AdminMenu.open(AdminMenu.menuIntent("13800001003", "电梯年检"), ElevatorAnnualInspectionActivity.class);
        shadowOf(rows(due)).performItemClick(0);
        ElevatorAnnualInspectionInfoActivity info = AdminMenu.open(JobTestSupport.awaitStarted(due), ElevatorAnnualInspectionInfoActivity.class);
        assertEquals("31101101012018000001", ((TextView) info.findViewById(R.id.tv_equipment_code)).getText().toString());
    }

    @Test
    public void speedLimiterAndOlderInspectionTabsList() throws Exception {
        SpeedLimiterInspectionActivity limiters = AdminMenu.open(AdminMenu.menuIntent("13800002001", "限速器年检"), SpeedLimiterInspectionActivity.class);
        rows(limiters);
        AnnualInspectionActivity old = AdminMenu.open(new Intent(), AnnualInspectionActivity.class);
        ListView list = old.getSupportFragmentManager().getFragments().get(0).requireView().findViewById(R.id.listView);
        JobTestSupport.waitFor(() -> list.getCount() > 0);
    }

    /** Robolectric's camera hands over an empty picture, which only the legacy graphics decode into a bitmap. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void patrolSignsInAndTicksAnAbnormality() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ElevatorInspectionActivity choose = AdminMenu.open(AdminMenu.menuIntent("13800002001", "巡检管理"), ElevatorInspectionActivity.class);
        ExpandableListView elevators = choose.findViewById(R.id.listView);
        JobTestSupport.waitFor(() -> elevators.getExpandableListAdapter().getGroupCount() > 0);
        elevators.expandGroup(0);
        JobTestSupport.waitFor(() -> elevators.getExpandableListAdapter().getChildrenCount(0) > 0);
        shadowOf(elevators).performItemClick(1);
        ElevatorInspectionSignActivity sign = AdminMenu.open(JobTestSupport.awaitStarted(choose), ElevatorInspectionSignActivity.class);
        ViewGroup content = sign.findViewById(R.id.surfaceContent);
        SurfaceView preview = (SurfaceView) content.getChildAt(content.getChildCount() - 1);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceCreated(holder);
        sign.findViewById(R.id.btnTakePhoto).performClick();
        sign.findViewById(R.id.btnSign).performClick();

        ElevatorInspectionOperateActivity items = AdminMenu.open(JobTestSupport.awaitStarted(sign), ElevatorInspectionOperateActivity.class);
        ListView list = rows(items);
        shadowOf(list).performItemClick(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.rbError).performClick();
        items.findViewById(R.id.btnNext).performClick();
        ElevatorInspectionErrorUploadActivity error = AdminMenu.open(JobTestSupport.awaitStarted(items), ElevatorInspectionErrorUploadActivity.class);
        assertEquals(1, ((ListView) error.findViewById(R.id.listView)).getCount());
    }
}
