/*
 * Installs the app's CrashHandler with the context, then starts Bugly crash reporting with that
 * same context.
 */
package com.zt.ztmaintenance.init

import com.fmt.launch.starter.c.c
import com.tencent.bugly.crashreport.CrashReport
import com.zt.ztmaintenance.Utils.CrashHandler

/**
 * 崩溃日志上传
 */
class CrashInitTask : c() {
    override fun a() {
        val handler = CrashHandler.getInstance()
        handler.init(mContext)
        CrashReport.initCrashReport(mContext, "YOUR_BUGLY_APP_ID", false)
    }
}
