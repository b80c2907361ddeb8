package com.zt.ztmaintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPStaticUtils;
import com.zt.linphonelibrary.LinphoneManager;
import com.zt.ztlibrary.service.MQTTService;
import com.zt.ztmaintenance.Utils.SharePreUtils;
import com.zt.ztmaintenance.activity.HomeActivity;
import com.zt.ztmaintenance.activity.LoginActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import server.Backend;

/** Job tests: one backend stand-in a JVM, and a login through LoginActivity as a user of a role. */
public final class JobTestSupport {
    public static final String PASSWORD = "zt123456";
    private static Backend backend;

    private JobTestSupport() {
    }

    public static synchronized Backend backend() throws Exception {
        if (backend == null) backend = Backend.start(0, 0);
        return backend;
    }

    /**
     * Saves the stand-in's address where SettingIpActivity saves it (SP "URL"), logs in on the
     * login screen and returns the HomeActivity the login starts.
     */
    public static HomeActivity login(String phone) throws Exception {
        // the MQTT session of an earlier test's Home would deliver its messages into this one
        MQTTService old = MQTTService.getInstance();
        if (old != null) {
            if (old.client != null && old.client.isConnected()) old.client.disconnectForcibly();
            old.onDestroy();
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SPStaticUtils.put("URL", backend().baseUrl());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone_num)).setText(phone);
        ((EditText) login.findViewById(R.id.password)).setText(PASSWORD);
        click(login.findViewById(R.id.login_btn));
        Intent home = awaitStarted(login);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, home).setup().get();
    }

    /** Runs the main looper until the activity starts another one (replies come on other threads). */
    public static Intent awaitStarted(Activity from) throws Exception {
        Intent started = null;
        for (int i = 0; i < 1000 && started == null; i++) {
            idle();
            started = shadowOf(from).getNextStartedActivity();
        }
        return started;
    }

    /** Runs the main looper until the condition holds. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000; i++) {
            idle();
            if (done.call()) return;
        }
        throw new AssertionError("timed out");
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A GET on the stand-in as the logged-in user: what the server now holds. */
    public static String serverGet(String path) throws Exception {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(backend().baseUrl() + path)
                .header("Authorization", "Bearer " + SharePreUtils.getToken()).build()).execute()) {
            return r.body().string();
        }
    }

    /** The text of the latest toast (ToastUtils shows its text in a view of its own). */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        return t.getView() == null ? ShadowToast.getTextOfLatestToast() : text(t.getView());
    }

    /** Taps a view as a user does: only one that is shown on the screen. */
    public static void click(View v) {
        assertOnScreen(v);
        v.performClick();
    }

    /** Taps a row of a list or grid as a user does: only a row that is laid out and shown. */
    public static void clickItem(AdapterView<?> list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertTrue("row " + position + " not laid out", row != null);
        assertOnScreen(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** A view a user can tap: shown, and on the page each ViewPager it sits in has scrolled to. */
    private static void assertOnScreen(View v) {
        assertTrue("not shown: " + v, v != null && v.isShown());
        for (View page = v; page.getParent() instanceof View; page = (View) page.getParent()) {
            if (!(page.getParent() instanceof ViewPager)) continue;
            ViewPager pager = (ViewPager) page.getParent();
            // a user waits for a page's slide to end: frames run (Robolectric draws none, so the
            // pager's scroll is stepped as a drawn frame steps it) for up to a second
            for (int frame = 0; frame < 60 && page.getLeft() - pager.getPaddingLeft() != pager.getScrollX(); frame++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                pager.computeScroll();
            }
            assertTrue("on another page: " + v, Math.abs(page.getLeft() - pager.getPaddingLeft() - pager.getScrollX()) < pager.getWidth() / 2);
        }
    }

    /** Taps the tile with this title on Home's work platform and returns the intent it starts. */
    public static Intent menu(HomeActivity home, String title) throws Exception {
        GridView grid = home.findViewById(R.id.gvPic);
        int[] at = {-1};
        waitFor(() -> {
            for (int i = 0; i < grid.getChildCount(); i++) if (find(grid.getChildAt(i), title) != null) at[0] = i;
            return at[0] >= 0;
        });
        tapTile(grid, at[0]);
        return shadowOf(home).getNextStartedActivity();
    }

    /** Taps a tile of a full-height grid, scrolling the page (not the grid) first where the page cuts the tile off. */
    public static void tapTile(GridView grid, int tile) throws Exception {
        waitFor(() -> !grid.isLayoutRequested());
        View shown = grid.getChildAt(tile), page = grid;
        while (!(page instanceof ScrollView)) page = (View) page.getParent();
        ScrollView scroll = (ScrollView) page;
        int[] tileAt = new int[2], pageAt = new int[2];
        shown.getLocationInWindow(tileAt);
        scroll.getLocationInWindow(pageAt);
        int below = tileAt[1] + shown.getHeight() - pageAt[1] - scroll.getHeight();
        if (below > 0 || tileAt[1] < pageAt[1]) {
            scroll.scrollBy(0, below > 0 ? below : tileAt[1] - pageAt[1]);
            waitFor(() -> !scroll.isLayoutRequested());
        }
        assertTrue("tile " + tile + " off the screen", shown.getGlobalVisibleRect(new Rect()));
        clickItem(grid, tile);
    }

    /** Row i as the list shows it, scrolled to first where it lies off the screen, as a user would. */
    public static View shownRow(AdapterView<?> list, int i) throws Exception {
        waitFor(() -> list.getChildCount() > 0);
        if (i < list.getFirstVisiblePosition() || i > list.getLastVisiblePosition()) list.setSelection(i);
        waitFor(() -> i >= list.getFirstVisiblePosition() && i <= list.getLastVisiblePosition());
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    /** The shown view under root that shows this text, or null. */
    public static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static String text(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String s = text(((ViewGroup) v).getChildAt(i));
            if (s != null && !s.isEmpty()) return s;
        }
        return null;
    }

    /**
     * Runs the MQTT service with the intent Home started it with (Robolectric only records
     * startService), until Home has subscribed the user's own topic.
     */
    public static void startMqtt(String phone) throws Exception {
        Intent[] start = new Intent[1];
        waitFor(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (i != null && MQTTService.class.getName().equals(i.getComponent().getClassName())) start[0] = i;
            return start[0] != null;
        });
        Robolectric.buildService(MQTTService.class, start[0]).create().startCommand(0, 0);
        waitFor(() -> MQTTService.getInstance().getMessageLiveData().hasObservers());
        // queued after Home's subscribe, so it comes back once the subscription stands
        MQTTService.getInstance().publish(com.zt.ztmaintenance.Utils.MqttMsgParser.selfTopicHeader + phone, "{\"type\":\"ping\",\"request\":\"\"}");
        waitFor(() -> MQTTService.getInstance().getMessageLiveData().getValue() != null);
    }

    /** Draws one stroke on the signature screen and taps its OK, as a user signs; waits for the screen to close. */
    public static void signAndSubmit(Activity sign) throws Exception {
        View pad = sign.findViewById(R.id.signatureView);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            long t = SystemClock.uptimeMillis();
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 20 + action * 30, 20 + action * 10, 0));
        }
        click(sign.findViewById(R.id.btnOk));
        waitFor(sign::isFinishing);
    }

    /** The SIP core lives as long as the JVM: ends the calls a test leaves open. */
    public static void endCalls() {
        LinphoneCore core = LinphoneManager.getCore();
        for (LinphoneCall c; core != null && (c = core.getCurrentCall()) != null; ) core.terminateCall(c);
    }
}
