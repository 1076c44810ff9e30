/*
 * Drives the xapk install flow under Robolectric. The module unpacks a zipped package, copies its
 * obb under external storage, records the icon in InstallInfo.current and starts InstallActivity
 * with the apk paths. The activity writes those apks into a PackageInstaller session on its
 * installExecutor and posts the outcome as an EVENT_XAPK_INSTALL event through EsProxy. The tests
 * read results from the shared EsProxy.get().events list, so they clear it before the step they
 * check. A second test covers inputs that hold no apk and an apk path that can't be read.
 */
package com.jalrevio.runtime.helper;

import static com.jalrevio.runtime.TestSupport.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.jalrevio.runtime.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import dradelor.sdk.core.internal.ModuleRegistry;
import dradelor.sdk.support.EsPromise;
import dradelor.sdk.support.args.EsMap;
import dradelor.sdk.support.core.EsProxy;
import tv.huan.xapk.InstallActivity;
import tv.huan.xapk.InstallInfo;

@RunWith(RobolectricTestRunner.class)
public class XApkModuleTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private XApkModule module() throws Exception {
        return (XApkModule) ModuleRegistry.getInstance().getModule(XApkModule.class.getName());
    }

    /**
     * Counts install-result events in the shared event list; it shows that unrelated or late
     * package broadcasts add no result.
     */
    private static long installResults() {
        return EsProxy.get().events.stream().filter(e -> "EVENT_XAPK_INSTALL".equals(e[0])).count();
    }

    @Test
    public void installUnpacksOpensTheInstallerAndReportsTheResult() throws Exception {
        // An older xapk's apk is left in the unzip folder; the new one carries an obb.
        File stale = new File(app.getFilesDir(), "game_unzip/old.apk");
        // The stale apk sits in the unzip folder first; the installer later receives exactly two
        // apks, so it is not passed along.
        stale.getParentFile().mkdirs();
        stale.createNewFile();
        // TestSupport.zip takes name and content pairs; the manifest lists the obb under
        // expansions, and the check below finds it at the same relative path under external
        // storage.
        File xapk = TestSupport.zip(new File(app.getFilesDir(), "game.xapk"),
                "base.apk", "base", "config.apk", "config", "Android/obb/com.example.game/main.1.com.example.game.obb", "obb",
                "manifest.json", "{\"package_name\":\"com.example.game\",\"expansions\":[{\"file\":"
                        + "\"Android/obb/com.example.game/main.1.com.example.game.obb\"}]}");
        EsPromise promise = new EsPromise();
        module().install(xapk.getPath(), "file:///icon.png", promise);
        assertEquals(true, result(promise));
        assertEquals("file:///icon.png", InstallInfo.current.getIcon());

        Intent started = shadowOf(app).getNextStartedActivity();
        List<String> apks = started.getStringArrayListExtra("apk_path");
        // The two apks are base and config; the stale one from the unzip folder is not among them.
        assertEquals(2, apks.size());
        File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.example.game/main.1.com.example.game.obb");
        assertEquals("obb", new String(Files.readAllBytes(obb.toPath()), StandardCharsets.UTF_8));
        EsProxy.get().events.clear();
        EsProxy.get().events.clear();
        // setup runs the activity's create path, which queues the session writes on
        // installExecutor; shutting the executor down and waiting up to five seconds makes sure
        // the writes finished before the session is inspected.
        ActivityController<InstallActivity> controller = Robolectric.buildActivity(InstallActivity.class, started).setup();
        java.lang.reflect.Field field = InstallActivity.class.getDeclaredField("installExecutor");
        field.setAccessible(true);
        java.util.concurrent.ExecutorService executor = (java.util.concurrent.ExecutorService) field.get(controller.get());
        executor.shutdown();
        assertTrue(executor.awaitTermination(5, java.util.concurrent.TimeUnit.SECONDS));
        // Robolectric may keep the session in the activity's or the application's installer.
        PackageInstaller installer = controller.get().getPackageManager().getPackageInstaller();
        if (installer.getMySessions().isEmpty()) {
            installer = app.getPackageManager().getPackageInstaller();
        }
        // Marking the session successful makes the shadow installer send the committed
        // PendingIntent, which arrives as the next started activity.
        shadowOf(installer).setSessionSucceeds(installer.getMySessions().get(0).getSessionId());
        // The installer answers through the committed PendingIntent; the status extra is the system's.
        Intent status = shadowOf(app).getNextStartedActivity();
        assertEquals("com.fendavo.common.SESSION_API_PACKAGE_INSTALLED", status.getAction());
        // Another package's install is not this install's result.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, installResults());
        // Handing the status back to the activity with STATUS_SUCCESS finishes it and produces the
        // single result event.
        controller.newIntent(status.putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS));
        assertTrue(controller.get().isFinishing());
        // The package broadcast after the status posts no second result.
        long results = installResults();
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(results, installResults());
        Object[] event = EsProxy.get().events.get(0);
        assertEquals("EVENT_XAPK_INSTALL", event[0]);
        assertEquals(PackageInstaller.STATUS_SUCCESS, ((EsMap) event[1]).get(XApkModule.E_INSTALL_CODE));
        // Once the result is posted, the icon kept for this install is cleared.
        assertEquals(null, InstallInfo.current.getIcon());
    }

    @Test
    public void installRefusesWhatHoldsNoApk() throws Exception {
        EsPromise empty = new EsPromise();
        // An empty path resolves to false.
        module().install("", null, empty);
        assertEquals(false, result(empty));
        // A zip whose only entry is a text file also resolves to false.
        File notXapk = TestSupport.zip(new File(app.getFilesDir(), "text.xapk"), "readme.txt", "no apk");
        EsPromise promise = new EsPromise();
        module().install(notXapk.getPath(), null, promise);
        assertEquals(false, result(promise));

        // An apk that can't be written to the session fails the install and closes the screen.
        EsProxy.get().events.clear();
        Intent missing = new Intent(app, InstallActivity.class).putStringArrayListExtra("apk_path",
                new java.util.ArrayList<>(java.util.Collections.singletonList(new File(app.getFilesDir(), "gone.apk").getPath())));
        // The activity's worker can't open gone.apk, so the failure event arrives asynchronously
        // and the test polls for it.
        InstallActivity activity = Robolectric.buildActivity(InstallActivity.class, missing).setup().get();
        TestSupport.await(() -> !EsProxy.get().events.isEmpty());
        assertEquals(PackageInstaller.STATUS_FAILURE, ((EsMap) EsProxy.get().events.get(0)[1]).get(XApkModule.E_INSTALL_CODE));
        TestSupport.await(activity::isFinishing);
    }
}
