package com.jalrevio.runtime.card;

import android.view.View;

import com.tencent.mtt.hippy.uimanager.HippyViewController;

/**
 * View controller for card groups, added to the Hippy engine by SdkInitializer.
 */
public class ESCardGroupController extends HippyViewController<View> {
}
