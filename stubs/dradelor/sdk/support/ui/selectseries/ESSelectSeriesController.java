/* Stand-in for the engine SDK's ESSelectSeriesController: a plain view controller that the app registers; it does nothing here. */
package dradelor.sdk.support.ui.selectseries;

import android.view.View;

import com.tencent.mtt.hippy.uimanager.HippyViewController;

public class ESSelectSeriesController extends HippyViewController<View> {
}
