/*
 * Tests InstallApkModule as fetched from ModuleRegistry. Each call takes an EsPromise, and
 * TestSupport.result waits until the promise has been resolved exactly once before its value is
 * checked. APKs come from TestSupport.buildApk and installs from the shadow package manager.
 * Events sent to scripts are read back from EsProxy's events list, which is cleared before use.
 */
package com.jalrevio.runtime.helper;

import static com.jalrevio.runtime.TestSupport.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.jalrevio.runtime.TestSupport;
import com.jalrevio.runtime.helper.install.PackageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;

import dradelor.sdk.core.internal.ModuleRegistry;
import dradelor.sdk.support.EsPromise;
import dradelor.sdk.support.args.EsMap;
import dradelor.sdk.support.core.EsProxy;
import tv.huan.cloud.utils.MD5Utils;

@RunWith(RobolectricTestRunner.class)
public class InstallApkModuleTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Every test goes through the registry, so each one uses the module instance the registry
     * returns.
     */
    private InstallApkModule module() throws Exception {
        return (InstallApkModule) ModuleRegistry.getInstance().getModule(InstallApkModule.class.getName());
    }

    @Test
    public void answersApkInfoInstallStateMd5AndFiles() throws Exception {
        InstallApkModule module = module();
        File apk = TestSupport.buildApk(new File(app.getCacheDir(), "apks"), "com.example.demo", 3, "Demo");

        EsPromise info = new EsPromise();
        module.getApkInfoByPath(apk.getPath(), info);
        EsMap map = (EsMap) result(info);
        assertEquals("com.example.demo", map.get("packageName"));
        // buildApk gives version code 3 the name "1.3".
        assertEquals(3, map.get("versionCode"));
        assertEquals("1.3", map.get("versionName"));

        EsPromise installed = new EsPromise();
        module.isInstall("com.example.demo", installed);
        assertEquals(false, result(installed));
        // After this the shadow package manager lists the package, so the same question must now
        // answer true.
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.example.demo";
        shadowOf(app.getPackageManager()).installPackage(pi);
        EsPromise installedNow = new EsPromise();
        module.isInstall("com.example.demo", installedNow);
        assertEquals(true, result(installedNow));

        EsPromise md5 = new EsPromise();
        module.getMd5(apk.getPath(), md5);
        // The expected MD5 is computed from the same file with MD5Utils.
        assertEquals(MD5Utils.getMD5(new FileInputStream(apk)), result(md5));

        // The "copy" folder does not exist yet, so the copy has to create it.
        File copy = new File(app.getFilesDir(), "copy/demo.apk");
        EsPromise copied = new EsPromise();
        module.copyFileToLocal(apk.getPath(), copy.getPath(), copied);
        assertEquals(true, result(copied));
        assertEquals(apk.length(), copy.length());
        EsPromise deleted = new EsPromise();
        module.deleteFile(copy.getPath(), deleted);
        assertEquals(true, result(deleted));
        EsPromise deletedAgain = new EsPromise();
        // A second delete of the now missing file resolves false.
        module.deleteFile(copy.getPath(), deletedAgain);
        assertEquals(false, result(deletedAgain));
    }

    @Test
    public void everyCallResolvesItsPromise() throws Exception {
        EsPromise version = new EsPromise();
        // An empty package name resolves to -1.
        module().getAppVersionCode("", version);
        assertEquals(-1, result(version));
        EsPromise esInfo = new EsPromise();
        module().getEsInfo(esInfo);
        assertEquals(1, ((EsMap) result(esInfo)).get("version"));
    }

    @Test
    public void packageAddedIsSentToScripts() throws Exception {
        // The module is fetched only for the side effect of setting it up before the broadcast is
        // sent.
        module();
        EsProxy.get().events.clear();
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.demo")));
        // A system ACTION_PACKAGE_ADDED must reach scripts as EVENT_ON_INSTALL with the package
        // from the data URI and result 1.
        shadowOf(Looper.getMainLooper()).idle();
        Object[] event = EsProxy.get().events.get(0);
        assertEquals("EVENT_ON_INSTALL", event[0]);
        assertEquals("com.example.demo", ((EsMap) event[1]).get("pkgName"));
        assertEquals(1, ((EsMap) event[1]).get("result"));
        // The helper's own result may name the package only in an extra.
        app.sendBroadcast(new Intent("tv.huan.tvhelper.intent.action.PACKAGE_ADDED.FAIL").putExtra("packageName", "com.example.demo"));
        shadowOf(Looper.getMainLooper()).idle();
        // The FAIL action must report result 2.
        assertEquals(2, ((EsMap) EsProxy.get().events.get(1)[1]).get("result"));
    }

    @Test
    public void installAndUninstallReachTheSystemInstaller() throws Exception {
        // The APK lives in the files folder. Installing must resolve true and start ACTION_VIEW
        // with the APK MIME type and a content URI, leaving the file not writable by others.
        File apk = TestSupport.buildApk(new File(app.getFilesDir(), "apks"), "com.example.demo", 3, "Demo");
        EsPromise promise = new EsPromise();
        module().installApkByPath("com.example.demo", apk.getPath(), promise);
        assertEquals(true, result(promise));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertFalse(Files.getPosixFilePermissions(apk.toPath()).contains(PosixFilePermission.OTHERS_WRITE));

        // Uninstalling starts ACTION_DELETE with a package: URI.
        module().uninstallApk("com.example.demo");
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.demo", uninstall.getDataString());
    }

    @Test
    public void unzipRefusesAnEntryThatLeavesTheFolder() throws Exception {
        File out = new File(app.getCacheDir(), "out");
        // The output folder lies in the cache folder, so "../evil.txt" would land in the cache
        // folder itself. The whole unzip must return false, and that file must not appear.
        File evil = TestSupport.zip(new File(app.getCacheDir(), "evil.zip"), "ok.txt", "fine", "../evil.txt", "bad");
        assertFalse(PackageUtil.unZip4J(evil.getPath(), out.getPath()));
        assertFalse(new File(app.getCacheDir(), "evil.txt").exists());
        File good = TestSupport.zip(new File(app.getCacheDir(), "good.zip"), "a/ok.txt", "fine");
        assertTrue(PackageUtil.unZip4J(good.getPath(), out.getPath()));
        // "fine" is 4 bytes, and the nested folder "a" must be created for it.
        assertEquals(4, new File(out, "a/ok.txt").length());
    }
}
