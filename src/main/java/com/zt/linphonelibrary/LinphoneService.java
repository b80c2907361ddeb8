package com.zt.linphonelibrary;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the process, and with it LinphoneManager's core, alive while the app is in the
 * background. BaseActivity starts it again through LinphoneManager.start when it is not running.
 */
public class LinphoneService extends Service {
    private static LinphoneService instance;

    public static LinphoneService getInstance() {
        return instance;
    }

    public static boolean isRunning() {
        return instance != null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
