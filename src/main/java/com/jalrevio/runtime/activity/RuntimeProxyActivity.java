/*
 * Keeps an empty screen open while the SDK session reports that it is starting, checking every 100
 * ms on the main looper. It closes when starting ends, when the retry budget runs out, or when the
 * screen is paused.
 */
package com.jalrevio.runtime.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import dradelor.sdk.core.internal.EsSdkSession;

public class RuntimeProxyActivity extends Activity {

    /**
     * Retry budget: the post-decrement passes for values 20 down to 0, so up to 21 re-posts of 100
     * ms (about 2.1 s) happen before finish. It is only decremented while the session is still
     * starting.
     */
    private int retryCount = 20;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private void waitForSdkReady() {
        if (EsSdkSession.getInstance().isStarting() && retryCount-- >= 0) {
            handler.postDelayed(this::waitForSdkReady, 100L);
            return;
        }
        finish();
    }

    @Override
    public void finish() {
        // Clearing pending callbacks stops a queued waitForSdkReady from running again after the
        // activity has closed.
        handler.removeCallbacksAndMessages(null);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        waitForSdkReady();
    }

    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }
}
