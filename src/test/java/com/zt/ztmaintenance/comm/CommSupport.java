package com.zt.ztmaintenance.comm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zt.ztmaintenance.JobTestSupport;
import com.zt.ztmaintenance.activity.HomeActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Steps the 通讯录 and knowledge-base tests share; the user logs in through LoginActivity as in the app. */
public abstract class CommSupport {
    /** A phone's shared storage is mounted (the app keeps its files there). */
    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Runs the main looper (and its clock) until the condition holds; replies come from other threads. */
    static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("timed out");
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the next screen the app starts (permission requests passed over) and brings it up. */
    static <T extends Activity> T open(Class<T> type) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = nextStarted()) != null && next[0].getComponent() != null);
        if (!next[0].getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + next[0]);
        }
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** The login screen pointed at the stand-in (SettingIpActivity's saved URL), then the home screen. */
    static HomeActivity login(String phone) {
        try {
            return JobTestSupport.login(phone);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The home screen's page of that kind (the pager keeps every tab's page alive). */
    static <F extends Fragment> F page(HomeActivity home, Class<F> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName() + " on the home screen");
    }

    /** Clicks the shown view whose text is exactly that text. */
    static void clickText(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no view shows " + text);
        v.performClick();
    }

    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /** Picks an item of the list popup the screen has just opened. */
    static void choose(String item) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        List<CharSequence> items = Arrays.asList(shadowOf(d).getItems());
        if (!items.contains(item)) throw new AssertionError(item + " not in " + items);
        shadowOf(d).clickOnItem(items.indexOf(item));
    }

    /** The text of the last toast (utilcode's ToastUtils shows it in a view of its own). */
    static String lastToast() {
        shadowOf(Looper.getMainLooper()).idle();
        return JobTestSupport.toast();
    }
}
