// Stand-in for the KeepLive library's KeepLive: no keep-alive services are started; the listener is told work began.
package com.xuexiang.keeplive;

import android.app.Application;

import com.xuexiang.keeplive.config.ForegroundNotification;
import com.xuexiang.keeplive.config.b;

public class KeepLive {
    public enum RunMode { ENERGY, ROGUE }

    public static void startWork(Application application, RunMode runMode, ForegroundNotification notification, b service) {
        service.a();
    }
}
