/*
 * Exposes package install and uninstall, installed-app queries, file copy and delete, and storage
 * checks to the EsProxy script runtime as methods that answer through an EsPromise. init stores
 * the Context and registers one receiver that turns system and helper package broadcasts into a
 * numeric result and sends them as EVENT_ON_INSTALL native events. destroy unregisters that
 * receiver and drops the context, so methods that use the context belong between init and destroy.
 * The write check, icon loading and the copies run as ThreadUtils IO tasks that resolve false or
 * null on cancel or failure. The other methods run on the caller's thread and delegate to
 * PackageUtil, AppUtil and UsbFilesUtil.
 */
package com.jalrevio.runtime.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.jalrevio.runtime.helper.download.utils.Logger;
import com.jalrevio.runtime.helper.install.AppUtil;
import com.jalrevio.runtime.helper.install.InstalledAppInfo;
import com.jalrevio.runtime.helper.install.LocalApp;
import com.jalrevio.runtime.helper.install.PackageUtil;
import com.jalrevio.runtime.helper.usb.UsbFilesUtil;
import com.google.gson.Gson;
import com.sunrain.toolkit.utils.ThreadUtils;

import dradelor.sdk.support.EsPromise;
import dradelor.sdk.support.IEsInfo;
import dradelor.sdk.support.args.EsMap;
import dradelor.sdk.support.core.EsProxy;
import dradelor.sdk.support.module.IEsModule;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements IEsModule for the init and destroy lifecycle and IEsInfo for getEsInfo.
 */
public class InstallApkModule implements IEsModule, IEsInfo {

    private static final String TAG = "InstallApkModule";
    /**
     * Set by init and cleared by destroy. Some methods check it for null first, while others such
     * as getFilesDir, getCacheDir and getLocalInstalledApps dereference it directly.
     */
    private Context context;
    /**
     * Kept so destroy can unregister the same instance that registerReceiver attached under both
     * intent filters.
     */
    private BroadcastReceiver apkInstallReceiver;

    /**
     * Passed unchanged as the third argument of getAvailableInternalMemorySize in both low-memory
     * checks. PackageUtil decides how it is interpreted.
     */
    public static final long DATA_FREE_SIZE = 2;

    /**
     * The event name string that EsProxy sends to the script side for every install or uninstall
     * broadcast.
     */
    public enum Events {
        EVENT_ON_INSTALL("EVENT_ON_INSTALL");

        private final String mName;

        Events(String name) {
            mName = name;
        }

        @Override
        public String toString() {
            return mName;
        }
    }

