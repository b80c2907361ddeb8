package com.zt.ztmaintenance.elev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.zt.ztmaintenance.Beans.FaultBean;
import com.zt.ztmaintenance.R;
import com.zt.ztmaintenance.activity.fault.FaultDetailsActivity;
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
        ElevSupport.login("13800001001");
    }

    @Test
    public void unhandledFaultOpensDetailsAndBecomesRepairTask() throws Exception {
        FaultRepairActivity list = Robolectric.buildActivity(FaultRepairActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.listView);
        ElevSupport.waitFor(() -> rows.getAdapter().getCount() == 1);
        shadowOf(rows).performItemClick(0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(FaultDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("701", ((FaultBean) open.getSerializableExtra("bean")).getFailure_report_id());

        FaultDetailsActivity details = Robolectric.buildActivity(FaultDetailsActivity.class, open).setup().get();
        details.findViewById(R.id.btnMaint).performClick();
        ElevSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.posBtn).performClick();
        ElevSupport.waitFor(details::isFinishing);
        String handled = ElevSupport.get("failures?hendle_status=1");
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
        details.findViewById(R.id.btnOk).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("请填写处理内容！", ElevSupport.toast());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
