/* Stand-in for the engine SDK's GlobalPlayerController: a plain view controller that the app registers; it does nothing here. */
package dradelor.sdk.support.small.player.view;

import android.view.View;

import com.tencent.mtt.hippy.uimanager.HippyViewController;

public class GlobalPlayerController extends HippyViewController<View> {
}
