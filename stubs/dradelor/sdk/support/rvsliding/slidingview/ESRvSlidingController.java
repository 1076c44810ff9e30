/* Stand-in for the engine SDK's ESRvSlidingController: a plain view controller that the app registers; it does nothing here. */
package dradelor.sdk.support.rvsliding.slidingview;

import android.view.View;

import com.tencent.mtt.hippy.uimanager.HippyViewController;

public class ESRvSlidingController extends HippyViewController<View> {
}
