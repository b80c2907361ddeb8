// Stand-in for Tencent Bugly's CrashReport: crash upload is not started (no Bugly servers here).
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
