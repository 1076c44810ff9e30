/*
 * Builds an AlertDialog whose window fills the screen with a transparent, undimmed background and
 * hosts views stacked at its bottom. onCreate inflates layout_home_container, keeps its container
 * view, and then calls init to configure the window. addView adds views to that container, so it
 * only works after the dialog has been shown and onCreate has run. Before that, added views are
 * dropped.
 */
package com.jalrevio.runtime.helper.home_window;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import fun.yecao.helper.R;

public class HomePopDialog extends AlertDialog {
    private RelativeLayout container;
    private int enterAnimator = -1;
    private long duration = 500;

    public HomePopDialog(Context context, int animator, long duration) {
        // The public constructor chains to the private one so the translucent theme is always
        // applied.
        this(context, R.style.Theme_Runtime_Translucent);
        this.enterAnimator = animator;
        this.duration = duration;
    }

    private HomePopDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private void init() {
        setCancelable(true);
        // Back dismisses the dialog, but touches outside it do not.
        setCanceledOnTouchOutside(false);
        if (getWindow() != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            final int wrap = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = wrap;
            params.height = wrap;
            // A dim of 0 leaves content behind the transparent window undarkened.
            params.dimAmount = 0f;
            params.gravity = Gravity.BOTTOM;
            getWindow().setAttributes(params);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Sets the window type to TYPE_SYSTEM_ALERT, which lets it show over other apps but
            // requires the overlay permission on the device.
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
    }

    public void addView(View view) {
        // Container is null until onCreate runs, and then the view is silently ignored.
        if (container != null) {
            // Wraps content and aligns to the bottom, so the view grows upward; HomeKeyboardView
            // sets its own size in onMeasure.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            container.addView(view, layoutParams);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_home_container);
        container = findViewById(R.id.container);
        init();
    }

}
