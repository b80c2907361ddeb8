/*
 * Listens for broadcasts, asks DeviceUtils for the current network type, and shows a short toast
 * for two of the returned values.
 */
package com.zt.ztlibrary.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.ToastUtils
import com.zt.ztlibrary.network.DeviceUtils

class NetworkChangeReceiver: BroadcastReceiver(){
    
    private var firstReceive = true
    override fun onReceive(context: Context?, intent: Intent?) {
        
        val type = DeviceUtils.getNetworkType(context)
        
        // Only -1 and 2 produce a toast; any other value falls through the when and shows nothing.
        when(type){
            -1 -> {
                ToastUtils.showShort("当前无网络连接，请检测您的网络环境")
            }
            2 -> {
                ToastUtils.showShort("WIFI已断开,移动数据已连接")
            }
        }
        
    }
}
