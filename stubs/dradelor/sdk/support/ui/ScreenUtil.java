/* Stand-in for the engine SDK's screen helper: design units (a 1920-px-wide screen) to px. */
package dradelor.sdk.support.ui;

import android.content.Context;

public final class ScreenUtil {
    public static int toPx(Context context, float value) {
        return Math.round(value * context.getResources().getDisplayMetrics().widthPixels / 1920f);
    }
}
