/* Stand-in for the vendor toolkit's log: android.util.Log under one tag; DEBUG is off by default. */
package com.sunrain.toolkit.utils.log;

import android.util.Log;

public final class L {
    private static final String TAG = "L";
    public static boolean DEBUG = false;

    public static void logD(String msg) {
        Log.d(TAG, msg);
    }

    public static void logI(String msg) {
        Log.i(TAG, msg);
    }

    public static void logW(String msg) {
        Log.w(TAG, msg);
    }

    public static void logW(String msg, Throwable t) {
        Log.w(TAG, msg, t);
    }

    public static void logWF(String msg) {
        Log.w(TAG, msg);
    }

    public static void logE(String msg) {
        Log.e(TAG, msg);
    }

    public static void logEF(String msg) {
        Log.e(TAG, msg);
    }
}
