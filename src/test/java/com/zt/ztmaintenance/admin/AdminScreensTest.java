package com.zt.ztmaintenance.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.zt.httplibrary.HttpManager;
import com.zt.httplibrary.UrlConfig;
import com.zt.ztlibrary.network.PasswordEncoder;
import com.zt.ztmaintenance.R;
import com.zt.ztmaintenance.Utils.SharePreUtils;
import com.zt.ztmaintenance.activity.LeaveRequestActivity;
import com.zt.ztmaintenance.activity.PartsManageActivity;
import com.zt.ztmaintenance.activity.WorkloadStatisticsActivity;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import okhttp3.Credentials;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import server.Backend;

/** The admin group's screens against the backend stand-in, each as a user of a role that sees it. */
@RunWith(RobolectricTestRunner.class)
public class AdminScreensTest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start(0, 0);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** Signs in as LoginActivity does (token, role, permission) and keeps the id the profile screen stores. */
    static void login(String phone, String permissionId, String userId, String name) throws Exception {
        SPStaticUtils.put("URL", backend.baseUrl());
        UrlConfig.Companion.getInstance().setApiUrl(backend.baseUrl());
        HttpManager.getInstance().setBaseUrl(backend.baseUrl());
        Request request = new Request.Builder().url(backend.baseUrl() + "user/login")
                .header("Authorization", Credentials.basic(phone, PasswordEncoder.encode("zt123456")))
                .post(RequestBody.create(null, new byte[0])).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            SharePreUtils.setToken(response.header("X-Sitewhere-JWT"));
            SharePreUtils.setRoleId(new JSONObject(response.body().string()).getJSONObject("data").getString("role_id"));
        }
        SharePreUtils.setPermissionId(permissionId);
        SharePreUtils.setUserId(userId);
        SharePreUtils.setUsername(name);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The text of the latest toast, also when ToastUtils shows it in its own view. */
    static String toastText() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast.getView() == null) return ShadowToast.getTextOfLatestToast();
        android.view.View text = toast.getView().findViewById(android.R.id.message);
        return String.valueOf(((android.widget.TextView) text).getText());
    }

    static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent().setClassName("com.zt.ztmaintenance", screen.getName()))
                .setup().get();
    }

    @Test
    public void workloadStatisticsListsTheTeams() throws Exception {
        login("13800001003", "1003", "40003", "王经理");
        WorkloadStatisticsActivity activity = open(WorkloadStatisticsActivity.class);
        ListView list = activity.findViewById(R.id.listView);
        await(() -> list.getAdapter().getCount() > 0);
    }

    @Test
    public void partsTreeShowsTheCategories() throws Exception {
        login("13800001003", "1003", "40003", "王经理");
        PartsManageActivity activity = open(PartsManageActivity.class);
        ListView list = activity.findViewById(R.id.parentList);
        await(() -> list.getAdapter().getCount() > 0);
    }

    @Test
    public void leaveRequestWithoutTypeIsRefused() throws Exception {
        login("13800001001", "1001", "40001", "张技工");
        LeaveRequestActivity activity = open(LeaveRequestActivity.class);
        activity.findViewById(R.id.btnConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请选择请假类型!", toastText());
    }
}
