/*
 * Shows the preloaded script view in a full-screen transparent dialog that slides in from the top.
 * show polls the shared helper every 100 ms until the load finishes, then either attaches the view
 * and animates it in or shows a failure message and closes. dismiss slides the view out before the
 * dialog closes. Focus changes and detaching are passed to the view as resume, pause and stop
 * events, and when the owning activity is destroyed the dialog clears the helper state and closes
 * without animation. Open and close are broadcast to all native listeners.
 */
package com.jalrevio.runtime.helper.sf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.jalrevio.runtime.databinding.SfDialogBinding;
import com.sunrain.toolkit.utils.ScreenUtils;
import com.sunrain.toolkit.utils.log.L;

import dradelor.sdk.core.jsview.c;
import dradelor.sdk.support.core.EsProxy;

import fun.yecao.helper.R;

public class SFContainer extends Dialog implements DefaultLifecycleObserver {
    private final Context context;
    private SfDialogBinding binding;
    /**
     * Static and bound to the main looper, so polling callbacks from every instance share one
     * queue and are all cleared together in onDetachedFromWindow.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public SFContainer(Context context) {
        super(context, R.style.TransDialogTheme);
        this.context = context;
        // Registering lets onDestroy run when the owning activity is destroyed; other contexts get
        // no automatic cleanup.
        attachLifecycle(context);
    }

    private void attachLifecycle(Context context) {
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(this);
        } else {
            L.logEF("init context is  not ComponentActivity, can not auto dismiss when activity destroyed");
        }
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        // binding is null when the dialog was never shown.
        if (binding != null) {
            binding.container.clearAnimation();
        }

        c.h().f(context);
        // Clears the shared load state, so the next show waits for a fresh preload.
        JsViewHelper.get().reset();

        // Calls the base dismiss directly, because the overridden dismiss would start an animation
        // on a window that is going away.
        super.dismiss();
        // Removes the observer so this dialog is not called again for the same owner.
        owner.getLifecycle().removeObserver(this);
        DefaultLifecycleObserver.super.onDestroy(owner);

        EsProxy.get().sendNativeEventAll("second_floor_close", null);
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }

    @Override
    public void show() {
        // On first use the base show creates the dialog, which inflates binding before the view is
        // added.
        super.show();
        tryAddJsCacheView();
    }

    private void doAnimation(boolean isShow) {
        // The offsets use the app screen height so the container starts or ends fully above the
        // screen; with a height of 1080, a show moves it from -1080 to 0.
        int windowHeight = ScreenUtils.getAppScreenHeight();
        ObjectAnimator animator;
        if (isShow) {
            animator = ObjectAnimator.ofFloat(binding.container, "translationY", -windowHeight, 0f);
        } else {
            // With a single value the animation starts from the current translation, so a hide
            // that begins mid-show still ends at -windowHeight.
            animator = ObjectAnimator.ofFloat(binding.container, "translationY", -windowHeight);
        }
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!isShow) {
                    // Uses the base dismiss, since this class's dismiss would start another hide
                    // animation and the dialog would never close.
                    SFContainer.super.dismiss();
                    EsProxy.get().sendNativeEventAll("second_floor_close", null);
                }
            }
        });
        animator.start();
    }

    @Override
    public void dismiss() {
        // Closes by animating; the window is removed only when the hide animation ends.
        doAnimation(false);
    }

    private void tryAddJsCacheView() {
        JsViewHelper viewHelper = JsViewHelper.get();
        boolean loading = viewHelper.isLoading();
        if (loading) {
            // poll until the preloaded view has finished loading
            handler.postDelayed(this::tryAddJsCacheView, 100);
        } else if (!viewHelper.isLoadSuccess()) {
            // Shows a failure message, then starts the animated close.
            binding.tipsText.setText("加载失败，请稍后重试");
            dismiss();
        } else {
            binding.tipsText.setVisibility(View.GONE);
            binding.backLayout.setVisibility(View.GONE);
            final dradelor.sdk.core.jsview.b jsView = viewHelper.getJsView();
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            binding.container.setVisibility(View.VISIBLE);
            // The view fills the container and is centered; it must have no parent at this point,
            // which onRemoveJsView ensures on detach.
            binding.container.addView(jsView, params);

            EsProxy.get().sendNativeEventAll("second_floor_open", null);

            L.logEF("------------------ show");

            doAnimation(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        binding = SfDialogBinding.inflate(inflater);
        this.setCanceledOnTouchOutside(false);

        // The container stays hidden until a loaded view is added.
        binding.container.setVisibility(View.GONE);

        setContentView(binding.getRoot());
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        getWindow().getAttributes().dimAmount = 0.8f;// 设置背景暗度
        // Window enter and exit animations are turned off here and again through
        // setWindowAnimations, so only the translation animation is seen.
        getWindow().getAttributes().windowAnimations = 0;

        getWindow().setWindowAnimations(0);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (JsViewHelper.get().getJsView() != null) {
            // Keys go to the script view first and then still pass through normal dialog dispatch,
            // whose result is returned.
            JsViewHelper.get().dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        L.logEF("------------------ onDetachedFromWindow");

        // Stops the view and detaches it from this dialog so the same instance can be shown again
        // in a new container, then cancels any pending load polling.
        JsViewHelper.get().sendStopEvent();
        JsViewHelper.get().onRemoveJsView();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Gaining and losing focus serve as the resume and pause signals for the script view.
        if (hasFocus) {
            L.logEF("------------------ onResume");
            JsViewHelper.get().sendResumeEvent();
        } else {
            L.logEF("------------------ onPause");
            JsViewHelper.get().sendPauseEvent();
        }
    }
}
