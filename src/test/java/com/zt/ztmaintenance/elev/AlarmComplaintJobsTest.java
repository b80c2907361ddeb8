/*
 * Drives the alarm-information and complaint-management screens as one logged-in user, checking
 * the rows loaded from the backend and the screen each row or button starts. Screens are not
 * launched by the app here: the test reads each started intent, checks its target class and builds
 * that activity itself with Robolectric, so each hop is intent check then buildActivity.
 * JobTestSupport.waitFor covers asynchronous loading and layout before rows are read or tapped.
 */
package com.zt.ztmaintenance.elev;

import static com.zt.ztmaintenance.JobTestSupport.click;
import static com.zt.ztmaintenance.JobTestSupport.clickItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.zt.ztlibrary.View.EditViewWithCharIndicate;
import com.zt.ztlibrary.beans.MissionBean;
import com.zt.ztmaintenance.JobTestSupport;
import com.zt.ztmaintenance.R;
import com.zt.ztmaintenance.activity.AlarmInformationActivity;
import com.zt.ztmaintenance.activity.HomeActivity;
import com.zt.ztmaintenance.activity.ComplaintManagementActivity;
import com.zt.ztmaintenance.activity.ComplaintManagementDetailActivity;
import com.zt.ztmaintenance.activity.mission.MissionDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Alarm information (jobs 63-64) and complaints (jobs 69-71). */
@RunWith(RobolectricTestRunner.class)
public class AlarmComplaintJobsTest {
    private HomeActivity home;

    @Before
    public void login() throws Exception {
        home = JobTestSupport.login("13800001003");
    }

    /**
     * Both screens' pages keep their list under the same view id.
     */
    private static ListView list(Fragment f) {
        return f.requireView().findViewById(R.id.listView);
    }

    @Test
    public void alarmTabsListTaskRecordsAndOpenTheTask() throws Exception {
        // The intent the home menu entry of that title starts, not yet run.
        Intent menu = JobTestSupport.menu(home, "报警/告警");
        assertEquals(AlarmInformationActivity.class.getName(), menu.getComponent().getClassName());
        AlarmInformationActivity screen = Robolectric.buildActivity(AlarmInformationActivity.class, menu).setup().get();
        // Page order is fixed: index 0 holds alerts and index 1 in-car alarms, each expected to
        // hold one row.
        Fragment alerts = screen.getSupportFragmentManager().getFragments().get(0);
        Fragment alarms = screen.getSupportFragmentManager().getFragments().get(1);
        JobTestSupport.waitFor(() -> list(alerts).getCount() == 1 && list(alarms).getCount() == 1);
        assertEquals("300004", ((MissionBean) list(alerts).getItemAtPosition(0)).getTask_id());

        // Tapping the tab label shows the alarms page; waiting until no layout is pending makes
        // getChildAt(0) return the laid-out row.
        click(JobTestSupport.find(screen.getWindow().getDecorView(), "轿内报警"));
        ListView rows = list(alarms);
        JobTestSupport.waitFor(() -> !rows.isLayoutRequested());
        // The row's elevator-file button starts the task screen with the task passed as the
        // serializable "missionBean" extra.
        click(rows.getChildAt(0).findViewById(R.id.btn_elevator_file));
        // Peeking leaves the intent in place so getNextStartedActivity can take it once it exists.
        JobTestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(MissionDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("300003", ((MissionBean) open.getSerializableExtra("missionBean")).getTask_id());
    }

    /** An unhandled complaint offers the note, 确定 and 转维修 and is closed with a note; one handed to repair opens its task. */
    @Test
    public void unhandledComplaintIsClosedWithANoteAndOneHandedToRepairOpensItsTask() throws Exception {
        Intent menu = JobTestSupport.menu(home, "投诉管理");
        assertEquals(ComplaintManagementActivity.class.getName(), menu.getComponent().getClassName());
        ActivityController<ComplaintManagementActivity> controller = Robolectric.buildActivity(ComplaintManagementActivity.class, menu).setup();
        ComplaintManagementActivity screen = controller.get();
        ListView rows = list(screen.getSupportFragmentManager().getFragments().get(0));
        // Rows must be loaded and laid out before clickItem can tap position 0.
        JobTestSupport.waitFor(() -> rows.getCount() > 0);
        JobTestSupport.waitFor(() -> !rows.isLayoutRequested());
        clickItem(rows, 0);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(ComplaintManagementDetailActivity.class.getName(), open.getComponent().getClassName());

        // The list screen is paused while the detail screen is in front and resumed afterwards, as
        // when the user returns to it.
        controller.pause();
        ComplaintManagementDetailActivity detail = Robolectric.buildActivity(ComplaintManagementDetailActivity.class, open).setup().get();
        // An unhandled complaint shows the 转维修 button and the note field but hides the 查询 button.
        assertTrue(detail.findViewById(R.id.btnMaint).isShown());
        assertFalse(detail.findViewById(R.id.btnSelect).isShown());
        EditViewWithCharIndicate note = detail.findViewById(R.id.etHandlerDesc);
        assertTrue(note.isShown());
        ((EditText) note.getInputContent()).setText("误报，已电话回复");
        // 确定 opens a confirmation dialog; posBtn confirms it and the detail screen finishes once
        // the complaint is closed.
        click(detail.findViewById(R.id.btnOk));
        // a plain "是否完成?" dialog: the urgency radios stay hidden
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.rgOther).isShown());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.posBtn));
        JobTestSupport.waitFor(detail::isFinishing);
        // The note must be stored on the backend among complaints with handle_status 2.
        String closed = JobTestSupport.serverGet("complaints?handle_status=2");
        assertTrue(closed, closed.contains("误报，已电话回复"));

        // back on the list, 已处理 holds 603, handed to repair: 查询 opens its task
        controller.resume();
        // The 已处理 tab shows the second page of the list screen.
        click(JobTestSupport.find(screen.getWindow().getDecorView(), "已处理"));
        ListView handled = list(screen.getSupportFragmentManager().getFragments().get(1));
        ElevatorFileJobsTest.tapRow(handled, "电梯关门时有撞击声");
        Intent repaired = shadowOf(screen).getNextStartedActivity();
        ComplaintManagementDetailActivity toRepair = Robolectric.buildActivity(ComplaintManagementDetailActivity.class, repaired).setup().get();
        // A complaint handed to repair hides 确定; its 查询 button starts the task screen for task
        // 300005.
        assertFalse(toRepair.findViewById(R.id.btnOk).isShown());
        click(toRepair.findViewById(R.id.btnSelect));
        // Waits for the intent the detail screen starts, then reads its target and task id.
        Intent task = JobTestSupport.awaitStarted(toRepair);
        assertEquals(MissionDetailActivity.class.getName(), task.getComponent().getClassName());
        assertEquals("300005", ((MissionBean) task.getSerializableExtra("missionBean")).getTask_id());
    }
}
