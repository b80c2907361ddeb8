/*
 * Passes the application and a PushCallbackFilter to a_2. Only on Android 8.0 and above does it
 * also pass a value built from CustomPushReceiver's class, and it ends with a_2.b().
 */
package com.zt.ztmaintenance.init

import android.os.Build
import com.blankj.utilcode.util.RomUtils
import com.fmt.launch.starter.c.d
import com.xuexiang.xpush.a_2
import com.xuexiang.xpush.core.b_2
import com.zt.ztmaintenance.MyApplication
import com.zt.ztmaintenance.push.CustomPushReceiver

/**
 * 推送初始化
 */
class PushInitTask : d() {

    override fun a() {
        initPush()
    }

    private fun initPush() {
        a_2.a(false)
        a_2.a(MyApplication.getInstance(), PushCallbackFilter())
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            a_2.a(com.xuexiang.xpush.core.a.a.a(CustomPushReceiver::class.java))
        }
        a_2.b()
    }

    class PushCallbackFilter : b_2 {

        override fun a(pushType: Int, message: String?): Boolean {
            val romInfo = RomUtils.getRomInfo()
            romInfo.name
            // Worked cases: a Huawei ROM or any ROM that is not Xiaomi returns true. On Xiaomi,
            // the result is true only when pushType is 1003 and message is "MIPush".
            return RomUtils.isHuawei() || !RomUtils.isXiaomi() || (pushType == 1003 && message == "MIPush")
        }
    }
}
