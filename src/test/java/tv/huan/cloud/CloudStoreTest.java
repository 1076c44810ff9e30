/*
 * Robolectric tests of the cloud backup and restore path for package com.example.cloudgame on
 * device "dev1", run against a local VendorServer. Each test begins with start(): it makes a new
 * server with a quota, points ApiHostConfig at that server's host, initialises VApkManager and
 * builds a test APK, and tearDown stops the server. The assertions read what the server recorded:
 * request paths in requests, stored bytes by cloud key in files, and JSON reports in reports. The
 * asynchronous uploads are awaited through TestSupport.await, or given a short sleep when the
 * check is that nothing more arrives.
 */
package tv.huan.cloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.jalrevio.runtime.TestSupport;
import com.jalrevio.runtime.debug.ApiHostConfig;
import com.jalrevio.runtime.helper.virtual.AppModel;
import com.jalrevio.runtime.helper.virtual.AppTopManager;
import com.jalrevio.runtime.helper.virtual.VApkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.List;

import tv.huan.cloud.impl.VControlUtils;
import tv.huan.cloud.impl.VPathUtils;
import tv.huan.cloud.manager.CloudManager;
import tv.huan.cloud.manager.UploadManager;
import tv.huan.cloud.utils.PackageUtils;
import vendor.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class CloudStoreTest {
    private static final String PKG = "com.example.cloudgame";
    private final Application app = RuntimeEnvironment.getApplication();
    private VendorServer server;
    private File apk;
    private String apkKey;

    private void start(long quota) throws Exception {
        server = new VendorServer(0, quota);
        ApiHostConfig.getInstance().setHost(server.getHost());
        assertTrue(VApkManager.INSTANCE.init(app, "dev1"));
        apk = TestSupport.buildApk(new File(app.getCacheDir(), "apks"), PKG, 5, "Cloud Game");
        // The cloud key the APK is expected under is "upload_apks/apks/" + package + "-" + the
        // file's md5 + ".apk", so a changed APK gets a new key.
        apkKey = "upload_apks/apks/" + PKG + "-" + PackageUtils.getFileMd5(apk.getPath()) + ".apk";
    }

    @Before
    public void setUp() throws Exception {
        // Long.MAX_VALUE is passed so that the quota is never the reason an upload fails in the
        // ordinary tests.
        start(Long.MAX_VALUE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Counts the requests to the upload-id path, which the tests use as the number of uploads that
     * were begun.
     */
    private long uploadIds() {
        return server.requests.stream().filter("/api/file/upload/id"::equals).count();
    }

    @Test
    public void apkBacksUpOnceAndComesBackWithItsData() throws Exception {
        // Installing under type 3 backs the APK up in the background, so the test waits for its
        // key before it compares the stored bytes with the file.
        assertTrue(VApkManager.INSTANCE.install(apk.getPath(), null, 3).isSuccess);
        TestSupport.await(() -> server.files.containsKey(apkKey));
        assertArrayEquals(Files.readAllBytes(apk.toPath()), server.files.get(apkKey));
        assertTrue(server.files.containsKey("dev1/cache.json"));

        long before = uploadIds();
        CloudManager.INSTANCE.uploadApk(apk.getPath(), PKG, "dev1");
        // Two existence probes are expected: one from the install and one from this second upload
        // of the same file. The 200 ms sleep lets any upload that would follow the second probe
        // reach the server before the upload-id count is compared.
        TestSupport.await(() -> server.requests.stream().filter("/api/file/exist"::equals).count() == 2);
        Thread.sleep(200);
        assertEquals(before, uploadIds());

        File data = new File(VPathUtils.getAppDataDir(PKG), "shared_prefs/save.xml");
        data.getParentFile().mkdirs();
        Files.write(data.toPath(), "level=7".getBytes());
        // A large data zip: its download follows the probe of the same file.
        byte[] large = new byte[12 << 20];
        // The fixed seed makes the 12 MiB (12,582,912 bytes) reproducible, and random bytes barely
        // compress, so the zip stays large.
        new java.util.Random(3).nextBytes(large);
        File largeFile = new File(VPathUtils.getAppDataDir(PKG), "files/large.bin");
        largeFile.getParentFile().mkdirs();
        Files.write(largeFile.toPath(), large);
        // Clearing type 3 must first upload the data zip under "dev1/datas/<package>.zip", then
        // remove both the local data and the APK.
        assertTrue(VApkManager.INSTANCE.clearTypeData(3, true));
        assertTrue(server.files.containsKey("dev1/datas/" + PKG + ".zip"));
        assertFalse(data.exists());
        assertFalse(VControlUtils.getApkFile(PKG).exists());

        // Opening the app must bring back the APK, the small prefs file and the large file from
        // the cloud byte for byte, and then report an open action for the package.
        assertTrue(VApkManager.INSTANCE.openApp(PKG, 3, null));
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(VControlUtils.getApkFile(PKG).toPath()));
        assertEquals("level=7", new String(Files.readAllBytes(data.toPath())));
        assertArrayEquals(large, Files.readAllBytes(largeFile.toPath()));
        TestSupport.await(() -> server.reports.stream().anyMatch(r -> PKG.equals(r.get("targetAppPkg").getAsString())
                && r.get("operationType").getAsInt() == VirtualControl.ACTION_OPEN));
    }

    @Test
    public void cacheJsonAndPinsComeBackFromTheCloudAndUninstallDeletesTheData() throws Exception {
        VApkManager.INSTANCE.install(apk.getPath(), null, 3);
        // With the local cache JSON deleted, the install list after init can only come from the
        // cache.json copy uploaded at install.
        VControlUtils.getCacheJsonFile(3).delete();
        assertTrue(VApkManager.INSTANCE.init(app, "dev1"));
        assertEquals(PKG, VApkManager.INSTANCE.getInstallApps(3).get(0).getPackageName());

        // The user id stored under home_settings is set to "dev1" before pinning, and the pin file
        // is then expected at "dev1/top.json" on the server.
        app.getSharedPreferences("home_settings", Context.MODE_PRIVATE).edit().putString("cloud_user_id", "dev1").commit();
        AppTopManager.INSTANCE.saveTopApp(new AppModel(PKG, "1.5", 5, "Cloud Game", 3));
        TestSupport.await(() -> server.files.containsKey("dev1/top.json"));
        // Deleting the local type-3 top.json forces getAllTopApps to take the pin from the cloud
        // copy.
        new File(VControlUtils.VIRTUAL_CACHE_JSON_PATH, "3/top.json").delete();
        List<AppModel> apps = AppTopManager.INSTANCE.getAllTopApps(null, app);
        AppModel cloud = apps.stream().filter(a -> a.getType() == 3).findFirst().get();
        assertEquals(PKG, cloud.getPackageName());
        assertTrue(cloud.getTopTime() > 0);

        Files.write(new File(VPathUtils.getAppDataDir(PKG), "save.dat").toPath(), new byte[8]);
        VApkManager.INSTANCE.clearTypeData(3, true);
        assertTrue(server.files.containsKey("dev1/datas/" + PKG + ".zip"));
        assertTrue(VApkManager.INSTANCE.uninstall(PKG, 3));
        // The zip is deleted asynchronously after uninstall, so the check is awaited rather than
        // made at once.
        TestSupport.await(() -> !server.files.containsKey("dev1/datas/" + PKG + ".zip"));
    }

    @Test
    public void refusedPartFailsTheUploadAndMissingFilesFallBackToBak() throws Exception {
        server.stop();
        // The server is restarted with a quota of 16, so the 11 MiB (11,534,336 bytes) upload must
        // be refused, and no ".part" file may be left behind in the cache JSON folder.
        start(16);
        File big = new File(app.getCacheDir(), "big.bin");
        Files.write(big.toPath(), new byte[11 << 20]);
        assertFalse(UploadManager.INSTANCE.syncUpload(big.getPath(), "dev1", 2, "big.bin", null));
        assertEquals(0, new File(VControlUtils.VIRTUAL_CACHE_JSON_PATH).list((dir, name) -> name.endsWith(".part")).length);
        // A refused data upload keeps the data.
        File data = new File(VPathUtils.getAppDataDir(PKG), "save.dat");
        data.getParentFile().mkdirs();
        Files.write(data.toPath(), new byte[8]);
        CloudManager.INSTANCE.syncUploadUserData(data.getParent(), PKG, "dev1", false);
        assertTrue(data.exists());

        File small = new File(app.getCacheDir(), "cache.json.bak");
        Files.write(small.toPath(), "{}".getBytes());
        assertTrue(UploadManager.INSTANCE.syncUpload(small.getPath(), "dev1", 2, "cache.json.bak", null));
        assertFalse(Files.getPosixFilePermissions(small.toPath()).contains(PosixFilePermission.OTHERS_WRITE));
        File got = new File(app.getCacheDir(), "got.json");
        // Only cache.json.bak was uploaded in this test, so reading "{}" from the cache.json path
        // shows that the download returned the .bak copy.
        assertTrue(UploadManager.INSTANCE.download(UploadManager.CLOUD_PATH + "dev1/cache.json", got.getPath()));
        assertEquals("{}", new String(Files.readAllBytes(got.toPath())));

        // A path whose md5 can't be read (a folder) reports failure instead of crashing.
        long before = server.requests.size();
        CloudManager.INSTANCE.uploadApk(app.getCacheDir().getPath(), PKG, "dev1");
        Thread.sleep(300);
        // An unchanged request count after 300 ms shows that the upload stopped before any request
        // reached the server.
        assertEquals(before, server.requests.size());
    }
}
