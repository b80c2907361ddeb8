/*
 * Starts KeepLive work for the application in ENERGY run mode. It passes a notification
 * configuration built with setIsShow(false) and a listener whose two callbacks only write log
 * lines.
 */
package com.zt.ztmaintenance.init

import android.content.Context
import android.content.Intent
import android.util.Log
import com.blankj.utilcode.util.AppUtils
import com.fmt.launch.starter.c.d
import com.xuexiang.keeplive.KeepLive
import com.xuexiang.keeplive.config.ForegroundNotification
import com.zt.ztmaintenance.MyApplication
import com.zt.ztmaintenance.R

/**
 * 保活
 */
class KeepAliveInitTask : d() {

    override fun a() {
        startKeepLive()
    }

    /**
     * 前台服务保活
     */
    private fun startKeepLive() {
        val iForegroundNotification = ForegroundNotification(
            "梯联网服务", "梯联网服务正在运行中...", R.mipmap.ic_launcher,
            object : com.xuexiang.keeplive.config.a {
                override fun a(context: Context, intent: Intent) {
                    // Relaunches the app by package name only when it is not in the foreground, so
                    // this callback does nothing while the app is visible.
                    if (!AppUtils.isAppForeground()) {
                        AppUtils.launchApp(mContext.packageName)
                    }
                }
            }).setIsShow(false)
        //开启保活服务
        KeepLive.startWork(
            MyApplication.getInstance(), KeepLive.RunMode.ENERGY,
            iForegroundNotification, KeepAliveListener()
        )
    }

    class KeepAliveListener : com.xuexiang.keeplive.config.b {
        override fun a() {
            Log.e("xuexiang", "onWorking")
        }

        override fun b() {
            Log.e("xuexiang", "onStop")
        }
    }

}
