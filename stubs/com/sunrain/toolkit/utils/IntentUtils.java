/* Stand-in for the vendor toolkit's IntentUtils. */
package com.sunrain.toolkit.utils;

import android.content.Intent;

public final class IntentUtils {
    /** The launch intent of an installed package, or null when it has none. */
    public static Intent getLaunchAppIntent(String packageName) {
        Intent intent = Utils.getApp().getPackageManager().getLaunchIntentForPackage(packageName);
        return intent == null ? null : intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
