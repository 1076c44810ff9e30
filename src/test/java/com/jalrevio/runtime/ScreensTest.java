/*
 * Opens each runtime screen under Robolectric and checks what it shows and what it asks
 * EsSdkEngine to start, as read from the engine's getStarted list. Starts come after background
 * work, so awaitStart polls until the first one appears. The list belongs to a shared engine
 * instance and is cleared before each test. The proxy test also sets EsSdkSession's starting flag
 * and steps the main looper by fixed amounts to follow the screen's timed wait.
 */
package com.jalrevio.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.jalrevio.runtime.activity.EsNetErrorActivity;
import com.jalrevio.runtime.activity.EsThirdActivityStartAndOfflineLocal;
import com.jalrevio.runtime.activity.GitvNoAuthActivity;
import com.jalrevio.runtime.activity.RuntimeProxyActivity;
import com.jalrevio.runtime.activity.ZeroPageActivity;
import com.jalrevio.runtime.views.cover.LoadingCoverView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import dradelor.sdk.core.EsData;
import dradelor.sdk.core.EsSdkEngine;
import dradelor.sdk.core.internal.EsSdkSession;
import dradelor.sdk.support.args.EsMap;
import fun.yecao.helper.R;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Before
    public void clearStarts() {
        EsSdkEngine.getInstance().getStarted().clear();
    }

    /**
     * Returns the first recorded start, failing with "timed out" if none arrives.
     */
    private EsData awaitStart() {
        TestSupport.await(() -> !EsSdkEngine.getInstance().getStarted().isEmpty());
        return EsSdkEngine.getInstance().getStarted().get(0);
    }

    @Test
    public void zeroPageStartsTheHomePageOnline() {
        ZeroPageActivity activity = Robolectric.buildActivity(ZeroPageActivity.class).setup().get();
        // While the start is pending, the first child of the content view is expected to be a
        // LoadingCoverView.
        assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof LoadingCoverView);
        EsData data = awaitStart();
        assertEquals("es.jalrevio.runtime", data.getAppPackage());
        assertTrue(data.isHomePage());
        // Online, no download URL is set, unlike in the offline test below.
        assertNull(data.getAppDownloadUrl());
        // The "from" map records referer 1, this app's package and the launching activity's simple
        // name.
        EsMap from = data.getExp().getMap("from");
        assertEquals(1, from.get("es_referer"));
        assertEquals("fun.yecao.helper", from.get("es_refererex1"));
        assertEquals("ZeroPageActivity", from.get("es_refererex2"));
    }

    @Test
    public void zeroPageUsesTheOfflinePackageWithoutNetwork() {
        Context app = RuntimeEnvironment.getApplication();
        // Null active network info means there is no connection. The start is then expected to
        // point at the rpk bundled in assets, still as the home page.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(ZeroPageActivity.class).setup();
        EsData data = awaitStart();
        assertEquals("assets://es.jalrevio.runtime-0.0.1.rpk", data.getAppDownloadUrl());
        assertTrue(data.isHomePage());
    }

    @Test
    public void thirdActivityStartsItsPackageAndClosesWhenCovered() {
        ActivityController<EsThirdActivityStartAndOfflineLocal> controller =
                Robolectric.buildActivity(EsThirdActivityStartAndOfflineLocal.class).setup();
        EsData data = awaitStart();
        assertEquals("es.com.wildgrass", data.getAppPackage());
        assertEquals("EsThirdActivity", data.getExp().getMap("from").get("es_refererex2"));
        // Pausing, as when another screen covers it, is expected to finish the activity.
        controller.pause();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void netErrorShowsTheGivenMessageOrTheDefault() {
        // The msg extra replaces the default text; without it, R.string.net_error is shown.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EsNetErrorActivity.class).putExtra("msg", "no route");
        TextView given = Robolectric.buildActivity(EsNetErrorActivity.class, intent).setup().get().findViewById(R.id.tv_net_error_msg);
        assertEquals("no route", given.getText().toString());
        TextView plain = Robolectric.buildActivity(EsNetErrorActivity.class).setup().get().findViewById(R.id.tv_net_error_msg);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.net_error), plain.getText().toString());
    }

    @Test
    public void noAuthShowsItsNotice() {
        GitvNoAuthActivity activity = Robolectric.buildActivity(GitvNoAuthActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The notice is the first child of the first view placed in the content.
        TextView notice = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(activity.getString(R.string.no_auth), notice.getText().toString());
    }

    @Test
    public void proxyWaitsWhileTheSdkStartsAndStopsWhenCovered() {
        // The starting flag belongs to a shared session instance, so the finally clears it for
        // later tests.
        EsSdkSession.getInstance().setStarting(true);
        try {
            ActivityController<RuntimeProxyActivity> waited = Robolectric.buildActivity(RuntimeProxyActivity.class).create();
            // At 0.5 s the screen is still waiting; after 2 s more, 2.5 s in all, it has finished.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertFalse(waited.get().isFinishing());
            // The wait runs out after about 2.1 s and the screen ends.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
            assertTrue(waited.get().isFinishing());

            ActivityController<RuntimeProxyActivity> controller = Robolectric.buildActivity(RuntimeProxyActivity.class).create();
            // Covering the screen while it waits must end it at once, with nothing left due on the
            // main looper at that moment.
            controller.start().resume().pause();
            assertTrue(controller.get().isFinishing());
            assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        } finally {
            EsSdkSession.getInstance().setStarting(false);
        }
    }
}
