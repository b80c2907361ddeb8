/*
 * Robolectric tests that drive the fault report screens against the test backend reached through
 * JobTestSupport. Each test logs in, opens the list from the Home menu, and then builds each next
 * screen from the Intent the previous one started, because Robolectric does not launch activities
 * on its own. Pausing and resuming the list controller around a child screen stands in for leaving
 * the list and coming back to it. Server state is read through serverGet, and the first and third
 * tests change it: they handle fault 701 and add a new report.
 */
package com.zt.ztmaintenance.elev;

import static com.zt.ztmaintenance.JobTestSupport.click;
import static com.zt.ztmaintenance.JobTestSupport.clickItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zt.ztlibrary.beans.MissionBean;
import com.zt.ztmaintenance.Beans.FaultBean;
import com.zt.ztmaintenance.JobTestSupport;
import com.zt.ztmaintenance.R;
import com.zt.ztmaintenance.activity.HomeActivity;
import com.zt.ztmaintenance.activity.SelectElevatorActivity;
import com.zt.ztmaintenance.activity.fault.FaultDetailsActivity;
import com.zt.ztmaintenance.activity.fault.FaultFeedbackActivity;
import com.zt.ztmaintenance.activity.fault.FaultRepairActivity;
import com.zt.ztmaintenance.activity.mission.MissionDetailActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Fault reports (jobs 65-68): the list by handling status, handling a fault, reporting one. */
@RunWith(RobolectricTestRunner.class)
public class FaultJobsTest {
    /**
     * The Home screen for the logged-in user; the menu lookup in faults() starts from it.
     */
    private HomeActivity home;

    @Before
    public void login() throws Exception {
        // Runs before every test, so each test starts from Home as this phone number's user.
        home = JobTestSupport.login("13800001001");
    }

    /** 故障上报 on Home: the fault report list. */
    private ActivityController<FaultRepairActivity> faults() throws Exception {
        // The Intent the menu entry would start; it is checked before building so that a wrong
        // target fails here instead of at setup.
        Intent open = JobTestSupport.menu(home, "故障上报");
        assertEquals(FaultRepairActivity.class.getName(), open.getComponent().getClassName());
        // setup() runs create, start and resume, so the list's fragments exist as soon as this
        // returns.
        return Robolectric.buildActivity(FaultRepairActivity.class, open).setup();
    }

    /** The list of one tab (0 未处理, 1 已处理), once its rows are in and laid out. */
    private static ListView rows(FaultRepairActivity list, int tab) throws Exception {
        // This relies on the fragment manager listing the pages in tab order.
        Fragment page = list.getSupportFragmentManager().getFragments().get(tab);
        ListView rows = page.requireView().findViewById(R.id.listView);
        // The count alone is not enough, because rows have no child views until layout runs, and
        // tapRow or getChildAt would find nothing.
        JobTestSupport.waitFor(() -> rows.getCount() > 0 && !rows.isLayoutRequested());
        return rows;
    }

