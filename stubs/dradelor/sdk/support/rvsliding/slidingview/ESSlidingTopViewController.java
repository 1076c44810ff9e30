/* Stand-in for the engine SDK's ESSlidingTopViewController: a plain view controller that the app registers; it does nothing here. */
package dradelor.sdk.support.rvsliding.slidingview;

import android.view.View;

import com.tencent.mtt.hippy.uimanager.HippyViewController;

public class ESSlidingTopViewController extends HippyViewController<View> {
}
