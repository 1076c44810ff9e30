package tv.huan.cloud.impl;

import android.content.Context;

import tv.huan.cloud.utils.PackageUtils;

import java.io.File;

/**
 * The sandbox's local folder: apks/ holds the cached apks, datas/ each app's data, and each store
 * type's cache.json lies in a folder named by the type. Part files and zips pass through it too.
 */
public final class VControlUtils {
    public static Context sContext;
    public static String VIRTUAL_CACHE_JSON_PATH;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
        VIRTUAL_CACHE_JSON_PATH = new File(sContext.getFilesDir(), "virtual").getAbsolutePath();
        new File(VIRTUAL_CACHE_JSON_PATH).mkdirs();
    }

    public static File getApkFile(String packageName) {
        return new File(VIRTUAL_CACHE_JSON_PATH, "apks/" + packageName + ".apk");
    }

    public static File getCacheJsonFile(int type) {
        return new File(VIRTUAL_CACHE_JSON_PATH, type + "/cache.json");
    }

    /** Deletes an app's local data and/or its cached apk. */
    public static void deletePkgAllDataFiles(String packageName, int type, boolean deleteData, boolean deleteApk) {
        if (deleteData) {
            PackageUtils.deleteFolder(VPathUtils.getAppDataDir(packageName));
        }
        if (deleteApk) {
            getApkFile(packageName).delete();
        }
    }
}
