/*
 * Checks that TopBarSwitch's inflateIcons returns one entry for each slot flagged 1 in its
 * four-slot array, in slot order. It also checks that hidden slots are set to GONE and that each
 * returned icon passes its click to the callback registered through inflateTextCenter.
 */
package com.zt.ztlibrary.View;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter;
import com.zt.ztlibrary.View.TopBarSwich.TopBarSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TopBarSwitchTest {

    @Test
    public void shownSlotsAreReturnedInOrderAndSendTheirClicks() {
        TopBarSwitch bar = new TopBarSwitch(RuntimeEnvironment.getApplication());
        final List<String> clicks = new ArrayList<>();
        TextView title = bar.inflateTextCenter(new TopBarClickAdapter() {
            @Override
            public void onLeftClick(View view) {
                clicks.add("left");
            }

            @Override
            public void onBackClick(View view) {
                clicks.add("right");
            }

            @Override
            public void onRightSecondClick(View view) {
                clicks.add("third");
            }
        });
        title.setText("消息");

        // Slots 0 and 3 are shown, so items.get(1) is slot 3 and items.get(0) is slot 0. Clicking
        // them in that order records "right" and then "left", which shows that slot 3 calls
        // onBackClick.
        List<Map<String, TextView>> items = bar.inflateIcons(new int[]{1, 0, 0, 1});
        assertEquals(2, items.size());
        items.get(1).get("icon").performClick();
        items.get(0).get("icon").performClick();

        // With slots 2 and 3 shown, the first returned item is slot 2, and its click reaches
        // onRightSecondClick and adds "third".
        items = bar.inflateIcons(new int[]{0, 0, 1, 1});
        assertEquals(View.VISIBLE, items.get(0).get("icon").getVisibility());
        items.get(0).get("icon").performClick();
        assertEquals("[right, left, third]", clicks.toString());
    }

    @Test
    public void hiddenSlotsAreGoneAndNotReturned() {
        TopBarSwitch bar = new TopBarSwitch(RuntimeEnvironment.getApplication());
        TextView left = bar.inflateIcons(new int[]{1, 0, 0, 0}).get(0).get("icon");
        assertEquals(0, bar.inflateIcons(new int[]{0, 0, 0, 0}).size());
        // A later call that leaves a slot off hides the view returned for it earlier.
        assertEquals(View.GONE, left.getVisibility());
    }
}
