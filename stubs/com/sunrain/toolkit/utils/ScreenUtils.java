/* Stand-in for the vendor toolkit's ScreenUtils. */
package com.sunrain.toolkit.utils;

public final class ScreenUtils {
    public static int getAppScreenHeight() {
        return Utils.getApp().getResources().getDisplayMetrics().heightPixels;
    }
}
