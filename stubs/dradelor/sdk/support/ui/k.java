/* Stand-in for the engine SDK's screen helper (shrunk name kept): e() is the screen width, d() its height, in px. */
package dradelor.sdk.support.ui;

import android.content.Context;

public final class k {
    public static int e(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int d(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