    @Test
    public void unhandledFaultOpensDetailsAndBecomesRepairTask() throws Exception {
        ActivityController<FaultRepairActivity> screen = faults();
        FaultRepairActivity list = screen.get();
        ElevatorFileJobsTest.tapRow(rows(list, 0), "电梯平层不准");
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(FaultDetailsActivity.class.getName(), open.getComponent().getClassName());
        // The clicked row's bean travels in the "bean" extra, so the id here shows that the row
        // and the Intent match.
        assertEquals("701", ((FaultBean) open.getSerializableExtra("bean")).getFailure_report_id());

        screen.pause();
        FaultDetailsActivity details = Robolectric.buildActivity(FaultDetailsActivity.class, open).setup().get();
        assertEquals("物业", ((TextView) details.findViewById(R.id.reportSource)).getText().toString());
        click(details.findViewById(R.id.btnMaint));
        // The urgency dialog appears only after the click is handled, so the test waits until its
        // confirm button exists.
        JobTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.posBtn) != null);
        Dialog urgency = ShadowDialog.getLatestDialog();
        click(JobTestSupport.find(urgency.getWindow().getDecorView(), "一般"));
        click(urgency.findViewById(R.id.posBtn));
        // Details finishes only after handling succeeds, so the server checks that follow see the
        // new state.
        JobTestSupport.waitFor(details::isFinishing);
        String handled = JobTestSupport.serverGet("failures?hendle_status=1");
        assertTrue(handled, handled.contains("\"failure_report_id\":\"701\""));
        // Takes index 0, which assumes 701 is the first handled fault the server returns.
        String taskId = new JSONArray(handled).getJSONObject(0).getString("task_id");
        // Choosing 一般 should produce a task with task_level "0" on the server.
        assertTrue(JobTestSupport.serverGet("tasks/1/" + taskId).contains("\"task_level\":\"0\""));

        // back on the list, the 已处理 tab opens the fault, and 查询 its repair task
        screen.resume();
        click(JobTestSupport.find(list.getWindow().getDecorView(), "已处理"));
        ListView done = rows(list, 1);
        clickItem(done, 0);
        Intent again = shadowOf(list).getNextStartedActivity();
        FaultDetailsActivity handledDetails = Robolectric.buildActivity(FaultDetailsActivity.class, again).setup().get();
        click(handledDetails.findViewById(R.id.btnSelect));
        Intent task = JobTestSupport.awaitStarted(handledDetails);
        assertEquals(MissionDetailActivity.class.getName(), task.getComponent().getClassName());
        assertEquals(taskId, ((MissionBean) task.getSerializableExtra("missionBean")).getTask_id());
    }

    /** On 702, which no other test here handles. */
    @Test
    public void closingWithoutNoteIsRefused() throws Exception {
        FaultRepairActivity list = faults().get();
        ElevatorFileJobsTest.tapRow(rows(list, 0), "外呼按钮松动");
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals("702", ((FaultBean) open.getSerializableExtra("bean")).getFailure_report_id());
        FaultDetailsActivity details = Robolectric.buildActivity(FaultDetailsActivity.class, open).setup().get();
        // Records the latest dialog so the test can show afterwards that the refused click opened
        // none.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        click(details.findViewById(R.id.btnOk));
        // Idles the main looper so the toast posted by the click has been shown before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("请填写处理内容！", JobTestSupport.toast());
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void reportAFaultForAChosenElevator() throws Exception {
        ActivityController<FaultRepairActivity> screen = faults();
        FaultRepairActivity list = screen.get();
        click(JobTestSupport.find(list.getWindow().getDecorView(), "故障上报"));
        Intent form = shadowOf(list).getNextStartedActivity();
        assertEquals(FaultFeedbackActivity.class.getName(), form.getComponent().getClassName());
        screen.pause();
        FaultFeedbackActivity report = Robolectric.buildActivity(FaultFeedbackActivity.class, form).setup().get();
        click(report.findViewById(R.id.chooseElevator));
        // The elevator picker is started for a result, so its Intent comes from the for-result
        // queue.
        Intent ask = shadowOf(report).getNextStartedActivityForResult().intent;
        SelectElevatorActivity pick = Robolectric.buildActivity(SelectElevatorActivity.class, ask).setup().get();
        ElevatorFileJobsTest.pickFirst(pick);
        // in result mode the pick hands the elevator back and closes
        assertTrue(pick.isFinishing());
        assertEquals(10002, shadowOf(pick).getResultCode());
        assertTrue(shadowOf(pick).getResultIntent().getStringExtra("result").contains("31101101012018000001"));
        // Delivers the pick to the form as if the picker had closed.
        shadowOf(report).receiveResult(ask, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());

        com.zt.ztlibrary.View.EditViewWithCharIndicate desc = report.findViewById(R.id.et_FaultDesc);
        ((android.widget.EditText) desc.getInputContent()).setText("轿厢异响");
        // Submit starts out disabled, so the test waits until the form enables it.
        JobTestSupport.waitFor(() -> report.findViewById(R.id.btnSubmit).isEnabled());
        click(report.findViewById(R.id.btnSubmit));
        JobTestSupport.waitFor(report::isFinishing);
        String open = JobTestSupport.serverGet("failures?hendle_status=0");
        assertTrue(open, open.contains("轿厢异响"));

        // back on the list, the new report reads as from 维保
        screen.resume();
        ListView rows = rows(list, 0);
        // rows() returns as soon as any row is present, so the test waits separately for the new
        // report.
        JobTestSupport.waitFor(() -> JobTestSupport.find(rows, "轿厢异响") != null);
        // Child 0 holds the new report, which shows that the newest report is listed first.
        android.view.View row = rows.getChildAt(0);
        assertEquals("轿厢异响", ((TextView) row.findViewById(R.id.tvdescribe)).getText().toString());
        assertEquals("维保", ((TextView) row.findViewById(R.id.tvSource)).getText().toString());

        // reported without a photo, its details show no image cell
        clickItem(rows, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals("轿厢异响", ((FaultBean) detail.getSerializableExtra("bean")).getFailure_report_detail());
        screen.pause();
        FaultDetailsActivity details = Robolectric.buildActivity(FaultDetailsActivity.class, detail).setup().get();
        // An empty adapter means no photo cell is shown.
        assertEquals(0, ((android.widget.GridView) details.findViewById(R.id.reportGridview)).getAdapter().getCount());
    }
}
