package com.jalrevio.runtime.helper.download.utils;

import android.util.Log;

/**
 * The helper's log: android.util.Log under the given tag, or "Helper" when none is given.
 */
public final class Logger {
    private static final String TAG = "Helper";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
