/*
 * Supplies what scripts need to show APKs. searchFile walks a folder for .apk files down to a set
 * depth. The two icon lookups load an icon from an APK file or an installed package and return
 * null when it cannot be read. drawable2Base64 renders any icon into PNG text.
 */
package com.jalrevio.runtime.helper.usb;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds APK files on storage devices; app icons from APK files and installed packages, and their PNG base64 text for scripts.
 */
public final class UsbFilesUtil {
    public static Drawable getApkIconByPath(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
        if (info == null || info.applicationInfo == null) {
            return null;
        }
        ApplicationInfo app = info.applicationInfo;
        // Archive info carries no paths to its own resources. Pointing sourceDir and
        // publicSourceDir at the APK lets loadIcon read the icon from that file.
        app.sourceDir = apkPath;
        app.publicSourceDir = apkPath;
        return app.loadIcon(pm);
    }

    public static Drawable getApkIconByPkgName(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed yields null, and drawable2Base64 passes that through
            // as null.
            return null;
        }
    }

    /** PNG of the drawable as base64 without line breaks; null for no drawable. */
    public static String drawable2Base64(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // Drawables without a size, such as a plain colour, report -1. Clamping gives at least a
        // 1x1 bitmap, as createBitmap rejects zero or negative sizes.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** The .apk files under a folder, down to the given depth of subfolders. */
    public static List<FileInfo> searchFile(String path, int depth) {
        List<FileInfo> found = new ArrayList<>();
        File[] files = new File(path).listFiles();
        // A missing path, a plain file or an unreadable folder gives an empty list.
        if (files == null) {
            return found;
        }
        for (File file : files) {
            // Depth counts subfolder levels. 0 reads only this folder's files, 1 adds the files of
            // its direct subfolders, and deeper folders are skipped.
            if (file.isDirectory() && depth > 0) {
                found.addAll(searchFile(file.getPath(), depth - 1));
            } else if (file.isFile() && file.getName().toLowerCase().endsWith(".apk")) {
                FileInfo info = new FileInfo();
                info.fileName = file.getName();
                info.filePath = file.getPath();
                found.add(info);
            }
        }
        return found;
    }
}
