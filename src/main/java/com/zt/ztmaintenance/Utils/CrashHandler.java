package com.zt.ztmaintenance.Utils;

import android.content.Context;

import com.zt.ztmaintenance.config.AppConfig;

import java.io.File;
import java.io.PrintWriter;

/**
 * 本地崩溃日志：未捕获的异常写到 Maintenance/crash/ 下，再交给原来的默认处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
        // A second init (a new Application in the same process) must not chain the handler to itself.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        File dir = new File(AppConfig.getMaintenanceDir(context), "crash");
        dir.mkdirs();
        try (PrintWriter writer = new PrintWriter(new File(dir, "crash-" + System.currentTimeMillis() + ".log"))) {
            ex.printStackTrace(writer);
        } catch (Exception ignored) {
            // the log cannot be written: the crash still goes on to the default handler
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
