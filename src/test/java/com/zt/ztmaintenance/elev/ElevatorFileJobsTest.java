package com.zt.ztmaintenance.elev;

import static com.zt.ztmaintenance.JobTestSupport.clickItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.zt.ztmaintenance.JobTestSupport;
import com.zt.ztmaintenance.R;
import com.zt.ztmaintenance.activity.ElevatorArchivesActivity;
import com.zt.ztmaintenance.activity.ElevatorDataActivity;
import com.zt.ztmaintenance.activity.SelectElevatorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Picking an elevator by project area (job 74) and its file (jobs 75-76). */
@RunWith(RobolectricTestRunner.class)
public class ElevatorFileJobsTest {
    private static final String CODE = "31101101012018000001";

    @Before
    public void login() throws Exception {
        JobTestSupport.login("13800001001");
    }

    /** Waits for the areas and their elevators, then opens the first area and taps its first elevator. */
    private static void pickFirst(SelectElevatorActivity screen) throws Exception {
        ExpandableListView list = screen.findViewById(R.id.listView);
        JobTestSupport.waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0
                && list.getExpandableListAdapter().getChildrenCount(0) > 0 && !list.isLayoutRequested());
        clickItem(list, 0);
        JobTestSupport.waitFor(() -> !list.isLayoutRequested());
        clickItem(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)));
    }

    @Test
    public void technicianOpensTheFileWithoutVideoRights() throws Exception {
        SelectElevatorActivity screen = Robolectric.buildActivity(SelectElevatorActivity.class).setup().get();
        pickFirst(screen);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(ElevatorArchivesActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(CODE, open.getStringExtra("elev_equipment_code"));
        assertFalse(open.getBooleanExtra("permissions", true));
    }

    @Test
    public void resultModeHandsBackTheChosenElevator() throws Exception {
        Intent ask = new Intent().putExtra("isResult", true);
        SelectElevatorActivity screen = Robolectric.buildActivity(SelectElevatorActivity.class, ask).setup().get();
        pickFirst(screen);
        assertTrue(screen.isFinishing());
        assertEquals(10002, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getStringExtra("result").contains(CODE));
    }

    @Test
    public void fileShowsBoundDeviceCodesAndOpensTheRegistrationCard() throws Exception {
        Intent in = new Intent().putExtra("elev_equipment_code", CODE).putExtra("permissions", false);
        ElevatorArchivesActivity file = Robolectric.buildActivity(ElevatorArchivesActivity.class, in).setup().get();
        TextView lower = file.findViewById(R.id.lower_code);
        JobTestSupport.waitFor(() -> !lower.getText().toString().isEmpty());
        assertTrue(JobTestSupport.serverGet("info/" + CODE + "/bind").contains("\"lower_code\":\"" + lower.getText() + "\""));

        GridView grid = file.findViewById(R.id.gr_elevator_archives);
        JobTestSupport.waitFor(() -> !grid.isLayoutRequested());
        clickItem(grid, 0);
        Intent card = shadowOf(file).getNextStartedActivity();
        assertEquals(ElevatorDataActivity.class.getName(), card.getComponent().getClassName());
        ElevatorDataActivity data = Robolectric.buildActivity(ElevatorDataActivity.class, card).setup().get();
        JobTestSupport.waitFor(() -> ((android.widget.ListView) data.findViewById(R.id.listView)).getCount() > 0);
    }
}
