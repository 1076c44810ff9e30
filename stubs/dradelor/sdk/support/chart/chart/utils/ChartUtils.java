/* Stand-in for the engine SDK's chart unit helper: dp to px. */
package dradelor.sdk.support.chart.chart.utils;

import android.content.Context;

public final class ChartUtils {
    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
