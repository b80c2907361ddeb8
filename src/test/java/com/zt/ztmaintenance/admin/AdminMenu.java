package com.zt.ztmaintenance.admin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.zt.ztmaintenance.JobTestSupport;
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
        return JobTestSupport.menu(home, title);
    }

    /** Opens the first project of a project/elevator list and taps its first elevator. */
    static void firstElevator(ExpandableListView list) throws Exception {
        JobTestSupport.waitFor(() -> list.getChildCount() > 0 && list.getExpandableListAdapter().getChildrenCount(0) > 0);
        JobTestSupport.clickItem(list, 0);
        JobTestSupport.waitFor(() -> list.isGroupExpanded(0) && !list.isLayoutRequested() && list.getChildCount() > 1);
        JobTestSupport.clickItem(list, 1);
    }

    /** Starts the screen from the intent the app started for it. */
    static <T extends Activity> T open(Intent intent, Class<T> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
