/*
 * Exercises apps installed onto a USB drive through VApkManager. Each test starts a VendorServer
 * as the API host, plugs in a USB drive, initialises VApkManager for a device id and builds a game
 * apk on the drive; most tests then install it with type 2. The tests cover the
 * VirtualAppsActivity list with open, refresh and uninstall, and restoring backed-up app data on
 * open. They also cover rebuilding a corrupt local cache from the drive, UsbAppLaunchActivity
 * opening or refusing a package, and AppActivity scanning the drive, installing from it and
 * handling the cloud user login. Opens are observed through VirtualControl.getHolder().opened and
 * server.reports.
 */
package com.jalrevio.runtime.helper.virtual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrevio.runtime.TestSupport;
import com.jalrevio.runtime.debug.ApiHostConfig;
import com.jalrevio.runtime.helper.virtual.ui.AppActivity;
import com.jalrevio.runtime.helper.virtual.ui.UsbAppLaunchActivity;
import com.jalrevio.runtime.utils.HomeSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import fun.yecao.helper.R;
import tv.huan.cloud.VirtualControl;
import tv.huan.cloud.impl.VControlUtils;
import tv.huan.cloud.impl.VPathUtils;
import vendor.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class VirtualAppsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private VendorServer server;
    /**
     * Root of the drive plugged in by setUp.
     */
    private File usb;
    /**
     * The game apk that setUp builds in the drive's games folder.
     */
    private File apk;

    @Before
    public void setUp() throws Exception {
        server = new VendorServer(0, Long.MAX_VALUE);
        ApiHostConfig.getInstance().setHost(server.getHost());
        usb = TestSupport.plugUsb(app);
        assertTrue(VApkManager.INSTANCE.init(app, "dev1"));
        apk = TestSupport.buildApk(new File(usb, "games"), "com.example.game", 2, "Game");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waits until the list has a child at the given position, then returns that row view.
     */
    private static View item(RecyclerView list, int position) {
        TestSupport.await(() -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    @Test
    public void listOpenAndUninstallUsbApps() throws Exception {
        assertTrue(VApkManager.INSTANCE.install(apk.getPath(), null, 2).isSuccess);
        // Install copies the apk into the drive's apks folder, named after its package.
        assertTrue(new File(usb, "acmetv/apks/com.example.game.apk").exists());
        ActivityController<VirtualAppsActivity> controller = Robolectric.buildActivity(VirtualAppsActivity.class).setup();
        VirtualAppsActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.tv_recyclerview);
        item(list, 0);
        // Reloading replaces the rows already shown.
        activity.findViewById(R.id.btn_refresh).performClick();
        Thread.sleep(300);
        TestSupport.await(() -> true);
        assertEquals(1, list.getChildCount());

        item(list, 0).performClick();
        TestSupport.await(() -> VirtualControl.getHolder().opened.contains("com.example.game"));
        TestSupport.await(() -> server.reports.stream().anyMatch(r -> r.toString().contains("com.example.game")));
        // The open time is kept in the store, so a refresh still sorts by it.
        assertTrue(VApkManager.INSTANCE.getInstallApps(2).get(0).getOpenTime() > 0);

        TestSupport.await(() -> ((com.owen.tvrecyclerview.widget.TvRecyclerView) list).getSelectedPosition() == 0);
        // MENU on the selected row opens the menu dialog that holds the uninstall button.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.btn_uninstall).performClick();
        TestSupport.await(() -> VApkManager.INSTANCE.getInstallApps(2).isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_empty).getVisibility());
        // Uninstall removes the copy on the drive as well as the list entry.
        assertFalse(new File(usb, "acmetv/apks/com.example.game.apk").exists());
    }

    @Test
    public void usbBackupReplacesTheEarlierCopy() throws Exception {
        assertTrue(VApkManager.INSTANCE.install(apk.getPath(), null, 2).isSuccess);
        File save = new File(VPathUtils.getAppDataDir("com.example.game"), "files/save.dat");
        // Each round writes a new save, clears type-2 data with the flag set, then opens the app,
        // which must restore that round's value; round two reading 2 shows the later backup
        // replaced the earlier one.
        for (String level : new String[]{"1", "2"}) {
            save.getParentFile().mkdirs();
            Files.write(save.toPath(), level.getBytes());
            assertTrue(VApkManager.INSTANCE.clearTypeData(2, true));
            assertTrue(VApkManager.INSTANCE.openApp("com.example.game", 2, null));
            assertEquals(level, new String(Files.readAllBytes(save.toPath())));
        }
    }

    @Test
    public void aCorruptLocalCacheComesBackFromTheUsbDrive() throws Exception {
        assertTrue(VApkManager.INSTANCE.install(apk.getPath(), null, 2).isSuccess);
        // Truncated JSON corrupts the local cache, so init must rebuild the list from the drive.
        Files.write(VControlUtils.getCacheJsonFile(2).toPath(), "{\"apps\":".getBytes());
        assertTrue(VApkManager.INSTANCE.init(app, "dev1"));
        assertEquals("com.example.game", VApkManager.INSTANCE.getInstallApps(2).get(0).getPackageName());
    }

    @Test
    public void noAppsShowsTheEmptyView() {
        VirtualAppsActivity activity = Robolectric.buildActivity(VirtualAppsActivity.class).setup().get();
        TestSupport.await(() -> activity.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void usbLaunchOpensAnAppItFindsAndRefusesOneItDoesNot() throws Exception {
        VApkManager.INSTANCE.install(apk.getPath(), null, 2);
        // launchUsbApp only starts the activity; the test builds the activity from the started
        // intent so its launch logic runs.
        UsbAppLaunchActivity.Companion.launchUsbApp(app, new AppModel("com.example.game", "1.2", 2, "Game", 2));
        Intent launch = shadowOf(app).getNextStartedActivity();
        UsbAppLaunchActivity found = Robolectric.buildActivity(UsbAppLaunchActivity.class, launch).setup().get();
        TestSupport.await(found::isFinishing);
        assertTrue(VirtualControl.getHolder().opened.contains("com.example.game"));

        // For a package that was never installed, the activity finishes without opening it and
        // shows a toast naming the app.
        Intent missing = new Intent(app, UsbAppLaunchActivity.class)
                .putExtra("appInfo", new AppModel("com.example.none", "1", 1, "None", 2));
        UsbAppLaunchActivity refused = Robolectric.buildActivity(UsbAppLaunchActivity.class, missing).setup().get();
        TestSupport.await(refused::isFinishing);
        assertFalse(VirtualControl.getHolder().opened.contains("com.example.none"));
        assertEquals("应用 None 无法找到", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appActivityScansTheDriveAndInstallsAsUsbApp() throws Exception {
        // A non-apk file on the drive must not appear in the scan results, which hold only the
        // game apk.
        Files.write(new File(usb, "notes.txt").toPath(), new byte[3]);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        activity.findViewById(R.id.scanBtn).performClick();
        item(activity.findViewById(R.id.disk_recyclerview), 0).performClick();
        RecyclerView files = activity.findViewById(R.id.tv_recyclerview);
        TestSupport.await(() -> files.getAdapter().getItemCount() == 1);
        item(files, 0).performClick();
        TestSupport.await(() -> "安装成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("com.example.game", VApkManager.INSTANCE.getInstallApps(2).get(0).getPackageName());
        // Cancel in the uninstall prompt closes only the prompt.
        TestSupport.await(() -> ((com.owen.tvrecyclerview.widget.TvRecyclerView) files).getSelectedPosition() == 0);
        // MENU on the selected file opens an uninstall prompt, and its negative button must close
        // only the prompt.
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());

        TextView user = activity.findViewById(R.id.tv_user);
        activity.findViewById(R.id.btnLogin).performClick();
        AlertDialog login = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.et_user)).setText(" user7 ");
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> user.getText().toString().endsWith("user7"));
        assertEquals("user7", HomeSettings.getCloudUserId());
        activity.findViewById(R.id.btnLogout).performClick();
        // After logout the label ends right after its colon and newline, and the stored id is
        // empty.
        TestSupport.await(() -> user.getText().toString().endsWith("：\n"));
        assertEquals("", HomeSettings.getCloudUserId());
    }
}