    /**
     * Removes a tree depth first: it deletes plain files, recurses into subdirectories, and only
     * then deletes the directory itself, which succeeds only once it is empty. For a contains
     * b/c.txt and d.txt, c.txt and b go in the recursive call and d.txt in the loop, in listFiles
     * order, and a is removed last. Exceptions are swallowed, so a failure can leave part of the
     * tree behind.
     */
    private void deleteDirectory(final File directory) {
        try {
            if (!directory.exists() || !directory.isDirectory()) return;
            File[] files = directory.listFiles();
            // listFiles returns null on an I/O error, and the method then stops without deleting
            // anything at this level.
            if (null == files) return;
            for (File file : files) {
                if (file.isFile()) {
                    boolean result = file.delete();
                    Logger.d(TAG, "deleteDirectory: result = " + result);
                } else if (file.isDirectory()) {
                    deleteDirectory(file);
                }
            }
            // The boolean is ignored here. deleteDir reports the outcome by checking afterwards
            // whether the directory still exists.
            directory.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one anonymous receiver and registers it under two filters, so both system broadcasts
     * and the helper's own actions reach the same onReceive.
     */
    private void registerReceiver() {
        apkInstallReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                String action = intent.getAction();
                //system broadcasts carry the package in the data uri, the others in the "packageName" extra
                String name = null;
                // For a system broadcast the data uri looks like package:com.example.app, and
                // getSchemeSpecificPart yields com.example.app.
                if (Intent.ACTION_PACKAGE_ADDED.equals(action) ||
                        Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                    Uri packageUri = intent.getData();
                    name = packageUri.getSchemeSpecificPart();
                } else {
                    name = intent.getStringExtra("packageName");
                }
                Logger.d(TAG, "onReceive: ");
                Logger.d(TAG, "onReceive: pkgName = " + name);
                Logger.d(TAG, "onReceive: action = " + action);
                // Broadcasts with an empty action return here, after logging, and produce no
                // event.
                if (TextUtils.isEmpty(action)) return;
                // Result codes: 1 means installed, 2 install failed, 3 removed and 4 removal
                // failed. The value stays -1 for any action not matched below.
                int res = -1;
                if (action.equals("tv.huan.tvhelper.intent.action.PACKAGE_ADDED")
                        || action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                    Logger.d(TAG, "onReceive: install success !");
                    res = 1;
                } else if (action.equals("tv.huan.tvhelper.intent.action.PACKAGE_ADDED.FAIL")) {
                    Logger.d(TAG, "onReceive: install failed !");
                    res = 2;
                } else if (action.equals("tv.huan.tvhelper.intent.action.PACKAGE_REMOVED")
                        || action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                    Logger.d(TAG, "onReceive: unInstall success !");
                    res = 3;
                } else if (action.equals("tv.huan.tvhelper.intent.action.PACKAGE_REMOVED.FAIL")) {
                    Logger.d(TAG, "onReceive: unInstall failed !");
                    res = 4;
                }

                // The event payload carries pkgName, which is null when a helper broadcast has no
                // packageName extra, and the numeric result.
                EsMap map = new EsMap();
                map.pushString("pkgName", name);
                map.pushInt("result", res);
                EsProxy.get().sendNativeEventTraceable(InstallApkModule.this,
                        Events.EVENT_ON_INSTALL.toString(), map);
            }
        };

        // Because of addDataScheme("package"), this filter only matches intents whose data uri
        // uses the package scheme. Intents with no data are not matched by it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);

        intentFilter.addAction("tv.huan.tvhelper.intent.action.PACKAGE_ADDED");
        intentFilter.addAction("tv.huan.tvhelper.intent.action.PACKAGE_ADDED.FAIL");

        intentFilter.addAction("tv.huan.tvhelper.intent.action.PACKAGE_REMOVED");
        intentFilter.addAction("tv.huan.tvhelper.intent.action.PACKAGE_REMOVED.FAIL");

        intentFilter.addDataScheme("package");
        // Uses the context stored by init, so this call must come after that assignment.
        context.registerReceiver(apkInstallReceiver, intentFilter);

        // The helper's own results may carry the package only in the "packageName" extra, with no
        // data uri, and so need a filter without the data scheme.
        IntentFilter extraFilter = new IntentFilter();
        extraFilter.addAction("tv.huan.tvhelper.intent.action.PACKAGE_ADDED");
        extraFilter.addAction("tv.huan.tvhelper.intent.action.PACKAGE_ADDED.FAIL");
        extraFilter.addAction("tv.huan.tvhelper.intent.action.PACKAGE_REMOVED");
        extraFilter.addAction("tv.huan.tvhelper.intent.action.PACKAGE_REMOVED.FAIL");
        context.registerReceiver(apkInstallReceiver, extraFilter);
    }

    /**
     * Runs the write check on an IO thread. Cancel and failure both resolve false, so the caller
     * cannot tell an error apart from a directory that is not writable.
     */
    public void checkFileWritePermission(String dirPath, EsPromise promise) {
        ThreadUtils.executeByIo(new ThreadUtils.Task<Boolean>() {
            @Override
            public Boolean doInBackground() {
                return PackageUtil.checkFileWritePermission(dirPath);
            }

            @Override
            public void onSuccess(Boolean result) {
                if (promise != null) {
                    promise.resolve(result);
                }
            }

            @Override
            public void onCancel() {
                if (promise != null) {
                    promise.resolve(false);
                }
            }

            @Override
            public void onFail(Throwable t) {
                if (promise != null) {
                    promise.resolve(false);
                }
            }
        });
    }

    /**
     * Unregisters before clearing the context, because unregistering needs the same context. After
     * this, methods that dereference context without a check throw.
     */
    @Override
    public void destroy() {
        if (apkInstallReceiver != null) {
            context.unregisterReceiver(apkInstallReceiver);
            apkInstallReceiver = null;
        }
        context = null;
    }

    @Override
    public void init(Context ctx) {
        // The context is assigned first because registerReceiver registers on it.
        this.context = ctx;
        registerReceiver();
    }

