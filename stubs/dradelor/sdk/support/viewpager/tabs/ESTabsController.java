/* Stand-in for the engine SDK's ESTabsController: a plain view controller that the app registers; it does nothing here. */
package dradelor.sdk.support.viewpager.tabs;

import android.view.View;

import com.tencent.mtt.hippy.uimanager.HippyViewController;

public class ESTabsController extends HippyViewController<View> {
}
