package com.zt.ztmaintenance.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ScrollView;

import com.zt.ztmaintenance.JobTestSupport;
import com.zt.ztmaintenance.R;
import com.zt.ztmaintenance.activity.HomeActivity;

import org.robolectric.Robolectric;

/** Opens a screen the way a user does: log in, then tap its title in the 工作台 menu grid. */
final class AdminMenu {
    private AdminMenu() {
    }

    static Intent menuIntent(String phone, String title) throws Exception {
        return menuIntent(JobTestSupport.login(phone), title);
    }

    static Intent menuIntent(HomeActivity home, String title) throws Exception {
        GridView grid = home.findViewById(R.id.gvPic);
        for (int i = 0; i < grid.getCount(); i++) {
            if (title.equals(grid.getAdapter().getItem(i))) {
                tile(grid, i);
                return shadowOf(home).getNextStartedActivity();
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /**
     * Taps tile i of a grid that shows all its rows, scrolling the page (never the grid) first where
     * the tile is below the fold. Such a grid sizes each row as its first tile, so a taller tile shows
     * only its upper part: that part must be on the screen.
     */
    static void tile(GridView grid, int i) throws Exception {
        JobTestSupport.waitFor(() -> !grid.isLayoutRequested() && grid.getChildCount() > i);
        View tile = grid.getChildAt(i);
        int drawn = Math.min(tile.getBottom(), grid.getHeight()) - tile.getTop();
        assertTrue("tile " + i + " cut off by its grid", drawn > 0);
        Rect seen = new Rect();
        if (!tile.getGlobalVisibleRect(seen) || seen.height() < drawn) {
            View content = grid;
            int bottom = tile.getTop() + drawn + grid.getTop();
            while (!(content.getParent() instanceof ScrollView)) {
                content = (View) content.getParent();
                bottom += content.getTop();
            }
            ScrollView page = (ScrollView) content.getParent();
            page.scrollTo(0, bottom - page.getHeight());
            JobTestSupport.waitFor(() -> tile.getGlobalVisibleRect(seen) && seen.height() == drawn);
        }
        JobTestSupport.clickItem(grid, i);
    }

    /** Opens the first project of a project/elevator list and taps its first elevator. */
    static void firstElevator(ExpandableListView list) throws Exception {
        JobTestSupport.waitFor(() -> list.getChildCount() > 0 && list.getExpandableListAdapter().getChildrenCount(0) > 0);
        JobTestSupport.clickItem(list, 0);
        JobTestSupport.waitFor(() -> list.isGroupExpanded(0) && !list.isLayoutRequested() && list.getChildCount() > 1);
        JobTestSupport.clickItem(list, 1);
    }

    /** Row i as the list shows it, scrolled to first where it lies off the screen, as a user would. */
    static View row(AbsListView list, int i) throws Exception {
        JobTestSupport.waitFor(() -> list.getChildCount() > 0);
        if (i < list.getFirstVisiblePosition() || i > list.getLastVisiblePosition()) list.setSelection(i);
        JobTestSupport.waitFor(() -> i >= list.getFirstVisiblePosition() && i <= list.getLastVisiblePosition());
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    /** Starts the screen from the intent the app started for it. */
    static <T extends Activity> T open(Intent intent, Class<T> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
