/* Stand-in for the vendor update SDK's rounded progress bar: a plain horizontal ProgressBar. */
package tv.huan.app_update.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class RadiusProgressBar extends ProgressBar {
    public RadiusProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
