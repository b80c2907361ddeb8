package com.zt.ztmaintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zt.httplibrary.UrlConfig;
import com.zt.ztmaintenance.Utils.CrashHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartupTest {

    /**
     * Robolectric starts MyApplication from the manifest; the init tasks have set the app's own
     * HTTP client and server address and its crash handler. (The map, push and keep-alive tasks
     * only hand settings to outside SDKs; the push registration shows in the work platform's job.)
     */
    @Test
    public void applicationStartSetsUpHttpAndCrashHandling() {
        assertNotNull(MyApplication.getInstance());
        // HttpInitTask
        assertEquals("https://service.example:9091/", UrlConfig.Companion.getInstance().getApiUrl());
        assertEquals(10000, OkHttpUtils.getInstance().getOkHttpClient().connectTimeoutMillis());
        // CrashInitTask
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
    }
}
