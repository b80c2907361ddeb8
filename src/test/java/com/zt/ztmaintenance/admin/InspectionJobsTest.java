/*
 * Runs the inspection and patrol screens against the server. Annual and speed-limiter inspections
 * are opened from the Home menu and their lists checked. A patrol goes from 巡检管理 through elevator
 * choice, a camera sign-in and the item list, and on to the fault upload when an item is abnormal.
 * Results are checked on the server or in the elevator archive's patrol records. signIn prepares
 * Robolectric's camera and calls the preview surface callbacks by hand, and rows is the shared
 * wait for a list to fill.
 */
package com.zt.ztmaintenance.admin;

import static com.zt.ztmaintenance.JobTestSupport.click;
import static com.zt.ztmaintenance.JobTestSupport.clickItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.zt.ztlibrary.View.EditViewWithCharIndicate;
import com.zt.ztmaintenance.JobTestSupport;
import com.zt.ztmaintenance.R;
import com.zt.ztmaintenance.activity.ElevatorArchivesActivity;
import com.zt.ztmaintenance.activity.HomeActivity;
import com.zt.ztmaintenance.activity.SelectElevatorActivity;
import com.zt.ztmaintenance.activity.elevatorInspection.ElevatorInspectionActivity;
import com.zt.ztmaintenance.activity.elevatorInspection.ElevatorInspectionErrorUploadActivity;
import com.zt.ztmaintenance.activity.elevatorInspection.ElevatorInspectionOperateActivity;
import com.zt.ztmaintenance.activity.elevatorInspection.ElevatorInspectionRecordsActivity;
import com.zt.ztmaintenance.activity.elevatorInspection.ElevatorInspectionSignActivity;
import com.zt.ztmaintenance.activity.inspection.ElevatorAnnualInspectionActivity;
import com.zt.ztmaintenance.activity.inspection.ElevatorAnnualInspectionInfoActivity;
import com.zt.ztmaintenance.activity.inspection.SpeedLimiterInspectionActivity;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

/** Annual and speed-limiter inspections (89-91, 139), patrols (92-95) and their records (81). */
@RunWith(RobolectricTestRunner.class)
public class InspectionJobsTest {
    private static ListView rows(Activity a) throws Exception {
        // Both list screens use the same listView id, which lets one helper serve all of them.
        ListView list = a.findViewById(R.id.listView);
        JobTestSupport.waitFor(() -> list.getCount() > 0);
        return list;
    }

    @Test
    public void annualInspectionOpensItsDetail() throws Exception {
        ElevatorAnnualInspectionActivity due = AdminMenu.open(AdminMenu.menuIntent("13800001003", "电梯年检"), ElevatorAnnualInspectionActivity.class);
        clickItem(rows(due), 0);
        ElevatorAnnualInspectionInfoActivity info = AdminMenu.open(JobTestSupport.awaitStarted(due), ElevatorAnnualInspectionInfoActivity.class);
        // The info screen shows the equipment code of the first elevator due for inspection.
        assertEquals("31101101012018000001", ((TextView) info.findViewById(R.id.tv_equipment_code)).getText().toString());
    }

    @Test
    public void speedLimiterInspectionsList() throws Exception {
        SpeedLimiterInspectionActivity limiters = AdminMenu.open(AdminMenu.menuIntent("13800002001", "限速器年检"), SpeedLimiterInspectionActivity.class);
        // Only checks that the limiter list fills for this account.
        rows(limiters);
    }

