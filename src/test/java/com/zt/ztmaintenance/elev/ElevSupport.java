package com.zt.ztmaintenance.elev;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.blankj.utilcode.util.SPStaticUtils;
import com.zt.httplibrary.HttpManager;
import com.zt.ztmaintenance.Utils.SharePreUtils;
import com.zt.ztmaintenance.config.AppConfig;

import java.util.Base64;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import server.Backend;

/** The backend stand-in for the elev tests, and a login that stores what LoginActivity stores. */
final class ElevSupport {
    static Backend backend;

    static Backend backend() throws Exception {
        if (backend == null) backend = Backend.start(0, 0);
        return backend;
    }

    /** Points the app at the stand-in (SP "URL", as LoginActivity reads it) and logs in. */
    static void login(String phone) throws Exception {
        String base = backend().baseUrl();
        SPStaticUtils.put("URL", base);
        AppConfig.testBaseUrl = base;
        HttpManager.getInstance().setBaseUrl(base);
        OkHttpClient http = new OkHttpClient();
        String basic = Base64.getEncoder().encodeToString((phone + ":" + com.zt.ztlibrary.network.PasswordEncoder.encode("zt123456")).getBytes("UTF-8"));
        try (Response r = http.newCall(new Request.Builder().url(base + "user/login")
                .header("Authorization", "Basic " + basic)
                .post(RequestBody.create(null, new byte[0])).build()).execute()) {
            if (r.header("X-Sitewhere-JWT") == null) throw new AssertionError(r.code() + " " + r.body().string());
            SharePreUtils.setToken(r.header("X-Sitewhere-JWT"));
        }
        try (Response r = http.newCall(new Request.Builder().url(base + "rights/app")
                .header("Authorization", "Bearer " + SharePreUtils.getToken()).build()).execute()) {
            SharePreUtils.setPermissionId(new org.json.JSONObject(r.body().string()).getString("role_code"));
        }
        AppConfig.applyPermissionTopic();
    }

    /** Runs the main looper until the condition holds (replies arrive on the main thread). */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) return;
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    /** A GET on the stand-in as the logged-in user: what the server now holds. */
    static String get(String path) throws Exception {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(backend().baseUrl() + path)
                .header("Authorization", "Bearer " + SharePreUtils.getToken()).build()).execute()) {
            return r.body().string();
        }
    }

    /** The text of the latest toast (ToastUtils shows its text in a view of its own). */
    static String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t == null) return null;
        if (t.getView() == null) return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        return text(t.getView());
    }

    private static String text(android.view.View v) {
        if (v instanceof android.widget.TextView) return ((android.widget.TextView) v).getText().toString();
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            String s = text(((android.view.ViewGroup) v).getChildAt(i));
            if (s != null && !s.isEmpty()) return s;
        }
        return null;
    }
}
