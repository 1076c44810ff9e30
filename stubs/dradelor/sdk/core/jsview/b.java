/* Stand-in for the engine SDK's js view (shrunk name kept): the view a preloaded script page draws in. */
package dradelor.sdk.core.jsview;

import android.content.Context;
import android.widget.FrameLayout;

public class b extends FrameLayout {
    private final String slot;

    public b(Context context, String slot) {
        super(context);
        this.slot = slot;
    }

    public String getSlot() {
        return slot;
    }

    public void setNeedFocus(boolean needFocus) {
        setFocusable(needFocus);
    }
}
