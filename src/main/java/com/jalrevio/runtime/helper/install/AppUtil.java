package com.jalrevio.runtime.helper.install;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;

public final class AppUtil {
    /** Sets the info's size to its installed APK file's length; 0 when the package is missing. */
    public static void getPackageSize(Context context, InstalledAppInfo info) {
        try {
            String apk = context.getPackageManager().getApplicationInfo(info.getPackageName(), 0).sourceDir;
            info.setPackageSize(apk == null ? 0 : new File(apk).length());
        } catch (PackageManager.NameNotFoundException e) {
            info.setPackageSize(0);
        }
    }
}
