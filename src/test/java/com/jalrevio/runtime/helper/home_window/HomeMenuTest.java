/*
 * Covers the home-key menu. HomeMenuModule lists installed apps and keeps the chosen entry app and
 * menu type. AppTopManager merges apps pinned locally and on a USB drive into one newest-first
 * list. HomeKeyboardService reacts to a home-key broadcast by showing the HomePopManager dialog,
 * whose TvRecyclerView answers DPAD, MENU and BACK keys. App lists come back as JSON strings and
 * are decoded with Gson into AppModel lists.
 */
package com.jalrevio.runtime.helper.home_window;

import static com.jalrevio.runtime.TestSupport.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrevio.runtime.TestSupport;
import com.jalrevio.runtime.debug.ApiHostConfig;
import com.jalrevio.runtime.helper.home_window.module.HomeMenuModule;
import com.jalrevio.runtime.helper.virtual.AppModel;
import com.jalrevio.runtime.helper.virtual.AppTopManager;
import com.jalrevio.runtime.helper.virtual.VApkManager;
import com.jalrevio.runtime.utils.HomeSettings;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import dradelor.sdk.core.internal.ModuleRegistry;
import dradelor.sdk.support.EsPromise;
import fun.yecao.helper.R;
import vendor.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Decodes a promise result, which the module resolves as a JSON string, into AppModel objects.
     */
    private List<AppModel> apps(Object json) {
        return new Gson().fromJson((String) json, new TypeToken<List<AppModel>>() {}.getType());
    }

    @Test
    public void moduleListsAppsAndKeepsItsSettings() throws Exception {
        TestSupport.installLaunchable(app, "com.example.video", "Video", null);
        HomeMenuModule module = (HomeMenuModule) ModuleRegistry.getInstance().getModule(HomeMenuModule.class.getName());
        // Loading the module also starts the keyboard service, checked here by the component's
        // class name.
        assertTrue(shadowOf(app).getNextStartedService().getComponent().getClassName().endsWith("HomeKeyboardService"));
        EsPromise all = new EsPromise();
        module.getAllApps(all);
        List<AppModel> list = apps(result(all));
        // With nothing pinned, the helper itself is pinned first.
        assertEquals(app.getPackageName(), list.get(0).getPackageName());
        assertTrue(list.stream().anyMatch(a -> a.getPackageName().equals("com.example.video")));

        // Each save is read back through its matching getter, which must resolve the same value.
        module.saveHomeEnterApp("com.example.video");
        EsPromise enter = new EsPromise();
        module.getHomeEnterApp(enter);
        assertEquals("com.example.video", result(enter));
        module.saveHomeMenuType(2);
        EsPromise type = new EsPromise();
        module.getHomeMenuType(type);
        assertEquals(2, result(type));
    }

    @Test
    public void newestPinComesFirstForLocalAndUsbApps() throws Exception {
        TestSupport.installLaunchable(app, "com.example.a", "A", null);
        TestSupport.installLaunchable(app, "com.example.b", "B", null);
        File usb = TestSupport.plugUsb(app);
        // A VendorServer with unlimited quota serves as the API host, so VApkManager can init and
        // install.
        VendorServer server = new VendorServer(0, Long.MAX_VALUE);
        ApiHostConfig.getInstance().setHost(server.getHost());
        VApkManager.INSTANCE.init(app, "dev1");
        File apk = TestSupport.buildApk(new File(app.getCacheDir(), "apks"), "com.example.usb", 1, "Usb");
        // Installing with type 2 makes com.example.usb a USB app, and that type is read back from
        // the merged list below.
        VApkManager.INSTANCE.install(apk.getPath(), null, 2);

        AppTopManager.INSTANCE.saveTopApp(new AppModel("com.example.a", "1.0", 0, "A", 1));
        // Short sleeps keep the three pin times distinct, so the newest-first order is
        // deterministic.
        Thread.sleep(5);
        AppTopManager.INSTANCE.saveTopApp(new AppModel("com.example.usb", "1.1", 1, "Usb", 2));
        // The USB pin is written to top.json on the drive asynchronously; waiting for the file
        // keeps the saves in order.
        TestSupport.await(() -> new File(usb, "yecao/top.json").exists());
        Thread.sleep(5);
        AppTopManager.INSTANCE.saveTopApp(new AppModel("com.example.b", "1.0", 0, "B", 1));

        // The expected order is b, usb, a: pins from both stores are sorted by recency, and the
        // USB entry keeps its type 2.
        List<AppModel> list = AppTopManager.INSTANCE.getAllTopApps(null, app);
        assertEquals("com.example.b", list.get(0).getPackageName());
        assertEquals("com.example.usb", list.get(1).getPackageName());
        assertEquals(2, list.get(1).getType());
        assertEquals("com.example.a", list.get(2).getPackageName());
        server.stop();
    }

    @Test
    public void homeKeyShowsTheMenuThatExpandsPinsAndCloses() throws Exception {
        TestSupport.installLaunchable(app, "com.example.video", "Video", null);
        Robolectric.buildService(HomeKeyboardService.class).create();
        // A close-system-dialogs broadcast with reason homekey makes the service show the popup.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        TestSupport.await(() -> HomePopManager.Holder.manager.isShowing());
        // The keyboard view is the first child of the dialog's container.
        HomeKeyboardView view = (HomeKeyboardView) ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.container)).getChildAt(0);
        TvRecyclerView list = view.findViewById(R.id.tv_recyclerview);
        TestSupport.await(() -> list.getChildCount() >= 2);
        // The first row holds focus, so the first DPAD key moves on the list.
        TestSupport.await(() -> list.getFocusedChild() == list.getChildAt(0));

        // The first DPAD key collapses the top area, which is checked by topFL turning GONE.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        TestSupport.await(() -> view.findViewById(R.id.topFL).getVisibility() == View.GONE);

        list.setSelection(1);
        String second = ((android.widget.TextView) list.getChildAt(1).findViewById(R.id.tv_name)).getText().toString();
        // MENU pins the selected row, and the newest local pin becomes the first entry of the
        // stored list, so its name must match the second row's name.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        List<AppModel> pinned = new Gson().fromJson(HomeSettings.getLocalTopApps(), new TypeToken<List<AppModel>>() {}.getType());
        assertEquals(second, pinned.get(0).getAppName());

        // BACK closes the popup and empties the adapter.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(HomePopManager.Holder.manager.isShowing());
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
