package com.zt.ztmaintenance.admin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import com.zt.ztmaintenance.JobTestSupport;
import com.zt.ztmaintenance.R;
import com.zt.ztmaintenance.activity.HomeActivity;

import org.robolectric.Robolectric;

/** Opens a screen the way a user does: log in, then tap its title in the 工作台 menu grid. */
final class AdminMenu {
    private AdminMenu() {
    }

    static Intent menuIntent(String phone, String title) throws Exception {
        HomeActivity home = JobTestSupport.login(phone);
        GridView grid = home.findViewById(R.id.gvPic);
        for (int i = 0; i < grid.getCount(); i++) {
            if (title.equals(grid.getAdapter().getItem(i))) {
                JobTestSupport.clickItem(grid, i);
                return shadowOf(home).getNextStartedActivity();
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** Row i as the list shows it, scrolled to first where it lies off the screen, as a user would. */
    static View row(AbsListView list, int i) throws Exception {
        JobTestSupport.waitFor(() -> list.getChildCount() > 0);
        if (i < list.getFirstVisiblePosition() || i > list.getLastVisiblePosition()) list.setSelection(i);
        JobTestSupport.waitFor(() -> i >= list.getFirstVisiblePosition() && i <= list.getLastVisiblePosition());
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    static <T extends Activity> T open(Intent intent, Class<T> screen) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
