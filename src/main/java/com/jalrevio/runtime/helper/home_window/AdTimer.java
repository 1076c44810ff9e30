/*
 * Counts on the main looper. start schedules the first tick one period ahead, and each tick
 * schedules the next until the count is reached, when onCompleted runs instead of onNext. cancel
 * removes every pending post from this timer's own handler.
 */
package com.jalrevio.runtime.helper.home_window;

import android.os.Handler;
import android.os.Looper;

/**
 * A countdown on the main thread: one tick each period, then completion. Cancel stops it.
 */
public class AdTimer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long period;
    private final long count;
    private final boolean descending;
    private final CountDownUtil.CountDownCallback callback;
    private long ticks;

    AdTimer(long period, long count, boolean descending, CountDownUtil.CountDownCallback callback) {
        this.period = period;
        this.count = count;
        this.descending = descending;
        this.callback = callback;
    }

    void start() {
        handler.postDelayed(this::tick, period);
    }

    private void tick() {
        ticks++;
        // With count 3 and descending on, the ticks give onNext(2), onNext(1) and then
        // onCompleted, so onNext runs count - 1 times. A count of 1 or less completes on the first
        // tick.
        if (ticks >= count) {
            callback.onCompleted();
            return;
        }
        callback.onNext(descending ? count - ticks : ticks);
        handler.postDelayed(this::tick, period);
    }

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }
}
