/* Stand-in for the engine SDK's ESCanvasController: a plain view controller that the app registers; it does nothing here. */
package dradelor.sdk.support.canvas;

import android.view.View;

import com.tencent.mtt.hippy.uimanager.HippyViewController;

public class ESCanvasController extends HippyViewController<View> {
}
