/*
 * Tests the user policy dialog, the second-floor container and the voice wave view. Each test
 * starts a VendorServer, points ApiHostConfig at it and registers itself on the default EventBus,
 * so every PolicyEvent type lands in events in arrival order; tearDown undoes both steps. Policy
 * tests put JSON configs in server.policies and ask UserPolicyActivity.requestPolicy for a
 * package. They then open the activity it starts and check its views and the posted events. The
 * second-floor test preloads a JS view into a host activity and follows EsProxy events while an
 * SFContainer shows, is dismissed, and closes along with its host.
 */
package com.jalrevio.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrevio.runtime.activity.UserPolicyActivity;
import com.jalrevio.runtime.activity.UserPolicyDetailActivity;
import com.jalrevio.runtime.activity.ZeroPageActivity;
import com.jalrevio.runtime.debug.ApiHostConfig;
import com.jalrevio.runtime.helper.sf.JsViewHelper;
import com.jalrevio.runtime.helper.sf.SFContainer;
import com.jalrevio.runtime.interceptors.PolicyEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import dradelor.sdk.core.internal.ModuleRegistry;
import dradelor.sdk.core.jsview.c;
import dradelor.sdk.support.core.EsProxy;
import dradelor.sdk.support.voice.wave.ESVoiceWaveView;
import dradelor.sdk.support.voice.wave.ESVoiceWaveViewComponent;
import fun.yecao.helper.R;
import vendor.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class PolicyAndSecondFloorTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A copy-on-write list, because the subscriber may be called on whichever thread posts while
     * the test thread reads.
     */
    private final List<PolicyEvent.Type> events = new CopyOnWriteArrayList<>();
    private VendorServer server;

    @Subscribe
    public void onPolicy(PolicyEvent event) {
        events.add(event.getType());
    }

    @Before
    public void setUp() throws Exception {
        server = new VendorServer(0, Long.MAX_VALUE);
        ApiHostConfig.getInstance().setHost(server.getHost());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    /**
     * requestPolicy loads the config before starting the activity, so the test waits for a
     * recorded start. It then builds the activity from that very intent, keeping its extras.
     */
    private UserPolicyActivity requestAndOpen(String pkg) {
        UserPolicyActivity.requestPolicy(app, pkg);
        TestSupport.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(UserPolicyActivity.class, intent).setup().get();
    }

    @Test
    public void policyShowsTheConfigAndPostsTheChoice() {
        server.policies.put("es.demo", new JsonParser().parse("{\"title\":\"Demo terms\",\"message\":\"Please agree\","
                + "\"privacyAgreement\":{\"name\":\"Privacy\",\"url\":\"http://localhost/p\"},"
                + "\"userAgreement\":{\"name\":\"User\",\"url\":\"http://localhost/u\"}}").getAsJsonObject());
        UserPolicyActivity activity = requestAndOpen("es.demo");
        assertEquals("Demo terms", ((TextView) activity.findViewById(R.id.dradelor_dialog_title)).getText().toString());
        assertEquals("Please agree", ((TextView) activity.findViewById(R.id.dradelor_dialog_desc)).getText().toString());
        // The agreement name is expected wrapped in 《 》 brackets.
        assertEquals("《Privacy》", ((TextView) activity.findViewById(R.id.dradelor_dialog_policy1)).getText().toString());

        // The second link must open the detail screen with the user agreement's URL, not the
        // privacy one.
        activity.findViewById(R.id.dradelor_dialog_policy2).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserPolicyDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("http://localhost/u", detail.getStringExtra("url"));

        activity.findViewById(R.id.dradelor_dialog_ok).performClick();
        assertEquals(PolicyEvent.Type.AGREED, events.get(0));
        // A fresh request opens a new dialog, so its cancel is the second event in the list.
        UserPolicyActivity again = requestAndOpen("es.demo");
        again.findViewById(R.id.dradelor_dialog_cancel).performClick();
        assertEquals(PolicyEvent.Type.CANCELLED, events.get(1));
        assertTrue(again.isFinishing());
    }

    @Test
    public void policyThatCannotBeShownPostsItsFailureAndCloses() {
        // The config has only a title, with no message or agreements, and this is expected to post
        // FAILED and finish the dialog.
        server.policies.put("es.broken", new JsonParser().parse("{\"title\":\"Broken\"}").getAsJsonObject());
        UserPolicyActivity activity = requestAndOpen("es.broken");
        assertEquals(PolicyEvent.Type.FAILED, events.get(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void policyWithoutDataOrServerPostsItsFailure() {
        // No config is stored for es.unknown, so NO_DATA is expected. Once the server is stopped,
        // the same request must post FAILED instead.
        UserPolicyActivity.requestPolicy(app, "es.unknown");
        TestSupport.await(() -> !events.isEmpty());
        assertEquals(PolicyEvent.Type.NO_DATA, events.get(0));
        server.stop();
        UserPolicyActivity.requestPolicy(app, "es.unknown");
        TestSupport.await(() -> events.size() == 2);
        assertEquals(PolicyEvent.Type.FAILED, events.get(1));
    }

    @Test
    public void secondFloorOpensThePreloadedViewAndClosesWithItsHost() {
        ActivityController<ZeroPageActivity> host = Robolectric.buildActivity(ZeroPageActivity.class).setup();
        // Preloading must succeed before a container can show the view.
        JsViewHelper.get().preLoadSlot(host.get(), "es.second.floor", "slot");
        assertTrue(JsViewHelper.get().isLoadSuccess());
        EsProxy.get().events.clear();
        SFContainer floor = new SFContainer(host.get());
        floor.show();
        // Showing moves the preloaded view into the container, and the view keeps the host
        // activity as its context.
        assertSame(host.get(), JsViewHelper.get().getJsView().getContext());
        assertTrue(JsViewHelper.get().getJsView().getParent() != null);
        assertEquals("second_floor_open", EsProxy.get().events.get(0)[0]);
        floor.dismiss();
        // Dismissal completes later, so the test waits before checking the close event.
        TestSupport.await(() -> !floor.isShowing());
        assertEquals("second_floor_close", EsProxy.get().events.get(1)[0]);

        new SFContainer(host.get());
        JsViewHelper.get().preLoadSlot(host.get(), "es.second.floor", "slot");
        SFContainer again = new SFContainer(host.get());
        again.show();
        // Destroying the host must dismiss the showing container, leave the host in c.h().released
        // and send a last second_floor_close.
        host.destroy();
        assertFalse(again.isShowing());
        assertTrue(c.h().released.contains(host.get()));
        assertEquals("second_floor_close", EsProxy.get().events.get(EsProxy.get().events.size() - 1)[0]);
    }

    /**
     * getDeclaredField looks only at the runtime class itself, not its superclasses, so each name
     * read must be declared on the view's own class.
     */
    private static Object field(Object target, String name) throws Exception {
        java.lang.reflect.Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    @Test
    public void voiceWaveViewMovesThroughItsStates() throws Exception {
        ESVoiceWaveView view = ((ESVoiceWaveViewComponent) ModuleRegistry.getInstance()
                .newComponent(ESVoiceWaveViewComponent.class.getName())).createView(app, null);
        // Before idle mode is enabled, a WAVE request is expected to end at END.
        view.setStatus(ESVoiceWaveView.WaveStatus.WAVE);
        assertEquals(ESVoiceWaveView.WaveStatus.END, view.getStatus());
        view.setIdleEnabled(true);
        assertEquals(ESVoiceWaveView.WaveStatus.INIT, view.getStatus());
        // The test expects volume 2 to keep INIT, and volume 9, set after layout gives the view
        // 1920 by 300, to reach WAVE.
        view.setVolume(2);
        assertEquals(ESVoiceWaveView.WaveStatus.INIT, view.getStatus());
        view.layout(0, 0, 1920, 300);
        view.setVolume(9);
        assertEquals(ESVoiceWaveView.WaveStatus.WAVE, view.getStatus());
        // Half a second of main-looper time lets the wave animation step the mesh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Every vertex of the middle row moves on the wave; the top row stays.
        int columns = (int) field(view, "meshColumns");
        float[] rest = (float[]) field(view, "meshX");
        float[] wave = (float[]) field(view, "meshY1");
        for (int col = 0; col <= columns; col++) {
            // The mesh arrays hold x,y pairs row by row, with columns + 1 vertices per row, so a
            // vertex's y sits at (row * (columns + 1) + col) * 2 + 1. With columns 10, row 1 col 0
            // is index 23 and row 0 col 0 is index 1.
            int y = (columns + 1) * 2 + col * 2 + 1;
            assertTrue(!Float.isNaN(wave[y]) && wave[y] != rest[y]);
            // The top row must match exactly, with zero tolerance.
            assertEquals(rest[col * 2 + 1], wave[col * 2 + 1], 0f);
        }
        // LOADING is taken as set, and release then moves the view to END.
        view.setStatus(ESVoiceWaveView.WaveStatus.LOADING);
        assertEquals(ESVoiceWaveView.WaveStatus.LOADING, view.getStatus());
        view.release();
        assertEquals(ESVoiceWaveView.WaveStatus.END, view.getStatus());
    }
}
