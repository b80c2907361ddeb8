/*
 * Checks that tapping the second fault photo of a repair order awaiting confirmation opens the
 * image viewer on that photo. The test logs in, puts a task into the needed state with direct
 * requests to the backend, then walks from the home tab through the order list and detail screen
 * to the viewer, waiting at each step for data that arrives asynchronously.
 */
package com.zt.ztmaintenance.comm;

import static com.zt.ztmaintenance.JobTestSupport.backend;
import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zt.ztmaintenance.R;
import com.zt.ztmaintenance.activity.CommonImageViewAct;
import com.zt.ztmaintenance.activity.HomeActivity;
import com.zt.ztmaintenance.activity.mission.MissionDetailActivity;
import com.zt.ztmaintenance.activity.mission.WorkOrderConfirmActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The image viewer, which the app opens from a photo on a screen of another job: an order's photos. */
@RunWith(RobolectricTestRunner.class)
public class UnstartedPagesTest extends CommSupport {

    /** 工单确认 → 维修工单 → an order awaiting confirmation: the second photo of its fault opens in the viewer. */
    @Test
    public void orderPhotoOpensInTheViewer() throws Exception {
        HomeActivity home = login("13800002001");
        // A file on the same backend; the URL is listed twice below so that the fault carries two
        // photos.
        String image = backend().baseUrl() + "files/seed.png";
        // The POST creates a task for this equipment code; its task_id names the order both in the
        // PUT path and in the list row tapped later.
        String id = send("POST", "tasks/1", "{\"elev_equipment_code\":\"31101101012018000002\",\"task_describe\":\"门关不上\"}").getString("task_id");
        // The PUT sets task_status "3", a fault description whose describe_photo_url holds the two
        // URLs comma-separated, and one handler; the order then shows in the first page of the
        // confirmation screen.
        send("PUT", "tasks/1/" + id, "{\"task_status\":\"3\",\"fault_describe\":{\"describe_detail\":\"门锁触点烧蚀\",\"describe_photo_url\":\""
                + image + "," + image + "\"},\"maint_handler_info\":[{\"maint_staff_id\":\"40001\",\"maint_staff_name\":\"张技工\","
                + "\"maint_staff_phone\":\"13800001001\",\"sip_id\":\"8001\"}]}");
        tab(home, "工单确认");
        // The grid exists only once the tab's page has been built.
        waitUntil(() -> home.findViewById(R.id.gridView) != null);
        tapItem(home.findViewById(R.id.gridView), "维修工单");
        WorkOrderConfirmActivity orders = open(WorkOrderConfirmActivity.class);
        waitUntil(() -> !orders.getSupportFragmentManager().getFragments().isEmpty());
        ListView waiting = orders.getSupportFragmentManager().getFragments().get(0).requireView().findViewById(R.id.listView);
        // The row is found by the task id it shows.
        tapItem(waiting, id);
        MissionDetailActivity detail = open(MissionDetailActivity.class);
        GridView photos = detail.findViewById(R.id.gridFaultDesc2);
        // The adapter is set after the detail loads; a count of 2 matches the two URLs sent.
        waitUntil(() -> photos.getAdapter() != null && photos.getAdapter().getCount() == 2);
        tapRow(photos, 1);
        CommonImageViewAct viewer = open(CommonImageViewAct.class);
        // Position 1 is the second photo, so the indicator reads 1 + 1 = 2 over a count of 2, and
        // the pager sits on item 1.
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.tvIndicator)).getText().toString());
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.vpShowImgViewpager)).getCurrentItem());
    }
}
