package com.zt.ztmaintenance.comm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import com.zt.ztmaintenance.JobTestSupport;
import com.zt.ztmaintenance.R;
import com.zt.ztmaintenance.Beans.AddressBookCompany;
import com.zt.ztmaintenance.Utils.SharePreUtils;
import com.zt.ztmaintenance.activity.HomeActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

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

    /** Taps the home screen's bottom tab of that title. */
    static void tab(HomeActivity home, String title) {
        clickText(home.findViewById(R.id.tw_home_bottom_tab), title);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the shown text as a finger does: the tap goes to the first clickable view under it (the label or its row). */
    static void clickText(View root, String text) {
        View v = JobTestSupport.find(root, text);
        if (v == null) throw new AssertionError("no view shows " + text);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        JobTestSupport.click(v);
    }

    /** Taps a row of the list once it is laid out on the screen, scrolled to it first where the list is longer. */
    static void tapRow(AdapterView<?> list, int position) {
        shownRow(list, position);
        JobTestSupport.clickItem(list, position);
    }

    /** The laid-out row at that position, the list scrolled to it first where it is longer than the screen. */
    static View shownRow(AdapterView<?> list, int position) {
        waitUntil(() -> list.getChildCount() > 0);
        if (list.getChildAt(position - list.getFirstVisiblePosition()) == null) list.setSelection(position);
        waitUntil(() -> list.getChildAt(position - list.getFirstVisiblePosition()) != null);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Taps the row of the list or grid that shows this text. */
    static void tapItem(AdapterView<?> list, String text) {
        waitUntil(() -> JobTestSupport.find(list, text) != null);
        tapRow(list, list.getPositionForView(JobTestSupport.find(list, text)));
    }

    /** In a company directory: opens the first company and taps the staff member of that name. */
    static void tapStaff(ExpandableListView list, String name) {
        waitUntil(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        if (!list.isGroupExpanded(0)) tapRow(list, 0);
        AddressBookCompany group = (AddressBookCompany) list.getExpandableListAdapter().getGroup(0);
        for (int i = 0; i < group.getSaff().size(); i++) {
            if (name.equals(group.getSaff().get(i).getMaint_staff_name())) {
                tapRow(list, 1 + i);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** Picks an item of the list popup the screen has just opened. */
    static void choose(String item) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        if (d == null || !d.isShowing()) throw new AssertionError("no list popup shown to pick " + item);
        List<CharSequence> items = Arrays.asList(shadowOf(d).getItems());
        if (!items.contains(item)) throw new AssertionError(item + " not in " + items);
        tapRow(d.getListView(), items.indexOf(item));
    }

    /** A request to the stand-in as the logged-in user (to put a task in the state a job needs). */
    static JSONObject send(String method, String path, String json) throws Exception {
        Request r = new Request.Builder().url(JobTestSupport.backend().baseUrl() + path).header("Authorization", "Bearer " + SharePreUtils.getToken())
                .method(method, RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (Response res = new OkHttpClient().newCall(r).execute()) {
            return new JSONObject(res.body().string());
        }
    }

    /** The text of the last toast (utilcode's ToastUtils shows it in a view of its own). */
    static String lastToast() {
        shadowOf(Looper.getMainLooper()).idle();
        return JobTestSupport.toast();
    }
}
