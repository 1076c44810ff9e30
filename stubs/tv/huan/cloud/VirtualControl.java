/*
 * Stand-in for the virtual-app sandbox (a closed SDK). It keeps the installed apps of each store
 * type in that type's cache.json and hands backup, recovery and cache.json work to the strategy
 * registered for the type, so the app's strategies run. "Opening" an app loads its apk and data
 * into the sandbox folder, saves its open time and records the open; nothing is launched.
 */
package tv.huan.cloud;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;

import tv.huan.cloud.entity.HPackageInfo;
import tv.huan.cloud.entity.LocalVirtualCache;
import tv.huan.cloud.entity.VCacheInfo;
import tv.huan.cloud.impl.VControlUtils;
import tv.huan.cloud.impl.VPathUtils;
import tv.huan.cloud.inf.IStrategy;
import tv.huan.cloud.utils.JsonFileUtils;
import tv.huan.cloud.utils.PackageUtils;
import tv.huan.plugin.loader.entity.InstallApkResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class VirtualControl {
    public static final int ACTION_OPEN = 1;
    public static final int ACTION_UNINSTALL = 2;
    private static final VirtualControl HOLDER = new VirtualControl();
    private final Map<Integer, List<HPackageInfo>> apps = new ConcurrentHashMap<>();
    /** Every package opened, in order. */
    public final List<String> opened = new CopyOnWriteArrayList<>();
    private VirtualInitConfig config;

    public static class OpenResult {
        private final boolean open;

        OpenResult(boolean open) {
            this.open = open;
        }

        public boolean isOpen() {
            return open;
        }
    }

    public static VirtualControl getHolder() {
        return HOLDER;
    }

    public VirtualInitConfig getConfig() {
        return config;
    }

    public synchronized void init(Context context, VirtualInitConfig config) {
        VControlUtils.init(context);
        this.config = config;
        apps.clear();
        for (Map.Entry<Integer, IStrategy> entry : config.getStrategies().entrySet()) {
            entry.getValue().init();
            load(entry.getKey());
        }
    }

    /** Takes the type's cache.json from its store when it has one, then reads it. */
    private void load(int type) {
        File cache = VControlUtils.getCacheJsonFile(type);
        cache.getParentFile().mkdirs();
        config.getStrategy(type).recoveryCacheJson(cache.getPath());
        VCacheInfo info = null;
        try {
            info = new Gson().fromJson(JsonFileUtils.readerFile(cache.getPath()), VCacheInfo.class);
        } catch (RuntimeException ignored) {
        }
        apps.put(type, new CopyOnWriteArrayList<>(info == null || info.getApps() == null ? new ArrayList<>() : info.getApps()));
    }

    private void save(int type) {
        File cache = VControlUtils.getCacheJsonFile(type);
        cache.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cache)) {
            out.write(new Gson().toJson(new VCacheInfo(System.currentTimeMillis(), list(type))).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return;
        }
        config.getStrategy(type).saveCacheJson(cache.getPath());
    }

    private List<HPackageInfo> list(int type) {
        return apps.computeIfAbsent(type, t -> new CopyOnWriteArrayList<>());
    }

    private HPackageInfo find(String packageName, int type) {
        for (HPackageInfo info : list(type)) {
            if (info.getPackageName().equals(packageName)) {
                return info;
            }
        }
        return null;
    }

    /** The type's apps; with refresh, re-read first from the type's store. */
    public List<HPackageInfo> getInstallApps(int type, boolean refresh) {
        if (config == null || config.getStrategy(type) == null) {
            return null;
        }
        if (refresh) {
            load(type);
        }
        return new ArrayList<>(list(type));
    }

    /** The installed apps whose apk lies in the sandbox folder. */
    public List<LocalVirtualCache> getCachedApps() {
        List<LocalVirtualCache> cached = new ArrayList<>();
        for (Map.Entry<Integer, List<HPackageInfo>> entry : apps.entrySet()) {
            for (HPackageInfo info : entry.getValue()) {
                if (VControlUtils.getApkFile(info.getPackageName()).exists()) {
                    cached.add(new LocalVirtualCache(info.getPackageName(), entry.getKey(), info.getVersionCode()));
                }
            }
        }
        return cached;
    }

    public synchronized InstallApkResult install(String apkPath, int type, String apkIcon, Object listener) {
        IStrategy strategy = config == null ? null : config.getStrategy(type);
        PackageManager pm = VControlUtils.sContext.getPackageManager();
        PackageInfo pi = strategy == null ? null : pm.getPackageArchiveInfo(apkPath, 0);
        if (pi == null) {
            return new InstallApkResult(false, 2, null);
        }
        if (find(pi.packageName, type) != null) {
            return new InstallApkResult(false, 1, pi.packageName);
        }
        pi.applicationInfo.sourceDir = apkPath;
        pi.applicationInfo.publicSourceDir = apkPath;
        HPackageInfo info = new HPackageInfo();
        info.setPackageName(pi.packageName);
        info.setAppName(String.valueOf(pi.applicationInfo.loadLabel(pm)));
        info.setVersionName(pi.versionName);
        info.setVersionCode(pi.versionCode);
        info.setApkIcon(apkIcon);
        info.setType(type);
        info.setMd5(PackageUtils.getFileMd5(apkPath));
        if (!strategy.backupApk(pi.packageName, apkPath)
                || !PackageUtils.copyFile(new File(apkPath), VControlUtils.getApkFile(pi.packageName).getPath())) {
            return new InstallApkResult(false, 2, pi.packageName);
        }
        VPathUtils.getAppDataDir(pi.packageName).mkdirs();
        list(type).add(info);
        save(type);
        return new InstallApkResult(true, 0, pi.packageName);
    }

    /** Loads the app into the sandbox (apk and data from its store when not cached) and records the open. */
    public OpenResult openApp(String packageName, int type, Intent intent, Object listener) {
        HPackageInfo info = find(packageName, type);
        if (info == null) {
            return new OpenResult(false);
        }
        IStrategy strategy = config.getStrategy(type);
        File apk = VControlUtils.getApkFile(packageName);
        if (!apk.exists()) {
            String recovered = strategy.recoveryApk(packageName, info.getMd5());
            if (recovered == null || !new File(recovered).exists()) {
                return new OpenResult(false);
            }
            if (!new File(recovered).equals(apk) && !PackageUtils.copyFile(new File(recovered), apk.getPath())) {
                return new OpenResult(false);
            }
            strategy.recoveryUserData(packageName, VPathUtils.getAppDataDir(packageName).getPath());
        }
        info.setOpenTime(System.currentTimeMillis());
        save(type);
        opened.add(packageName);
        strategy.reportAction(config.getDeviceId(), type, packageName, info.getAppName(), info.getVersionName(), ACTION_OPEN);
        return new OpenResult(true);
    }

    public synchronized boolean uninstall(String packageName, int type) {
        HPackageInfo info = find(packageName, type);
        if (info == null) {
            return false;
        }
        IStrategy strategy = config.getStrategy(type);
        list(type).remove(info);
        VControlUtils.deletePkgAllDataFiles(packageName, type, true, true);
        strategy.remove(packageName);
        save(type);
        strategy.reportAction(config.getDeviceId(), type, packageName, info.getAppName(), info.getVersionName(), ACTION_UNINSTALL);
        return true;
    }

    /**
     * Frees the type's cached apps. With backup their data goes to the store first; without, the
     * strategy cleans them everywhere.
     */
    public boolean clearVirtualByType(int type, boolean backupUserData) {
        IStrategy strategy = config == null ? null : config.getStrategy(type);
        if (strategy == null) {
            return false;
        }
        List<LocalVirtualCache> caches = new ArrayList<>();
        for (LocalVirtualCache cache : getCachedApps()) {
            if (cache.getType() == type) {
                caches.add(cache);
            }
        }
        if (!backupUserData) {
            strategy.cleanCache(caches, type);
            return true;
        }
        for (LocalVirtualCache cache : caches) {
            strategy.backupUserData(cache.getPackageName(), VPathUtils.getAppDataDir(cache.getPackageName()).getPath());
            VControlUtils.deletePkgAllDataFiles(cache.getPackageName(), type, true, true);
        }
        return true;
    }
}
