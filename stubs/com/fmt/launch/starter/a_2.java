// Stand-in for the fmt LaunchStarter task dispatcher (TaskDispatcher): runs each added task once,
// main-thread tasks (c.c) on the main thread and the others (c.d) on a background thread that has a
// Looper (utilcode's init makes Handlers); start returns when the background tasks have finished
// (an await built in), so startup is deterministic.
package com.fmt.launch.starter;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.fmt.launch.starter.c.c;
import com.fmt.launch.starter.c.d;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class a_2 {
    private static Context context;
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
        HandlerThread thread = new HandlerThread("launch-starter");
        thread.start();
        Handler background = new Handler(thread.getLooper());
        List<Future<?>> running = new ArrayList<>();
        for (final d task : tasks) {
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    task.a();
                }
            };
            if (!(task instanceof c)) {
                FutureTask<Void> future = new FutureTask<>(run, null);
                background.post(future);
                running.add(future);
            } else if (Looper.myLooper() == Looper.getMainLooper()) {
                run.run();
            } else {
                main.post(run);
            }
        }
        tasks.clear();
        for (Future<?> f : running) {
            try {
                f.get();
            } catch (ExecutionException e) {
                throw new RuntimeException(e.getCause());
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        thread.quitSafely();
    }
}
