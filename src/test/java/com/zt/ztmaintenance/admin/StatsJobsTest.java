package com.zt.ztmaintenance.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.zt.ztlibrary.View.SearchBar;
import com.zt.ztmaintenance.Beans.PersonWorkloadListBean;
import com.zt.ztmaintenance.JobTestSupport;
import com.zt.ztmaintenance.R;
import com.zt.ztmaintenance.activity.DepartmentWorkloadActivity;
import com.zt.ztmaintenance.activity.MaintPersonLocationActivity;
import com.zt.ztmaintenance.activity.MaintPersonLocationMapActivity;
import com.zt.ztmaintenance.activity.PartKindDetailActivity;
import com.zt.ztmaintenance.activity.PartsManageActivity;
import com.zt.ztmaintenance.activity.ProjectInfoActivity;
import com.zt.ztmaintenance.activity.SelectElevatorActivity;
import com.zt.ztmaintenance.activity.UserMonthWorkloadActivity;
import com.zt.ztmaintenance.activity.UserMonthWorkloadDetailActivity;
import com.zt.ztmaintenance.activity.WorkloadStatisticsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Workload statistics (116-119), parts (120-121), projects (122), technician locations (123-124). */
@RunWith(RobolectricTestRunner.class)
public class StatsJobsTest {
    /** Glide keeps the first test's context in a static; each test starts it afresh. */
    @Before
    public void freshGlide() {
        Glide.tearDown();
    }

    private static final String MANAGER = "13800001003";

    private static ListView rows(Activity a) throws Exception {
        ListView list = a.findViewById(R.id.listView);
        JobTestSupport.waitFor(() -> list.getCount() > 0);
        return list;
    }

    /** Taps row i and opens the screen it starts. */
    private static <T extends Activity> T tap(Activity from, ListView list, int i, Class<T> next) throws Exception {
        shadowOf(list).performItemClick(i);
        return AdminMenu.open(JobTestSupport.awaitStarted(from), next);
    }

    @Test
    public void workloadGoesFromTeamToPersonToMonthToItsTasks() throws Exception {
        WorkloadStatisticsActivity teams = AdminMenu.open(AdminMenu.menuIntent(MANAGER, "工作量统计"), WorkloadStatisticsActivity.class);
        DepartmentWorkloadActivity team = tap(teams, rows(teams), 0, DepartmentWorkloadActivity.class);
        UserMonthWorkloadActivity person = tap(team, rows(team), 0, UserMonthWorkloadActivity.class);
        ListView months = rows(person);
        int busy = 0;
        while (((PersonWorkloadListBean) months.getItemAtPosition(busy)).getRepairnum() == 0) busy++;
        UserMonthWorkloadDetailActivity month = tap(person, months, busy, UserMonthWorkloadDetailActivity.class);
        ExpandableListView tasks = month.findViewById(R.id.expandableListView);
        JobTestSupport.waitFor(() -> tasks.getExpandableListAdapter().getGroupCount() == 4);
        assertEquals("维修任务（1）", tasks.getExpandableListAdapter().getGroup(1));
    }

    @Test
    public void partsOfACategoryAreListedAndSearched() throws Exception {
        PartsManageActivity tree = AdminMenu.open(AdminMenu.menuIntent(MANAGER, "配件管理"), PartsManageActivity.class);
        ListView kinds = tree.findViewById(R.id.childList);
        JobTestSupport.waitFor(() -> kinds.getCount() > 0);
        GridView children = kinds.getAdapter().getView(0, null, kinds).findViewById(R.id.gvPic);
        shadowOf(children).performItemClick(0);
        PartKindDetailActivity parts = AdminMenu.open(JobTestSupport.awaitStarted(tree), PartKindDetailActivity.class);
        ListView list = rows(parts);
        assertTrue(JobTestSupport.find(list.getAdapter().getView(0, null, list), "门锁触点") != null);
        SearchBar search = parts.findViewById(R.id.searchBar);
        ((EditText) search.getChildAt(0)).setText("皮带");
        search.getChildAt(1).performClick();
        JobTestSupport.waitFor(() -> list.getCount() == 0);
    }

    @Test
    public void projectsListTheirElevators() throws Exception {
        ProjectInfoActivity projects = AdminMenu.open(AdminMenu.menuIntent(MANAGER, "项目管理"), ProjectInfoActivity.class);
        ListView list = rows(projects);
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertTrue(JobTestSupport.find(row, "阳光花园维保项目") != null);
        row.findViewById(R.id.btnDetails).performClick();
        assertEquals(SelectElevatorActivity.class.getName(), JobTestSupport.awaitStarted(projects).getComponent().getClassName());
    }

    @Test
    public void technicianLocationOpensTheMapOfOneMember() throws Exception {
        MaintPersonLocationActivity teams = AdminMenu.open(AdminMenu.menuIntent(MANAGER, "技工定位"), MaintPersonLocationActivity.class);
        ExpandableListView list = teams.findViewById(R.id.expandableListView);
        JobTestSupport.waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        list.expandGroup(0);
        JobTestSupport.waitFor(() -> list.getExpandableListAdapter().getChildrenCount(0) > 0);
        shadowOf(list).performItemClick(1);
        Intent map = JobTestSupport.awaitStarted(teams);
        assertEquals(MaintPersonLocationMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("王经理", map.getStringExtra("username"));
        AdminMenu.open(map, MaintPersonLocationMapActivity.class);
    }
}
