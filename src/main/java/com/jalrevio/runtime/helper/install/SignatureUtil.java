package com.jalrevio.runtime.helper.install;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;

public final class SignatureUtil {
    /**
     * Whether an APK may replace the installed package: true when the package is not installed or
     * the APK cannot be read (the installer then decides), else whether both are signed alike.
     */
    public static boolean equalsSignature(Context context, String packageName, String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo installed;
        try {
            installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return true;
        }
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || installed.signatures == null) {
            return true;
        }
        return Arrays.equals(installed.signatures, archive.signatures);
    }
}
