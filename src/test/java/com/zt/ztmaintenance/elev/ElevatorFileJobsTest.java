package com.zt.ztmaintenance.elev;

import static com.zt.ztmaintenance.JobTestSupport.clickItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zt.ztmaintenance.JobTestSupport;
import com.zt.ztmaintenance.R;
import com.zt.ztmaintenance.activity.ElevatorArchivesActivity;
import com.zt.ztmaintenance.activity.ElevatorDataActivity;
import com.zt.ztmaintenance.activity.HomeActivity;
import com.zt.ztmaintenance.activity.SelectElevatorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Picking an elevator by project area (job 74) and its file (jobs 75-76); the paths from Home the elev tests share. */
@RunWith(RobolectricTestRunner.class)
public class ElevatorFileJobsTest {
    private static final String CODE = "31101101012018000001";

    /** Scrolls the list to the row showing this text, as a user does, and taps it. */
    static void tapRow(ListView list, String text) throws Exception {
        int[] at = {-1};
        // the laid-out row itself must show the text: a list that reloads meanwhile moves rows
        JobTestSupport.waitFor(() -> {
            at[0] = -1;
            for (int i = 0; i < list.getCount() && at[0] < 0; i++) if (JobTestSupport.find(list.getAdapter().getView(i, null, list), text) != null) at[0] = i;
            if (at[0] < 0) return false;
            if (at[0] < list.getFirstVisiblePosition() || at[0] > list.getLastVisiblePosition()) list.setSelection(at[0]);
            android.view.View row = list.getChildAt(at[0] - list.getFirstVisiblePosition());
            return !list.isLayoutRequested() && row != null && JobTestSupport.find(row, text) != null;
        });
        clickItem(list, at[0]);
    }

    /** Waits for the areas and their elevators, then opens the first area and taps its first elevator. */
    static void pickFirst(SelectElevatorActivity screen) throws Exception {
        ExpandableListView list = screen.findViewById(R.id.listView);
        JobTestSupport.waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0
                && list.getExpandableListAdapter().getChildrenCount(0) > 0 && !list.isLayoutRequested());
        clickItem(list, 0);
        JobTestSupport.waitFor(() -> !list.isLayoutRequested());
        clickItem(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)));
    }

    /** 电梯档案 on Home, then the first elevator: the intent of its file. */
    static Intent fileIntent(HomeActivity home) throws Exception {
        Intent pick = JobTestSupport.menu(home, "电梯档案");
        assertEquals(SelectElevatorActivity.class.getName(), pick.getComponent().getClassName());
        SelectElevatorActivity screen = Robolectric.buildActivity(SelectElevatorActivity.class, pick).setup().get();
        pickFirst(screen);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(ElevatorArchivesActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(CODE, open.getStringExtra("elev_equipment_code"));
        return open;
    }

    /** The file of the first elevator as the user opens it from Home, once its device codes are in. */
    static ElevatorArchivesActivity file(HomeActivity home) throws Exception {
        ElevatorArchivesActivity file = Robolectric.buildActivity(ElevatorArchivesActivity.class, fileIntent(home)).setup().get();
        JobTestSupport.waitFor(() -> "ctrl-0001".contentEquals(((TextView) file.findViewById(R.id.lower_code)).getText()));
        return file;
    }

    @Test
    public void technicianOpensTheFileWithoutVideoRightsAndItsRegistrationCard() throws Exception {
        Intent open = fileIntent(JobTestSupport.login("13800001001"));
        assertFalse(open.getBooleanExtra("permissions", true));
        ElevatorArchivesActivity file = Robolectric.buildActivity(ElevatorArchivesActivity.class, open).setup().get();
        TextView lower = file.findViewById(R.id.lower_code);
        JobTestSupport.waitFor(() -> !lower.getText().toString().isEmpty());
        assertTrue(JobTestSupport.serverGet("info/" + CODE + "/bind").contains("\"lower_code\":\"" + lower.getText() + "\""));

        GridView grid = file.findViewById(R.id.gr_elevator_archives);
        JobTestSupport.tapTile(grid, 0);
        Intent card = shadowOf(file).getNextStartedActivity();
        assertEquals(ElevatorDataActivity.class.getName(), card.getComponent().getClassName());
        ElevatorDataActivity data = Robolectric.buildActivity(ElevatorDataActivity.class, card).setup().get();
        JobTestSupport.waitFor(() -> ((ListView) data.findViewById(R.id.listView)).getCount() > 0);
    }

    /** The registration card's 维保单位 row names the elevator's maintenance company, not its user company. */
    @Test
    public void registrationCardShowsTheMaintenanceCompany() throws Exception {
        ElevatorArchivesActivity file = file(JobTestSupport.login("13800001001"));
        // the card opens once the file's details are in
        JobTestSupport.waitFor(() -> ((TextView) file.findViewById(R.id.tvUnitCode)).length() > 0);
        JobTestSupport.tapTile(file.findViewById(R.id.gr_elevator_archives), 0);
        Intent card = shadowOf(file).getNextStartedActivity();
        assertEquals(ElevatorDataActivity.class.getName(), card.getComponent().getClassName());
        ElevatorDataActivity data = Robolectric.buildActivity(ElevatorDataActivity.class, card).setup().get();
        ListView rows = data.findViewById(R.id.listView);
        android.view.View row = JobTestSupport.shownRow(rows, 6);
        assertEquals("维保单位:", ((TextView) row.findViewById(R.id.title)).getText().toString());
        String maintCompany = new org.json.JSONObject(JobTestSupport.serverGet("info/" + CODE)).getString("maint_company_name");
        assertEquals(maintCompany, ((TextView) row.findViewById(R.id.tvTime)).getText().toString());
    }
}
