// Stand-in for the fmt LaunchStarter task dispatcher (TaskDispatcher): runs each added task once,
// main-thread tasks (c.c) on the main thread and the others (c.d) on a background pool.
package com.fmt.launch.starter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fmt.launch.starter.c.c;
import com.fmt.launch.starter.c.d;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class a_2 {
    private static Context context;
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private final List<d> tasks = new ArrayList<>();

    /** init */
    public static void a(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        return context;
    }

    /** createInstance */
    public static a_2 a() {
        return new a_2();
    }

    /** addTask */
    public a_2 a(d task) {
        tasks.add(task);
        return this;
    }

    /** start */
    public void b() {
        Handler main = new Handler(Looper.getMainLooper());
        for (final d task : tasks) {
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    task.a();
                }
            };
            if (!(task instanceof c)) {
                POOL.execute(run);
            } else if (Looper.myLooper() == Looper.getMainLooper()) {
                run.run();
            } else {
                main.post(run);
            }
        }
        tasks.clear();
    }
}
