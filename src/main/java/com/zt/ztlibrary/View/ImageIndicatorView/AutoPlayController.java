/*
 * Advances an ImageIndicatorView one page at a time through a main-thread Handler. start posts the
 * first turn after firstDelay, and each turn reposts itself after interval. Turns stop once
 * playTimes turns have run, when the view has fewer than two pages, or at the last page with
 * looping off.
 */
package com.zt.ztlibrary.View.ImageIndicatorView;

import android.os.Handler;
import android.os.Looper;

/** Turns a banner's pages on a timer. */
public class AutoPlayController {
    private final ImageIndicatorView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loop;
    private int playTimes = Integer.MAX_VALUE;
    private int firstDelay = 3000;
    private int interval = 3000;
    /**
     * Turns done since the last start, compared against playTimes.
     */
    private int played;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (played >= playTimes || view.getCount() < 2) {
                return;
            }
            int page = view.getCurrentIndex() + 1;
            if (page >= view.getCount()) {
                if (!loop) {
                    return;
                }
                page = 0;
            }
            view.setCurrentItem(page);
            played++;
            handler.postDelayed(this, interval);
        }
    };

    public AutoPlayController(ImageIndicatorView view) {
        this.view = view;
    }

    public void setLoopEnabled(boolean loop) {
        this.loop = loop;
    }

    public void setPlayTimes(int times) {
        playTimes = times;
    }

    /** The delay before the first turn and between turns, in ms. */
    public void setPlayInterval(int firstDelay, int interval) {
        this.firstDelay = firstDelay;
        this.interval = interval;
    }

    public void start() {
        // Removing the pending turn first keeps repeated start calls from running two chains at
        // once.
        handler.removeCallbacks(next);
        played = 0;
        handler.postDelayed(next, firstDelay);
    }

    /** Cancels any pending turn; call start() to play again. */
    public void stop() {
        handler.removeCallbacks(next);
    }
}
