/* Stand-in for Hippy's view controller base: the type that view controllers extend. */
package com.tencent.mtt.hippy.uimanager;

import android.view.View;

public abstract class HippyViewController<T extends View> {
}