    /**
     * Runs synchronously and hands the map, with pkgName and filePath keys as built by
     * installApkByPath, to PackageUtil.appInstall along with the constant 2. The promise gets
     * appInstall's return value. Install broadcasts reach the script separately as
     * EVENT_ON_INSTALL events.
     */
    public void installApk(EsMap map, EsPromise promise) {
        boolean res = PackageUtil.appInstall(context, map, 2);
        if (promise != null) {
            promise.resolve(res);
        }
    }

    // params : pkgName, filePath
    public void installApkByPath(String pkgName, String filePath, EsPromise promise) {
        // Packs the two arguments into the map layout installApk expects, so path-based callers
        // share that code.
        EsMap esMap = new EsMap();
        esMap.pushString("pkgName", pkgName);
        esMap.pushString("filePath", filePath);
        installApk(esMap, promise);
    }

    // params : pkgName
    public void uninstallApk(String pkgName) {
        // Takes no promise, so the only feedback the script gets is the receiver's
        // EVENT_ON_INSTALL event with result 3 or 4.
        PackageUtil.appUninstall(context, pkgName);
    }

    // params : pkgName
    public void isInstall(String pkgName, EsPromise promise) {
        // Unlike getAppVersionCode, the promise is used without a null check on every path here.
        if (TextUtils.isEmpty(pkgName)) {
            Logger.d(TAG, "isInstallApk: pkgName = null");
            promise.resolve(false);
            return;
        }
        if (context != null) {
            promise.resolve(PackageUtil.isInstalledApp(context, pkgName));
            return;
        }
        promise.resolve(false);
    }
    // params : pkgName

    /**
     * 按照apk的包名拉起指定的应用
     *
     * @param pkgName apk的包名
     * @param promise true 成功，false 失败
     */
    public void runApp(String pkgName, EsPromise promise) {
        // An empty name or a missing context resolves false without calling PackageUtil.
        if (TextUtils.isEmpty(pkgName)) {
            Logger.d(TAG, "runApp : pkgName = null");
            promise.resolve(false);
            return;
        }
        if (context != null) {
            promise.resolve(PackageUtil.runApp(context, pkgName));
        } else {
            promise.resolve(false);
        }
    }

    // params : pkgName
    public void getAppVersionCode(String pkgName, EsPromise promise) {
        // Resolves -1 as the sentinel for a missing context or an empty package name.
        if (context == null || TextUtils.isEmpty(pkgName)) {
            if (promise != null) {
                promise.resolve(-1);
            }
            return;
        }
        int versionCode = PackageUtil.getVersionCode(context, pkgName);
        if (promise != null) {
            promise.resolve(versionCode);
        }
    }


    /**
     * 读取apk文件的包名、版本和应用名
     *
     * @param apkPath apk的文件路径
     */
    public void getApkInfoByPath(String apkPath, EsPromise promise) {
        Logger.d(TAG, "getApkInfoByPath -- filePath = " + apkPath);
        // A missing context, an empty path, or an archive PackageUtil cannot parse resolves null
        // rather than a map.
        if (context == null || TextUtils.isEmpty(apkPath)) {
            promise.resolve(null);
            return;
        }
        //获取PackageManager对象
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = PackageUtil.getPackageInfoByPath(pm, apkPath);
        if (packageInfo == null) {
            Logger.d(TAG, "getApkInfoByPath -- packageInfo = null");
            promise.resolve(null);
            return;
        }

        String packageName = packageInfo.packageName;
        int versionCode = packageInfo.versionCode;
        String versionName = packageInfo.versionName;
        String label = "";
        try {
            // Pointing sourceDir and publicSourceDir at the archive lets loadLabel read the label
            // from the apk at apkPath. Any exception, such as a null applicationInfo, leaves the
            // label empty while the other fields are still returned.
            packageInfo.applicationInfo.sourceDir = apkPath;
            packageInfo.applicationInfo.publicSourceDir = apkPath;
            //得到应用App信息
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            //得到应用的App名字
            label = appInfo.loadLabel(pm).toString();
        } catch (Exception e) {
            Logger.e(e.getMessage());
            label = "";
        }

        Logger.d(TAG, "getApkInfoByPath ApkInfo : packageName = " + packageName + "\n versionCode = " + versionCode + "\n versionName = " + versionName + "\n apkLabel = " + label);

        // The script reads the keys packageName, versionCode, versionName and apkLabel.
        EsMap map = new EsMap();
        map.pushString("packageName", packageName);
        map.pushInt("versionCode", versionCode);
        map.pushString("versionName", versionName);
        map.pushString("apkLabel", label);
        promise.resolve(map);
    }

