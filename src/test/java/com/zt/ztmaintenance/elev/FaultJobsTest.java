package com.zt.ztmaintenance.elev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.zt.ztmaintenance.Beans.FaultBean;
import com.zt.ztmaintenance.JobTestSupport;
import com.zt.ztmaintenance.R;
import com.zt.ztmaintenance.activity.SelectElevatorActivity;
import com.zt.ztmaintenance.activity.fault.FaultDetailsActivity;
import com.zt.ztmaintenance.activity.fault.FaultFeedbackActivity;
import com.zt.ztmaintenance.activity.fault.FaultRepairActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Fault reports (jobs 65-68): the list by handling status, handling a fault, reporting one. */
@RunWith(RobolectricTestRunner.class)
public class FaultJobsTest {
    @Before
    public void login() throws Exception {
        JobTestSupport.login("13800001001");
    }

    @Test
    public void unhandledFaultOpensDetailsAndBecomesRepairTask() throws Exception {
        FaultRepairActivity list = Robolectric.buildActivity(FaultRepairActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.listView);
        JobTestSupport.waitFor(() -> rows.getAdapter().getCount() > 0);
        shadowOf(rows).performItemClick(rows.getCount() - 1);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(FaultDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("701", ((FaultBean) open.getSerializableExtra("bean")).getFailure_report_id());

        FaultDetailsActivity details = Robolectric.buildActivity(FaultDetailsActivity.class, open).setup().get();
        details.findViewById(R.id.btnMaint).performClick();
        JobTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.posBtn) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.posBtn).performClick();
        JobTestSupport.waitFor(details::isFinishing);
        String handled = JobTestSupport.serverGet("failures?hendle_status=1");
        assertTrue(handled, handled.contains("\"failure_report_id\":\"701\""));
    }

    @Test
    public void closingWithoutNoteIsRefused() {
        FaultRepairActivity list = Robolectric.buildActivity(FaultRepairActivity.class).setup().get();
        FaultBean bean = new FaultBean();
        bean.setFailure_report_id("701");
        bean.setFailure_hendle_status("0");
        Intent open = new Intent(list, FaultDetailsActivity.class).putExtra("bean", bean).putExtra("type", "0");
        FaultDetailsActivity details = Robolectric.buildActivity(FaultDetailsActivity.class, open).setup().get();
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        details.findViewById(R.id.btnOk).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("请填写处理内容！", JobTestSupport.toast());
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void reportAFaultForAChosenElevator() throws Exception {
        FaultRepairActivity list = Robolectric.buildActivity(FaultRepairActivity.class).setup().get();
        FaultFeedbackActivity report = Robolectric.buildActivity(FaultFeedbackActivity.class, new Intent(list, FaultFeedbackActivity.class)).setup().get();
        report.findViewById(R.id.chooseElevator).performClick();
        Intent ask = shadowOf(report).getNextStartedActivityForResult().intent;
        SelectElevatorActivity pick = Robolectric.buildActivity(SelectElevatorActivity.class, ask).setup().get();
        android.widget.ExpandableListView elevators = pick.findViewById(R.id.listView);
        JobTestSupport.waitFor(() -> elevators.getExpandableListAdapter().getGroupCount() > 0 && elevators.getExpandableListAdapter().getChildrenCount(0) > 0);
        elevators.expandGroup(0);
        elevators.performItemClick(null, elevators.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        shadowOf(report).receiveResult(ask, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());

        com.zt.ztlibrary.View.EditViewWithCharIndicate desc = report.findViewById(R.id.et_FaultDesc);
        ((android.widget.EditText) desc.getInputContent()).setText("轿厢异响");
        JobTestSupport.waitFor(() -> report.findViewById(R.id.btnSubmit).isEnabled());
        report.findViewById(R.id.btnSubmit).performClick();
        JobTestSupport.waitFor(report::isFinishing);
        String open = JobTestSupport.serverGet("failures?hendle_status=0");
        assertTrue(open, open.contains("轿厢异响"));
    }
}
