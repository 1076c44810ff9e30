package com.jalrevio.runtime.helper.home_window;

public final class CountDownUtil {
    public interface CountDownCallback {
        void onCompleted();

        void onError();

        void onNext(long value);
    }

    /** Counts count periods; onNext gets the periods left (descending) or passed, then onCompleted. */
    public static AdTimer start(long period, long count, boolean descending, CountDownCallback callback) {
        AdTimer timer = new AdTimer(period, count, descending, callback);
        timer.start();
        return timer;
    }
}
