/*
 * Static helpers shared by the tests. await is the core: it steps the Robolectric main looper in
 * simulated time while giving real background threads a moment to run, and result builds on it to
 * read an EsPromise. The other helpers prepare inputs: an APK built with aapt, a zip of text
 * entries, two mounted storage volumes, and a launchable package in the shadow package manager.
 */
package com.jalrevio.runtime;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;

import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import dradelor.sdk.support.EsPromise;

/** Waits for work that the app hands to background threads and then posts to the main thread. */
public final class TestSupport {
    /**
     * Each of at most 500 rounds runs 50 ms of main-looper time and sleeps 10 ms of real time, so
     * the wait covers up to 25 s of looper time. A condition that is already true skips the loop
     * entirely.
     */
    public static void await(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs whatever the last round made due, and the condition is checked once
        // more before failing.
        shadowOf(Looper.getMainLooper()).idle();
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** The one value the promise was resolved with, once it has been. */
    public static Object result(EsPromise promise) {
        // Only the count at this moment is checked, so exactly one resolution must have arrived by
        // then.
        await(() -> !promise.getResults().isEmpty());
        if (promise.getResults().size() != 1) {
            throw new AssertionError("resolved more than once: " + promise.getResults());
        }
        return promise.getResults().get(0);
    }

    /** Builds a small APK with Debian's aapt: a manifest with package, version and label. */
    public static File buildApk(File dir, String pkg, int versionCode, String label) throws Exception {
        // The manifest goes in a folder named after the package. versionName is "1." plus the
        // code, so code 3 gives "1.3".
        File manifest = new File(dir, pkg + "/AndroidManifest.xml");
        manifest.getParentFile().mkdirs();
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                + pkg + "\" android:versionCode=\"" + versionCode + "\" android:versionName=\"1." + versionCode
                + "\"><application android:label=\"" + label + "\"/></manifest>").getBytes(StandardCharsets.UTF_8));
        File apk = new File(dir, pkg + ".apk");
        // This needs aapt on the PATH and the framework resources at that fixed path. -f
        // overwrites an older APK, and inheritIO sends aapt's output to the test log. A nonzero
        // exit becomes an IOException.
        Process p = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
                "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IOException("aapt failed");
        }
        return apk;
    }

    /** Writes a zip of the given entries (name, then content, in turn). */
    public static File zip(File file, String... entries) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            // Entries come in name/content pairs, so an odd count makes entries[i + 1] throw.
            // Content is written as UTF-8, so "fine" is 4 bytes. Closing the stream finishes the
            // zip.
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    /** Mounts an internal volume and a removable one (the USB drive) whose root is returned. */
    public static File plugUsb(Application app) {
        StorageManager sm = (StorageManager) app.getSystemService(Context.STORAGE_SERVICE);
        // Resetting first leaves exactly these two volumes in the list.
        shadowOf(sm).resetStorageVolumeList();
        // Both roots live under the cache folder. Both are mounted for user 0; internal is marked
        // emulated and usb removable.
        File internal = new File(app.getCacheDir(), "storage/emulated/0");
        File usb = new File(app.getCacheDir(), "usb");
        internal.mkdirs();
        usb.mkdirs();
        shadowOf(sm).addStorageVolume(new StorageVolumeBuilder("internal", internal, "Internal",
                UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).setIsEmulated(true).build());
        shadowOf(sm).addStorageVolume(new StorageVolumeBuilder("usb", usb, "USB",
                UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).setIsRemovable(true).build());
        return usb;
    }

    /** Installs a package with a launcher activity (and its APK, when given). */
    public static void installLaunchable(Application app, String pkg, String label, File apk) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.versionName = "1.0";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.nonLocalizedLabel = label;
        // With no APK given, sourceDir stays null.
        pi.applicationInfo.sourceDir = apk == null ? null : apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(pi);
        // A solid green icon, so that icon lookups for the package return a drawable.
        shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(Color.GREEN));
        // The activity pkg + ".Main", with a MAIN/LAUNCHER filter, makes the package appear in
        // launcher queries.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }
}
