package com.jalrevio.runtime.views.cover;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Full-screen cover shown while the home page starts; its content comes from view_loading_cover.
 */
public class LoadingCoverView extends FrameLayout {
    public LoadingCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
