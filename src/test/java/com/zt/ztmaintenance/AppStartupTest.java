package com.zt.ztmaintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.xuexiang.xpush.XPush;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zt.httplibrary.UrlConfig;
import com.zt.ztmaintenance.Utils.CrashHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartupTest {

    /** Robolectric starts MyApplication from the manifest; each of the five init tasks has run. */
    @Test
    public void applicationStartRunsEveryInitTask() {
        assertNotNull(MyApplication.getInstance());
        // HttpInitTask
        assertEquals("https://service.example:9091/", UrlConfig.Companion.getInstance().getApiUrl());
        assertEquals(10000, OkHttpUtils.getInstance().getOkHttpClient().connectTimeoutMillis());
        // CrashInitTask
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        // MapSdkInitTask
        assertEquals(CoordType.BD09LL, SDKInitializer.getCoordType());
        // PushInitTask (API 26+: the CustomPushReceiver dispatcher)
        assertNotNull(XPush.getIPushDispatcher());
        // KeepAliveInitTask: the keep-alive listener was told the work started
        assertTrue(ShadowLog.getLogsForTag("xuexiang").stream().anyMatch(l -> l.msg.equals("onWorking")));
    }
}
