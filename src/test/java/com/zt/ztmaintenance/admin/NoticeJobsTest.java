package com.zt.ztmaintenance.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.zt.ztlibrary.View.EditViewWithCharIndicate;
import com.zt.ztmaintenance.JobTestSupport;
import com.zt.ztmaintenance.R;
import com.zt.ztmaintenance.activity.announcement.AnnouncementManagementActivity;
import com.zt.ztmaintenance.activity.announcement.AnnouncementRecordsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Notices (114-115): publish, edit and view as the manager; technicians may only read. */
@RunWith(RobolectricTestRunner.class)
public class NoticeJobsTest {
    /** Glide keeps the first test's context in a static; each test starts it afresh. */
    @Before
    public void freshGlide() {
        Glide.tearDown();
    }

    private static View row(ListView list, String title) throws Exception {
        JobTestSupport.waitFor(() -> list.getCount() > 0 && JobTestSupport.find(list.getAdapter().getView(0, null, list), title) != null);
        return list.getAdapter().getView(0, null, list);
    }

    private static AnnouncementManagementActivity form(AnnouncementRecordsActivity from) throws Exception {
        return AdminMenu.open(JobTestSupport.awaitStarted(from), AnnouncementManagementActivity.class);
    }

    private static void submit(AnnouncementManagementActivity form) throws Exception {
        form.findViewById(R.id.btnSubmit).performClick();
        JobTestSupport.waitFor(form::isFinishing);
    }

    @Test
    public void noticeIsPublishedEditedAndViewed() throws Exception {
        ActivityController<AnnouncementRecordsActivity> shown = Robolectric.buildActivity(AnnouncementRecordsActivity.class,
                AdminMenu.menuIntent("13800001003", "公告信息")).setup();
        AnnouncementRecordsActivity records = shown.get();
        records.findViewById(R.id.btnAnnouncement).performClick();
        AnnouncementManagementActivity publish = form(records);
        ((EditText) publish.findViewById(R.id.tvTitle)).setText("春节值班安排");
        ((EditViewWithCharIndicate) publish.findViewById(R.id.etContent)).getInputContent().setText("除夕至初三每班留两人");
        ((CheckBox) publish.findViewById(R.id.rgObject1)).setChecked(true);
        submit(publish);
        String held = JobTestSupport.serverGet("publicnotice");
        assertTrue(held, held.contains("除夕至初三每班留两人") && held.contains("\"notice_scope\":\"1\""));

        ListView list = records.findViewById(R.id.listView);
        shown.pause().resume();
        row(list, "春节值班安排").findViewById(R.id.btnBlack).performClick();
        AnnouncementManagementActivity edit = form(records);
        ((EditText) edit.findViewById(R.id.tvTitle)).setText("春节值班安排（修订）");
        submit(edit);
        assertTrue(JobTestSupport.serverGet("publicnotice").contains("春节值班安排（修订）"));

        shown.pause().resume();
        row(list, "春节值班安排（修订）").findViewById(R.id.btnDetails).performClick();
        AnnouncementManagementActivity view = form(records);
        assertEquals(View.GONE, view.findViewById(R.id.btnSubmit).getVisibility());
        assertEquals("春节值班安排（修订）", ((EditText) view.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void techniciansCannotPublish() throws Exception {
        AnnouncementRecordsActivity records = AdminMenu.open(AdminMenu.menuIntent("13800001001", "公告信息"), AnnouncementRecordsActivity.class);
        assertEquals(View.GONE, records.findViewById(R.id.btnAnnouncement).getVisibility());
    }
}