    /** 巡检管理 → the first elevator → signed in with a photo: the patrol's items. */
    private static ElevatorInspectionOperateActivity signIn(HomeActivity home) throws Exception {
        // The camera permission and one camera's info are set up before the sign screen opens, so
        // the screen can open a camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ElevatorInspectionActivity choose = AdminMenu.open(AdminMenu.menuIntent(home, "巡检管理"), ElevatorInspectionActivity.class);
        AdminMenu.firstElevator(choose.findViewById(R.id.listView));
        ElevatorInspectionSignActivity sign = AdminMenu.open(JobTestSupport.awaitStarted(choose), ElevatorInspectionSignActivity.class);
        ViewGroup content = sign.findViewById(R.id.surfaceContent);
        // The preview surface is the last child added to surfaceContent.
        SurfaceView preview = (SurfaceView) content.getChildAt(content.getChildCount() - 1);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Robolectric creates no real surface, so every registered callback is told the surface
        // exists; this lets the screen start its preview before the photo is taken.
        for (SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceCreated(holder);
        click(sign.findViewById(R.id.btnTakePhoto));
        // The photo is taken before signing in, and the sign-in then starts the patrol's item
        // screen.
        click(sign.findViewById(R.id.btnSign));
        return AdminMenu.open(JobTestSupport.awaitStarted(sign), ElevatorInspectionOperateActivity.class);
    }

    /** Robolectric's camera hands over an empty picture, which only the legacy graphics decode into a bitmap. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void patrolSignsInAndTicksAnAbnormality() throws Exception {
        ElevatorInspectionOperateActivity items = signIn(JobTestSupport.login("13800002001"));
        ListView list = rows(items);
        clickItem(list, 0);
        // Tapping an item opens a dialog; choosing rbError marks that item abnormal, so Next leads
        // to the fault upload listing one item.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.rbError));
        click(items.findViewById(R.id.btnNext));
        ElevatorInspectionErrorUploadActivity error = AdminMenu.open(JobTestSupport.awaitStarted(items), ElevatorInspectionErrorUploadActivity.class);
        assertEquals(1, ((ListView) error.findViewById(R.id.listView)).getCount());

        ((EditViewWithCharIndicate) error.findViewById(R.id.etFaultDesc)).getInputContent().setText("轿厢照明不亮");
        click(error.findViewById(R.id.btnNext));
        // A description alone is refused until a fault photo is added.
        assertEquals("请添加故障描述图片", JobTestSupport.toast());
        GridView photos = error.findViewById(R.id.gridFaultDesc);
        // Tapping the first photo cell starts the picture picker; its result is delivered below
        // instead of running the picker.
        clickItem(photos, 0);
        File photo = File.createTempFile("patrol", ".jpg");
        // The file needs content on disk, and its name is what the server check below looks for.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        LocalMedia pick = new LocalMedia();
        pick.setCompressPath(photo.getPath());
        // The picked media is returned through PictureSelector's own result format, with the temp
        // file as its compress path.
        shadowOf(error).receiveResult(shadowOf(error).getNextStartedActivity(), Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(pick))));
        click(error.findViewById(R.id.btnNext));
        JobTestSupport.waitFor(error::isFinishing);
        // The server's patrol list (with an empty patrolcheckdate) must hold both the description
        // and the photo's file name.
        String held = JobTestSupport.serverGet("patrolcheck?patrolcheckdate=");
        assertTrue(held, held.contains("轿厢照明不亮") && held.contains(photo.getName()));
    }

    /** A patrol with every item normal goes straight to the server and shows in the elevator's patrol records. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void patrolShowsInTheElevatorsPatrolRecords() throws Exception {
        HomeActivity home = JobTestSupport.login("13800002001");
        ElevatorInspectionOperateActivity items = signIn(home);
        // The number of items is kept so the record row can be checked for one entry per item.
        int ticked = rows(items).getCount();
        click(items.findViewById(R.id.btnNext));
        // With no item marked abnormal, Next sends the patrol and closes the screen without going
        // to the fault upload.
        JobTestSupport.waitFor(items::isFinishing);

        SelectElevatorActivity select = AdminMenu.open(AdminMenu.menuIntent(home, "电梯档案"), SelectElevatorActivity.class);
        AdminMenu.firstElevator(select.findViewById(R.id.listView));
        ElevatorArchivesActivity file = AdminMenu.open(JobTestSupport.awaitStarted(select), ElevatorArchivesActivity.class);
        // Tile 10 of the archive grid opens the patrol records; its intent is read at once, with
        // no polling, as it is already there after the tap.
        JobTestSupport.tapTile(file.findViewById(R.id.gr_elevator_archives), 10);
        ElevatorInspectionRecordsActivity records = AdminMenu.open(shadowOf(file).getNextStartedActivity(), ElevatorInspectionRecordsActivity.class);
        ListView list = rows(records);
        // The last row of the records is taken as the patrol just sent.
        View row = JobTestSupport.shownRow(list, list.getCount() - 1);
        assertEquals("正常", ((TextView) row.findViewById(R.id.textView_6)).getText().toString());
        assertEquals("陈安全员", ((TextView) row.findViewById(R.id.textView_7)).getText().toString());
        // The row's linearLayout holds one child per patrol item, matching the count taken before
        // sending.
        assertEquals(ticked, ((ViewGroup) row.findViewById(R.id.linearLayout)).getChildCount());
    }
}
