/*
 * Wraps one installed package for export. The label and icon are loaded once through the
 * PackageManager when the item is built. The APK, data and obb locations are worked out on each
 * call from the package info and the shared storage root. The two public flags are set by the
 * caller, and the export later reads them to choose between a bare APK and a zip that also holds
 * those folders.
 */
package com.github.raltalor.apkextractor.items;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.File;

/**
 * An installed app to export: its label, icon and APK, its data and obb folders on the shared
 * storage, and whether the export takes those folders too.
 */
public class AppItem {
    private final PackageInfo info;
    private final String appName;
    private final Drawable icon;
    public boolean exportData;
    public boolean exportObb;

    public AppItem(Context context, PackageInfo info) {
        this.info = info;
        PackageManager pm = context.getPackageManager();
        // loadLabel returns a CharSequence, and String.valueOf turns it into the plain text that
        // getAppName and toString use.
        this.appName = String.valueOf(info.applicationInfo.loadLabel(pm));
        this.icon = info.applicationInfo.loadIcon(pm);
    }

    public String getPackageName() {
        return info.packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getVersionName() {
        return info.versionName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public File getApkFile() {
        return new File(info.applicationInfo.sourceDir);
    }

    /**
     * Package com.a maps to <storage root>/Android/data/com.a. The folder may not exist, and
     * DataObbSizeTask.sizeOf counts that as 0 bytes.
     */
    public File getDataDir() {
        return new File(Environment.getExternalStorageDirectory(), "Android/data/" + info.packageName);
    }

    public File getObbDir() {
        return new File(Environment.getExternalStorageDirectory(), "Android/obb/" + info.packageName);
    }

    @Override
    public String toString() {
        return appName + " (" + info.packageName + ")";
    }
}
