/* Stand-in for the engine SDK's ESRecyclerViewPagerController: a plain view controller that the app registers; it does nothing here. */
package dradelor.sdk.support.viewpager.tabs;

import android.view.View;

import com.tencent.mtt.hippy.uimanager.HippyViewController;

public class ESRecyclerViewPagerController extends HippyViewController<View> {
}
