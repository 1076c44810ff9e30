/*
 * Streams an APK into a full-install PackageInstaller session and commits it, or asks
 * PackageInstaller to uninstall. Both hand the system the same broadcast PendingIntent built by
 * result, so one receiver hears both outcomes.
 */
package com.jalrevio.runtime.helper.install;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Install and uninstall through PackageInstaller (Android P and later). The result comes back as
 * the broadcast "<package>.INSTALL_RESULT"; the package broadcasts follow on success.
 */
public final class PApkInstallUtil {
    private static PendingIntent result(Context context) {
        // setPackage keeps the result broadcast inside this app.
        Intent intent = new Intent(context.getPackageName() + ".INSTALL_RESULT").setPackage(context.getPackageName());
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent. It is mutable so the
        // installer can add its status extras.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void install28(Context context, String filePath) {
        PackageInstaller installer = context.getPackageManager().getPackageInstaller();
        try {
            int id = installer.createSession(new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
            try (PackageInstaller.Session session = installer.openSession(id)) {
                // A length of -1 means the size is not given up front. The whole file is written
                // as one split named base.apk.
                try (OutputStream out = session.openWrite("base.apk", 0, -1);
                     InputStream in = new FileInputStream(filePath)) {
                    byte[] buffer = new byte[65536];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    // fsync flushes the written bytes into the session before the stream closes
                    // and the session is committed.
                    session.fsync(out);
                }
                session.commit(result(context).getIntentSender());
            }
        } catch (IOException | RuntimeException e) {
            // Errors are only logged. When one happens before commit, no result broadcast follows.
            e.printStackTrace();
        }
    }

    public static void androidPUninstall(Context context, String packageName) {
        context.getPackageManager().getPackageInstaller().uninstall(packageName, result(context).getIntentSender());
    }
}