    /**
     * @param pkgName 应用的包名
     * @param promise 获取到APP安装包的安装文件的大小
     */
    // params : pkgName
    public void getAppSize(String pkgName, EsPromise promise) {
        // AppUtil.getPackageSize fills this holder in place. The resolved value is whatever
        // getPackageSize returns right after that call completes.
        InstalledAppInfo installedAppInfo = new InstalledAppInfo();
        installedAppInfo.setPackageName(pkgName);
        AppUtil.getPackageSize(context, installedAppInfo);
        if (promise != null) {
            promise.resolve(installedAppInfo.getPackageSize());
        }
    }

    public void getAppStoreModel(EsPromise promise) {
        // Always resolves the fixed string GENERAL.
        promise.resolve("GENERAL");
    }

    public void getFilesDir(EsPromise promise) {
        // The context is dereferenced without a null check, so calling this after destroy throws
        // instead of resolving.
        String result = context.getFilesDir().getAbsolutePath();
        Logger.d(TAG, "getFilesDir : " + result);
        if (promise != null)
            promise.resolve(result);
    }

    public void getCacheDir(EsPromise promise) {
        String result = context.getCacheDir().getAbsolutePath();
        Logger.d(TAG, "getCacheDir : " + result);
        if (promise != null)
            promise.resolve(result);
    }

    /**
     * 检查剩余磁盘空间是否不足
     *
     * @param promise true: 内存不足；false: 内存正常；
     */
    public void checkIsLowMemory(EsPromise promise) {
        // A required size of zero means only the DATA_FREE_SIZE argument drives the check. The
        // boolean is true when space is low.
        long minSpace = 0;
        boolean result = PackageUtil.getAvailableInternalMemorySize(context, minSpace, DATA_FREE_SIZE);
        Logger.d(TAG, "checkIsLowMemory == result = " + result);
        promise.resolve(result);
    }

    /**
     * 检查剩余磁盘空间是否足够安装指定大小的apk
     *
     * @param appSize  的apk大小（单位：KB）
     * @param promise  true: 内存不足；false: 内存正常；
     */
    public void checkIsLowMemoryNew(long appSize, EsPromise promise) {

        // Converts kilobytes to bytes, for example 2048 KB becomes 2,097,152 bytes, before the
        // same PackageUtil check used by checkIsLowMemory.
        long minSpace = appSize * 1024; // 把kb大小转成B大小
        boolean result = PackageUtil.getAvailableInternalMemorySize(context, minSpace, DATA_FREE_SIZE);
        Logger.d(TAG, "checkIsLowMemoryNew == result = " + result);
        promise.resolve(result);
    }

    public void getMd5(String path, EsPromise promise) {
        if (TextUtils.isEmpty(path)) {
            promise.resolve(null);
            return;
        }
        // Hashes on the caller's thread, unlike the copy methods, which move their work to IO
        // threads.
        String md5 = PackageUtil.getFileMd5(path);
        promise.resolve(md5);
    }

    public void getSelfUpdateChannel(EsPromise promise) {
        EsMap map = new EsMap();
        // Both channel codes are always empty strings.
        map.pushString("channelCode", "");
        map.pushString("channelCode2", "");
        promise.resolve(map);
    }

    public void getLocalAppIconByPath(String apkPath, EsPromise promise) {
        Logger.d("-- getLocalAppIconByPath : apkPath = " + apkPath);
        if (TextUtils.isEmpty(apkPath)) {
            if (promise != null) {
                promise.resolve(null);
            }
            return;
        }
        // The icon is loaded and converted to a Base64 string on an IO thread. The script receives
        // that string, or null on cancel or failure.
        ThreadUtils.executeByIo(new ThreadUtils.Task<String>() {
            @Override
            public String doInBackground() {
                Drawable drawable = UsbFilesUtil.getApkIconByPath(context, apkPath);
                return UsbFilesUtil.drawable2Base64(drawable);
            }

            @Override
            public void onSuccess(String result) {
                Logger.d("-- onSuccess()");
                if (promise != null) {
                    promise.resolve(result);
                }
            }

            @Override
            public void onCancel() {
                Logger.e("-- onCancel()");
                if (promise != null) {
                    promise.resolve(null);
                }
            }

            @Override
            public void onFail(Throwable t) {
                Logger.e(t.getMessage());
                if (promise != null) {
                    promise.resolve(null);
                }
            }
        });
    }

