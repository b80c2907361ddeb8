/*
 * Receives push broadcasts and only logs each one's action and extras under the class's simple
 * name.
 */
package com.zt.ztmaintenance.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * XPush 消息接收（PushInitTask 在 API 26 及以上注册）。
 */
public class CustomPushReceiver extends BroadcastReceiver {
    private static final String TAG = CustomPushReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "push: " + intent.getAction() + " " + intent.getExtras());
    }
}
