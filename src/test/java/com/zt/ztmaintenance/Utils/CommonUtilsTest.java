/*
 * Checks CommonUtils' time conversions, the month range and the loading dialog under Robolectric,
 * so that Android classes such as Dialog work.
 */
package com.zt.ztmaintenance.Utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The rules of CommonUtils that the screens rely on. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {
    private static final String SITEWHERE = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    @Test
    public void siteWhereTimesAreUtcAndShownInChinaTime() {
        // 1614556800000 ms is 2021-03-01 00:00:00 UTC. The result is formatted in UTC with a
        // literal Z.
        assertEquals("2021-03-01T00:00:00.000Z", CommonUtils.getCSTToUTC(new Date(1614556800000L)));
        // The same instant, read back as UTC, is shown eight hours ahead at China Standard Time.
        assertEquals("2021-03-01 08:00:00", CommonUtils.getUTCToCST("2021-03-01T00:00:00.000Z", SITEWHERE));
    }

    @Test
    public void unparsableTimeIsShownAsItIs() {
        // A string that does not parse comes back unchanged; null comes back as an empty string.
        assertEquals("--", CommonUtils.getUTCToCST("--", SITEWHERE));
        assertEquals("", CommonUtils.getUTCToCST(null, SITEWHERE));
    }

    @Test
    public void monthRunsFromItsFirstToItsLastDay() {
        // 2020 is a leap year, so February ends on the 29th. The range is given as first and last
        // day in yyyy-MM-dd.
        assertArrayEquals(new String[]{"2020-02-01", "2020-02-29"}, CommonUtils.getSingleMonthTime(2020, 2));
    }

    @Test
    public void loadingDialogIsShownThenDismissed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The dialog must be shown from an Activity context, so a plain Activity is built and set
        // up first.
        CommonUtils.showLoadingProgress(activity, "正在登录...");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Dismissing goes through CommonUtils' own reference to the dialog, not through the Dialog
        // object fetched here.
        CommonUtils.dismissLoadingProgress();
        assertFalse(dialog.isShowing());
        // A second dismiss, with nothing showing, is harmless (the error observer dismisses on every error).
        CommonUtils.dismissLoadingProgress();
    }
}
