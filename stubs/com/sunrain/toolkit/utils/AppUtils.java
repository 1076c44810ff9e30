/* Stand-in for the vendor toolkit's AppUtils. */
package com.sunrain.toolkit.utils;

import android.content.Intent;

public final class AppUtils {
    /** Starts the app's launch screen again in a new task, as the app's restart. */
    public static void relaunchApp(boolean killProcess) {
        Intent intent = Utils.getApp().getPackageManager().getLaunchIntentForPackage(Utils.getApp().getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            Utils.getApp().startActivity(intent);
        }
    }
}
