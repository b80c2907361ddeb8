/*
 * Walks the manager account through the workload, parts, project and location screens, each opened
 * from its menu entry with AdminMenu.open. Each screen-to-screen step goes through tap, which
 * scrolls a row into view, clicks it and builds the next activity from the intent the current one
 * started. rows waits for a list to hold data before it is used. The location test counts files in
 * the crash folder before and after the map receives positions. A crash written by the app's
 * handler therefore fails the test, even though Robolectric itself keeps running.
 */
package com.zt.ztmaintenance.admin;

import static com.zt.ztmaintenance.JobTestSupport.click;
import static com.zt.ztmaintenance.JobTestSupport.clickItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.zt.ztlibrary.View.SearchBar;
import com.zt.ztmaintenance.Beans.PersonWorkloadListBean;
import com.zt.ztmaintenance.JobTestSupport;
import com.zt.ztmaintenance.R;
import com.zt.ztmaintenance.config.AppConfig;
import com.zt.ztmaintenance.ViewModels.LocationViewModel;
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

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Workload statistics (116-119), parts (120-121), projects (122), technician locations (123-124). */
@RunWith(RobolectricTestRunner.class)
public class StatsJobsTest {
    private static final String MANAGER = "13800001003";

    /**
     * Waits until the adapter reports at least one item; getCount counts data items, not laid-out
     * rows.
     */
    private static ListView rows(Activity a) throws Exception {
        ListView list = a.findViewById(R.id.listView);
        JobTestSupport.waitFor(() -> list.getCount() > 0);
        return list;
    }

    /** The logs the app's crash handler has written (Maintenance/crash): on a device each one ended the app. */
    public static int crashLogs() {
        // list returns null when the crash folder does not exist yet, which counts as zero logs.
        String[] logs = new File(AppConfig.getMaintenanceDir(null), "crash").list();
        return logs == null ? 0 : logs.length;
    }

    /** Taps row i, scrolled to as a user would, and opens the screen it starts. */
    private static <T extends Activity> T tap(Activity from, ListView list, int i, Class<T> next) throws Exception {
        // The row is scrolled on screen first so the click lands on a laid-out view.
        JobTestSupport.shownRow(list, i);
        clickItem(list, i);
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
        // The chosen month's tasks come in four groups, and group 1 must show a repair count of
        // one.
        JobTestSupport.waitFor(() -> tasks.getExpandableListAdapter().getGroupCount() == 4);
        assertEquals("维修任务（1）", tasks.getExpandableListAdapter().getGroup(1));
    }

    @Test
    public void partsOfACategoryAreListedAndSearched() throws Exception {
        PartsManageActivity tree = AdminMenu.open(AdminMenu.menuIntent(MANAGER, "配件管理"), PartsManageActivity.class);
        ListView categories = tree.findViewById(R.id.parentList);
        ListView kinds = tree.findViewById(R.id.childList);
        // Both lists must have rows before their bounds are compared below.
        JobTestSupport.waitFor(() -> kinds.getChildCount() > 0 && categories.getChildCount() > 0);
        // categories on the left, their parts beside them: neither list covers the other
        assertTrue(categories.getRight() <= kinds.getLeft());
        // Picks the first category. The first shown row of the right-hand list then holds a grid
        // with that category's kinds.
        clickItem(categories, 0);
        // The grid sits inside the first row of the right-hand list.
        GridView children = kinds.getChildAt(0).findViewById(R.id.gvPic);
        clickItem(children, 0);
        PartKindDetailActivity parts = AdminMenu.open(JobTestSupport.awaitStarted(tree), PartKindDetailActivity.class);
        ListView list = rows(parts);
        assertTrue(JobTestSupport.find(JobTestSupport.shownRow(list, 0), "门锁触点") != null);
        // The SearchBar's first child is the text field and its second the search button, as used
        // below.
        SearchBar search = parts.findViewById(R.id.searchBar);
        ((EditText) search.getChildAt(0)).setText("皮带");
        click(search.getChildAt(1));
        // A term that matches nothing empties the list, and waiting for zero also covers the
        // reload after the search.
        JobTestSupport.waitFor(() -> list.getCount() == 0);
    }

    @Test
    public void projectsListTheirElevators() throws Exception {
        ProjectInfoActivity projects = AdminMenu.open(AdminMenu.menuIntent(MANAGER, "项目管理"), ProjectInfoActivity.class);
        ListView list = rows(projects);
        View row = JobTestSupport.shownRow(list, 0);
        assertTrue(JobTestSupport.find(row, "阳光花园维保项目") != null);
        // The first project's type column.
        assertEquals("全包", ((TextView) row.findViewById(R.id.tvProjectType)).getText().toString());
        click(row.findViewById(R.id.btnDetails));
        // Details on a project starts the elevator chooser, checked only by the class of the
        // started intent.
        assertEquals(SelectElevatorActivity.class.getName(), JobTestSupport.awaitStarted(projects).getComponent().getClassName());
    }

    /** Every team of the company is listed; a member opens the map of one, 技工分布 the map of all teams. */
    @Test
    public void technicianLocationOpensTheMapOfOneMember() throws Exception {
        MaintPersonLocationActivity teams = AdminMenu.open(AdminMenu.menuIntent(MANAGER, "技工定位"), MaintPersonLocationActivity.class);
        ExpandableListView list = teams.findViewById(R.id.expandableListView);
        // Two group rows show while every group is collapsed.
        JobTestSupport.waitFor(() -> list.getChildCount() == 2);
        assertTrue(JobTestSupport.find(list.getChildAt(0), "维保一班") != null);
        assertTrue(JobTestSupport.find(list.getChildAt(1), "维保二班") != null);
        // Clicking the second group expands it and adds one child row, so three rows show.
        clickItem(list, 1);
        JobTestSupport.waitFor(() -> list.getChildCount() == 3);
        // The child row starts the map for that member, with the member's name in the intent.
        clickItem(list, 2);
        Intent map = JobTestSupport.awaitStarted(teams);
        assertEquals(MaintPersonLocationMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("王经理", map.getStringExtra("username"));
        // Crash log count taken before the map opens, compared after the location data arrives.
        int crashed = crashLogs();
        MaintPersonLocationMapActivity one = AdminMenu.open(map, MaintPersonLocationMapActivity.class);
        // 王经理 has no recorded position yet: the map stays up once his (empty) positions arrive
        LocationViewModel located = new ViewModelProvider(one).get(LocationViewModel.class);
        // Waits until the view model has posted a value, even an empty one, so the map has had to
        // handle it.
        JobTestSupport.waitFor(() -> located.getUserLocation().getValue() != null);
        assertEquals("the app crashed", crashed, crashLogs());

        // The top bar's 技工分布 text opens the map of all teams, and the test then waits for a toast
        // that names a technician.
        click(JobTestSupport.find(teams.findViewById(R.id.topBar), "技工分布"));
        AdminMenu.open(JobTestSupport.awaitStarted(teams), MaintPersonLocationMapActivity.class);
        JobTestSupport.waitFor(() -> String.valueOf(JobTestSupport.toast()).contains("张技工"));
    }
}
