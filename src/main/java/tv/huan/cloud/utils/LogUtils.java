package tv.huan.cloud.utils;

import android.util.Log;

/**
 * The cloud module's log, under one tag.
 */
public final class LogUtils {
    private static final String TAG = "HCloud";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
