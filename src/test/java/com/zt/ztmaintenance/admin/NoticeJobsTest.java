/*
 * Drives the notice screens under Robolectric against the test server and checks what the server
 * stores after each submit. The manager's records screen opens one management form three times:
 * blank for a new notice, from a row for an edit, and from a row read-only. Each form is built by
 * taking the intent the records screen started and opening it with AdminMenu.open. Each submit
 * waits for the form to finish before the server is read. A technician account gets the records
 * screen without the publish button.
 */
package com.zt.ztmaintenance.admin;

import static com.zt.ztmaintenance.JobTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zt.ztlibrary.View.EditViewWithCharIndicate;
import com.zt.ztmaintenance.JobTestSupport;
import com.zt.ztmaintenance.R;
import com.zt.ztmaintenance.activity.SelectElevatorActivity;
import com.zt.ztmaintenance.activity.announcement.AnnouncementManagementActivity;
import com.zt.ztmaintenance.activity.announcement.AnnouncementRecordsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Notices (114-115): publish, edit and view as the manager; technicians may only read. */
@RunWith(RobolectricTestRunner.class)
public class NoticeJobsTest {
    /** The list's first shown row, once it shows this title. */
    private static View row(ListView list, String title) throws Exception {
        // Waits until at least one row is laid out and the first row contains the title text. Only
        // the first row is searched, so the notice sought must be shown on top or the wait never
        // ends.
        JobTestSupport.waitFor(() -> list.getChildCount() > 0 && JobTestSupport.find(list.getChildAt(0), title) != null);
        return list.getChildAt(0);
    }

    private static AnnouncementManagementActivity form(AnnouncementRecordsActivity from) throws Exception {
        // Takes the next intent the records screen started and builds the form from it, so call
        // this only after a click that starts the form.
        return AdminMenu.open(JobTestSupport.awaitStarted(from), AnnouncementManagementActivity.class);
    }

    private static void submit(AnnouncementManagementActivity form) throws Exception {
        click(form.findViewById(R.id.btnSubmit));
        // The form finishing marks the submit as done, so the server reads that follow see the
        // saved notice.
        JobTestSupport.waitFor(form::isFinishing);
    }

    @Test
    public void noticeIsPublishedEditedAndViewed() throws Exception {
        ActivityController<AnnouncementRecordsActivity> shown = Robolectric.buildActivity(AnnouncementRecordsActivity.class,
                AdminMenu.menuIntent("13800001003", "公告信息")).setup();
        AnnouncementRecordsActivity records = shown.get();
        click(records.findViewById(R.id.btnAnnouncement));
        AnnouncementManagementActivity publish = form(records);
        // Submit starts disabled on the blank form.
        assertFalse(publish.findViewById(R.id.btnSubmit).isEnabled());
        ((EditText) publish.findViewById(R.id.tvTitle)).setText("春节值班安排");
        ((EditViewWithCharIndicate) publish.findViewById(R.id.etContent)).getInputContent().setText("除夕至初三每班留两人");
        click(publish.findViewById(R.id.chooseElevator));
        // The chooser intent is kept so its result can be handed back to the form with
        // receiveResult below.
        Intent choose = JobTestSupport.awaitStarted(publish);
        SelectElevatorActivity select = AdminMenu.open(choose, SelectElevatorActivity.class);
        ExpandableListView areas = select.findViewById(R.id.listView);
        JobTestSupport.waitFor(() -> areas.getChildCount() > 0 && JobTestSupport.find(areas.getChildAt(0), "阳光花园") != null);
        AdminMenu.firstElevator(areas);
        // Robolectric does not route the chooser's result on its own. This passes the select
        // screen's result code and data to the form as if the chooser had finished.
        shadowOf(publish).receiveResult(choose, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // Both audience options are ticked, which the server record then holds as scope 1,2.
        click(publish.findViewById(R.id.rgObject1));
        click(publish.findViewById(R.id.rgObject2));
        // The start and end times are read as the form shows them, to compare with what the server
        // stores.
        String from = ((TextView) publish.findViewById(R.id.startTime)).getText().toString(), to = ((TextView) publish.findViewById(R.id.endTime)).getText().toString();
        submit(publish);
        String held = JobTestSupport.serverGet("publicnotice");
        assertTrue(held, held.contains("除夕至初三每班留两人") && held.contains("\"notice_scope\":\"1,2\"") && held.contains("\"project_area_id\":\"201\""));
        // the times are held as the form showed them
        assertTrue(held, held.contains("\"notice_start_time\":\"" + from + "\"") && held.contains("\"notice_end_time\":\"" + to + "\""));

        ListView list = records.findViewById(R.id.listView);
        // The pause and resume cycle comes before the list is searched for the saved notice.
        shown.pause().resume();
        // The row's btnBlack button opens the same form, here used to change the title.
        click(row(list, "春节值班安排").findViewById(R.id.btnBlack));
        AnnouncementManagementActivity edit = form(records);
        ((EditText) edit.findViewById(R.id.tvTitle)).setText("春节值班安排（修订）");
        submit(edit);
        assertTrue(JobTestSupport.serverGet("publicnotice").contains("春节值班安排（修订）"));

        shown.pause().resume();
        click(row(list, "春节值班安排（修订）").findViewById(R.id.btnDetails));
        // btnDetails opens the form read-only: submit is gone and the title holds the revised
        // text.
        AnnouncementManagementActivity view = form(records);
        assertEquals(View.GONE, view.findViewById(R.id.btnSubmit).getVisibility());
        assertEquals("春节值班安排（修订）", ((EditText) view.findViewById(R.id.tvTitle)).getText().toString());

        // the elevator's property officer reads it
        AnnouncementRecordsActivity officer = AdminMenu.open(AdminMenu.menuIntent("13800002001", "公告信息"), AnnouncementRecordsActivity.class);
        // A second account opening the records screen must find the revised notice in its first
        // row, or row times out.
        row(officer.findViewById(R.id.listView), "春节值班安排（修订）");
    }

    @Test
    public void techniciansCannotPublish() throws Exception {
        AnnouncementRecordsActivity records = AdminMenu.open(AdminMenu.menuIntent("13800001001", "公告信息"), AnnouncementRecordsActivity.class);
        // For a technician account the publish button is hidden.
        assertEquals(View.GONE, records.findViewById(R.id.btnAnnouncement).getVisibility());
    }
}