    public void getLocalAppIcon(String pkgName, EsPromise promise) {
        Logger.d("-- getLocalAppIcon : packageName = " + pkgName);
        if (TextUtils.isEmpty(pkgName)) {
            if (promise != null) {
                promise.resolve(null);
            }
            return;
        }
        // Same flow as getLocalAppIconByPath, except the icon is looked up by installed package
        // name instead of an archive path.
        ThreadUtils.executeByIo(new ThreadUtils.Task<String>() {
            @Override
            public String doInBackground() {
                Drawable drawable = UsbFilesUtil.getApkIconByPkgName(context, pkgName);
                return UsbFilesUtil.drawable2Base64(drawable);
            }

            @Override
            public void onSuccess(String result) {
                Logger.d("-- onSuccess()");
                if (promise != null) {
                    promise.resolve(result);
                }
            }

            @Override
            public void onCancel() {
                Logger.e("-- onCancel()");
                if (promise != null) {
                    promise.resolve(null);
                }
            }

            @Override
            public void onFail(Throwable t) {
                Logger.e(t.getMessage());
                if (promise != null) {
                    promise.resolve(null);
                }
            }
        });
    }

    /**
     * Argument and existence checks run synchronously, so bad input resolves false without
     * starting a background task.
     */
    public void copyFileToLocal(String filePath, String copyPathDir, EsPromise promise) {
        Logger.e("start copyFileToLocal !");
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(copyPathDir)) {
            Logger.e("filePath = " + filePath + " | copyPathDir = " + copyPathDir);
            if (promise != null) {
                promise.resolve(false);
            }
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            Logger.e(filePath + " --- source file is not exists()");
            if (promise != null) {
                promise.resolve(false);
            }
            return;
        }
        // The copy itself runs on an IO thread. Cancel or failure resolves false.
        ThreadUtils.executeByIo(new ThreadUtils.Task<Boolean>() {
            @Override
            public Boolean doInBackground() {
                Logger.d("copyFileToLocal -- doInBackground()");
                return PackageUtil.copyFile(file, copyPathDir);
            }

            @Override
            public void onSuccess(Boolean result) {
                Logger.d("copyFileToLocal -- onSuccess : " + result);
                if (promise != null) {
                    promise.resolve(result);
                }
            }

            @Override
            public void onCancel() {
                Logger.d("copyFileToLocal -- onCancel()");
                if (promise != null) {
                    promise.resolve(false);
                }
            }

            @Override
            public void onFail(Throwable t) {
                Logger.d("copyFileToLocal -- onFail : " + t.getMessage());
                if (promise != null) {
                    promise.resolve(false);
                }
            }
        });
    }

    public void copyFolder(String fromPath, String toPath, EsPromise promise) {
        Logger.d("copyFolder -- fromPath = " + fromPath + " | toPath = " + toPath);
        // Unlike copyFileToLocal, there is no existence check on the source here.
        // PackageUtil.copyFolder handles a missing source.
        if (TextUtils.isEmpty(fromPath) || TextUtils.isEmpty(toPath)) {
            if (promise != null) {
                promise.resolve(false);
            }
            return;
        }
        ThreadUtils.executeByIo(new ThreadUtils.Task<Boolean>() {
            @Override
            public Boolean doInBackground() {
                return PackageUtil.copyFolder(fromPath, toPath);
            }

            @Override
            public void onSuccess(Boolean result) {
                if (promise != null) {
                    promise.resolve(result);
                }
            }

            @Override
            public void onCancel() {
                Logger.e("copyFolder -- onCancel()");
                if (promise != null) {
                    promise.resolve(false);
                }
            }

            @Override
            public void onFail(Throwable t) {
                Logger.e("copyFolder -- onFail() : " + t.getLocalizedMessage());
                if (promise != null) {
                    promise.resolve(false);
                }

            }
        });
    }

    /**
     * File.delete removes only a file or an empty directory, and a missing path resolves false.
     * This method uses the promise without a null check.
     */
    public void deleteFile(String filePath, EsPromise promise) {
        if (TextUtils.isEmpty(filePath)) {
            promise.resolve(false);
            return;
        }
        File file = new File(filePath);
        if (file.exists()) {
            boolean result = file.delete();
            promise.resolve(result);
        } else {
            promise.resolve(false);
        }
    }

    /**
     * Recursive removal is delegated to PackageUtil.deleteFolder, and its boolean is resolved. A
     * path that does not exist resolves false.
     */
    public void deleteFolder(String dirPath, EsPromise promise) {
        Logger.d("deleteFolder -- dirPath = " + dirPath);
        if (TextUtils.isEmpty(dirPath)) {
            if (promise != null) {
                promise.resolve(false);
            }
            return;
        }
        File file = new File(dirPath);
        if (file.exists()) {
            boolean result = PackageUtil.deleteFolder(file);
            if (promise != null) {
                promise.resolve(result);
            }
        } else {
            if (promise != null) {
                promise.resolve(false);
            }
        }
    }


    /**
     * Has no empty-path check, unlike deleteFolder, and resolves false when the path is not an
     * existing directory.
     */
    public void deleteDir(String dirPath, EsPromise promise) {
        File file = new File(dirPath);
        if (file.exists() && file.isDirectory()) {
            // Makes the tree permissive with chmod 777 before the recursive delete. Success is
            // then judged by whether the directory still exists, because deleteDirectory returns
            // nothing and swallows errors.
            PackageUtil.chmodPath("777", dirPath);
            deleteDirectory(file);
            promise.resolve(!file.exists());
        } else {
            promise.resolve(false);
        }
    }

    // e_localApp:localAPP
    public void getLocalInstalledApps(boolean isSys, boolean isReName, EsPromise promise) {
        // Lists launcher apps filtered by isSys and isReName, and serializes each one as a
        // LocalApp with name, version, archive size and label.
        List<LocalApp> results = new ArrayList<LocalApp>();
        final List<PackageInfo> packageInfos = PackageUtil.getAllAppsLauncher(context, isReName
                , isSys, false);
        PackageManager packageManager = context.getPackageManager();
        for (PackageInfo packageInfo : packageInfos) {
            ApplicationInfo applicationInfo = null;
            try {
                // Throws NameNotFoundException when a listed package has gone since it was listed.
                // The catch then skips only that entry.
                applicationInfo = packageManager.getApplicationInfo(packageInfo.packageName, 0);
                String pkgName = packageInfo.packageName;
                String versionName = packageInfo.versionName;
                int versionCode = packageInfo.versionCode;
                Drawable drawableIcon = packageManager.getApplicationIcon(pkgName);

                String filePath = packageInfo.applicationInfo.publicSourceDir;
                // Stays 0 when the archive path is empty or the file no longer exists.
                long appSize = 0;
                if (!TextUtils.isEmpty(filePath)) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        appSize = (int) file.length();
                    }
                }
                String appName = PackageUtil.getPkgLabel(context, pkgName);
                LocalApp localApk = new LocalApp(pkgName, versionName, versionCode, appSize, appName);
                results.add(localApk);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        Logger.d(TAG, "results.size() = : " + results.size());
        // An empty list resolves null rather than a map holding an empty JSON array.
        if (results.isEmpty()) {
            promise.resolve(null);
            return;
        }
        Gson gson = new Gson();
        // Gson turns the list into a JSON array string, which the script gets under the key
        // e_localApp.
        String apps = gson.toJson(results);
        Logger.d(TAG, "local_apps : [ " + apps + " ]");
        EsMap esMap = new EsMap();
        esMap.pushString("e_localApp", apps);
        promise.resolve(esMap);
    }

    @Override
    public void getEsInfo(EsPromise promise) {
        // Errors from EsProxy are caught, so the map always resolves, holding whichever version
        // fields were pushed before a failure.
        EsMap map = new EsMap();
        try {
            map.pushInt("version", EsProxy.get().getSdkVersionCode());
            map.pushDouble("dradelor_ver_code", EsProxy.get().getDradeLorVersionCode());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        promise.resolve(map);
    }
}
