/*
 * Holds one preloaded script view and its load state for the whole process. A container polls that
 * state, and once the view is loaded, key events and lifecycle event names are forwarded to it.
 * preLoadSlot must run before the view or a success state exists, and reset returns to the
 * unloaded state.
 */
package com.jalrevio.runtime.helper.sf;

import android.content.Context;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.sunrain.toolkit.utils.log.L;

import dradelor.sdk.core.EsData;
import dradelor.sdk.core.jsview.c;

public class JsViewHelper {

    /**
     * The holder class delays creating the singleton until get is first called and relies on class
     * initialization for thread safety.
     */
    private static final class JsViewHelperHolder {
        private static final JsViewHelper INSTANCE = new JsViewHelper();

        static JsViewHelper getInstance() {
            return INSTANCE;
        }
    }

    private dradelor.sdk.core.jsview.b mJsView;

    /**
     * -1 means no load result yet; the callback replaces it with the reported code.
     */
    private int mLoadState = -1;

    private JsViewHelper() {
    }

    public static JsViewHelper get() {
        return JsViewHelperHolder.getInstance();
    }

    public void preLoadSlot(Context context, String packageName, String slotName) {
        EsData esData = new EsData();
        esData.setAppPackage(packageName);
        // a state of 0 means the app loaded successfully
        c.h().b(context, esData, (i, s) -> {
            if (i == 0) {
                // The view is stored before the state is updated, so by the time isLoadSuccess is
                // true the view is already set.
                mJsView = c.h().d(context, slotName);
                mJsView.setNeedFocus(true);
            }
            mLoadState = i;
        });
    }

    public dradelor.sdk.core.jsview.b getJsView() {
        return mJsView;
    }

    public boolean isLoading() {
        // Any negative value counts as loading; a non-negative code other than 0 counts as
        // finished but failed.
        return mLoadState < 0;
    }

    public boolean isLoadSuccess() {
        return mLoadState == 0;
    }

    public void dispatchKeyEvent(KeyEvent event) {
        if (mJsView != null) {
            c.h().g(mJsView, event);
        }
    }

    public void sendStopEvent() {
        if (mJsView != null) {
            c.h().i(mJsView, "onStop", null);
        }
    }

    public void sendResumeEvent() {
        if (mJsView != null) {
            L.logEF("------------------ sendResumeEvent");
            c.h().i(mJsView, "onResume", null);
        }
    }

    public void sendPauseEvent() {
        if (mJsView != null) {
            c.h().i(mJsView, "onPause", null);
        }
    }

    public void onRemoveJsView() {
        if (mJsView != null) {
            // Detaches the view from its current parent so it can be added to another container
            // later; a view without a ViewGroup parent is left as it is.
            final ViewParent parent = mJsView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mJsView);
            }
        }
    }

    public void reset() {
        // Returns to the loading state, so isLoading stays true until a load callback runs again.
        mLoadState = -1;
        mJsView = null;
    }
}
