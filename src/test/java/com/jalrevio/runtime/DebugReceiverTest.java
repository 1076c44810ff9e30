/*
 * Drives the debug receiver by broadcasting package-prefixed actions and checks that each one
 * takes effect only while L.DEBUG is set. An API host change is expected to be saved in
 * ApiHostConfig, wipe the shared_prefs folder and relaunch ZeroPageActivity. The host should then
 * reach EsSdkSession once DebugReceiver.register runs again, and the value "clear" empties it. A
 * test-protocol action carries URL-safe Base64 JSON that should land in ProtocolHandler.HANDLED.
 */
package com.jalrevio.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

import com.jalrevio.runtime.activity.ZeroPageActivity;
import com.jalrevio.runtime.debug.ApiHostConfig;
import com.jalrevio.runtime.debug.DebugReceiver;
import com.sunrain.toolkit.utils.log.L;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

import dradelor.sdk.core.internal.EsSdkSession;
import dradelor.sdk.core.protocol.ProtocolHandler;

@RunWith(RobolectricTestRunner.class)
public class DebugReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The action is the package name plus a suffix such as ".ACTION_CHANGE_API_HOST". Idling two
     * seconds of main-looper time lets the receiver, and any delayed work it posts, run before the
     * asserts.
     */
    private void send(String action, String key, String value) {
        app.sendBroadcast(new Intent(app.getPackageName() + action).putExtra(key, value));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void hostChangeIsSavedAppliedAfterRestartAndCleared() {
        // L.DEBUG is still off here, so the host must stay empty.
        send(".ACTION_CHANGE_API_HOST", "host", "http://localhost:9000");
        assertEquals("", ApiHostConfig.getInstance().getHost());
        // Writing a prefs file makes the shared_prefs folder exist, so its removal below shows
        // that the host change cleared it.
        app.getSharedPreferences("stale", Context.MODE_PRIVATE).edit().putString("key", "old").commit();
        File prefs = new File(app.getApplicationInfo().dataDir, "shared_prefs");
        assertTrue(prefs.exists());
        L.DEBUG = true;
        // L.DEBUG is static, so the finally turns it off again and later steps and tests start
        // without it.
        try {
            send(".ACTION_CHANGE_API_HOST", "host", "http://localhost:9000");
        } finally {
            L.DEBUG = false;
        }
        assertFalse(prefs.exists());
        assertEquals("http://localhost:9000", ApiHostConfig.getInstance().getHost());
        // After saving the host the app is expected to restart from ZeroPageActivity.
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(ZeroPageActivity.class.getName(), restart.getComponent().getClassName());
        // Registering again, as the relaunched app would, must copy the saved host into
        // EsSdkSession.
        DebugReceiver.register(app);
        assertEquals("http://localhost:9000", EsSdkSession.getInstance().getApiHost());

        L.DEBUG = true;
        try {
            // The word "clear" is not saved as a host; it resets the stored host to empty.
            send(".ACTION_CHANGE_API_HOST", "host", "clear");
        } finally {
            L.DEBUG = false;
        }
        assertEquals("", ApiHostConfig.getInstance().getHost());
    }

    @Test
    public void testProtocolIsHandledOnlyInDebug() {
        String data = Base64.encodeToString("{\"action\":\"open\"}".getBytes(), Base64.URL_SAFE);
        // HANDLED is shared static state, so it is emptied before the first send.
        ProtocolHandler.HANDLED.clear();
        send(".ACTION_TEST_PROTOCOL", "data", data);
        assertTrue(ProtocolHandler.HANDLED.isEmpty());
        L.DEBUG = true;
        try {
            send(".ACTION_TEST_PROTOCOL", "data", data);
        } finally {
            L.DEBUG = false;
        }
        assertEquals("open", ProtocolHandler.HANDLED.get(0).optString("action"));
    }
}
