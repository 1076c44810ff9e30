package com.jalrevio.runtime;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import dradelor.sdk.support.EsPromise;

/** Waits for work that the app hands to background threads and then posts to the main thread. */
public final class TestSupport {
    public static void await(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** The one value the promise was resolved with, once it has been. */
    public static Object result(EsPromise promise) {
        await(() -> !promise.getResults().isEmpty());
        if (promise.getResults().size() != 1) {
            throw new AssertionError("resolved more than once: " + promise.getResults());
        }
        return promise.getResults().get(0);
    }

    /** Builds a small APK with Debian's aapt: a manifest with package, version and label. */
    public static File buildApk(File dir, String pkg, int versionCode, String label) throws Exception {
        File manifest = new File(dir, pkg + "/AndroidManifest.xml");
        manifest.getParentFile().mkdirs();
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                + pkg + "\" android:versionCode=\"" + versionCode + "\" android:versionName=\"1." + versionCode
                + "\"><application android:label=\"" + label + "\"/></manifest>").getBytes(StandardCharsets.UTF_8));
        File apk = new File(dir, pkg + ".apk");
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
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return file;
    }
}
