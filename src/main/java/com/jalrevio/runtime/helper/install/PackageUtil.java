/*
 * Static helpers for installing and removing APKs, querying installed packages, checking storage
 * room, and zipping, unzipping, copying and deleting folders. appInstall is the main entry point.
 * It checks the archive's signature, then either opens the system installer screen through
 * installBySystem, or starts a background thread that tries a platform-specific installer and, if
 * that throws, falls back to an installer-service intent or the system screen. Install and
 * uninstall outcomes from ApplicationManager reach other components as broadcasts, not as return
 * values. Before most handoffs of an archive, chmodPath sets file mode 644 so other processes can
 * read the file. The class keeps no mutable state, and appInstall is its only synchronized method.
 */
package com.jalrevio.runtime.helper.install;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.jalrevio.runtime.helper.download.utils.Logger;
import com.sunrain.toolkit.utils.IntentUtils;

import dradelor.sdk.support.args.EsMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.CompressionMethod;

import tv.huan.cloud.utils.ChmodUtil;
import tv.huan.cloud.utils.LogUtils;
import tv.huan.cloud.utils.MD5Utils;

/**
 * 应用程序安装工具类
 *
 */
public class PackageUtil {

    private static final String TAG = "PackageUtil";
    /**
     * Package name of the vendor installer service. appInstall and startTCLClientUninstall write
     * the same string as literals, so changing this constant does not change those calls.
     */
    public final static String TCL_TAG = "com.tcl.packageinstaller.service";

    //压缩文件
    private static boolean addFolderToZip(String path, File srcFolder, ZipOutputStream zip) throws IOException {
        // Recursively writes every regular file under srcFolder into the open stream. It returns
        // false if a folder cannot be listed, which also covers a path that is not a directory, or
        // if any file fails to read. It stops at the first failure, so the stream may already hold
        // a partial set of entries. An empty subfolder produces no entry, because only files get
        // entries.
        if (srcFolder.listFiles() == null) {
            return false;
        }

        for (File fileName : srcFolder.listFiles()) {
            // A directory named exactly "lib" is skipped at every depth, together with everything
            // under it. A regular file named "lib" is still zipped, because it takes the else
            // branch.
            if (fileName.isDirectory() && !fileName.getName().equals("lib")) {
                if (!addFolderToZip(path + "/" + fileName.getName(), fileName, zip)) {
                    return false;
                }
            } else {
                try (FileInputStream in = new FileInputStream(fileName)) {
                    byte[] buf = new byte[4096];
                    int len;
                    // Entry names are built as path + "/" + name. Because compressFolder starts
                    // with an empty path, a root file a.txt becomes "/a.txt" and res/x.png becomes
                    // "/res/x.png", each with a leading slash.
                    zip.putNextEntry(new ZipEntry(path + "/" + fileName.getName()));
                    while ((len = in.read(buf)) != -1) {
                        zip.write(buf, 0, len);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Only a failure while reading a file, or while writing its entry, is caught
                    // here. The IOException is turned into a false result that travels up through
                    // every recursive caller.
                    return false;
                }
            }
        }
        return true;
    }

    //Android P，以上安装
    private static void androidPInstall(Context context, String filePath) {
        Logger.i(TAG, "androidPInstall kicks off !");

        // Sets mode 644 so the installer can read the archive, then hands off to
        // PApkInstallUtil.install28. Any result or failure is handled there, since this method
        // returns nothing.
        chmodPath("644", filePath);
        PApkInstallUtil.install28(context, filePath);
    }

    /**
     * The params map must carry "pkgName" and "filePath", and installBySystem may also read a
     * nested "extras" map from it. Being static synchronized, this method serializes callers on
     * the class lock. The lock is held only while the method runs; the installType 1 thread keeps
     * working after the lock is released.
     */
    public synchronized static boolean appInstall(final Context context, EsMap params, int installType) {
        final String packageName = params.getString("pkgName");
        final String filePath = params.getString("filePath");

        chmodPath("644", filePath);

        // If SignatureUtil.equalsSignature reports false, nothing is installed and the caller gets
        // false. The check happens before installType is examined, so it gates every route.
        if (!SignatureUtil.equalsSignature(context, packageName, filePath)) {
            Logger.d(TAG, "签名冲突，无法安装！");
            return false;
        }

        Logger.d(TAG, "appInstall --- installType = " + installType);

        // Type 2 runs synchronously, and its result only says whether the system installer
        // activity could be started. Type 1 goes to a background thread. Any other type does
        // nothing and still returns true.
        if (installType == 2) {
            return installBySystem(context, filePath, params);
        } else if (installType == 1) {

            // Install work runs off the calling thread because it can block, including a fixed
            // 2000 ms sleep. The thread can report back only through the broadcasts sent by the
            // observer.
            new Thread(() -> {
                try {
                    final long appStartTime = System.currentTimeMillis();
                    Logger.e(TAG, "tcl 解密成功");
                    // At API 24 (N) and above, the archive goes to PApkInstallUtil. Below that,
                    // ApplicationManager installs it, and failures fall back to other routes.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        Logger.d(TAG, "sdk >= 28");
                        androidPInstall(context, filePath);
                    } else {
                        try {
                            Logger.i(TAG, "am install start at " + appStartTime + "ms");

                            chmodPath("644", filePath);
                            ApplicationManager applicationManager = new ApplicationManager(context.getApplicationContext());
                            // The observer is registered before installPackage is called, so a
                            // completion callback cannot arrive before a listener exists.
                            applicationManager.setOnPackagedObserver(new OnPackagedObserver() {
                                @Override
                                public void packageInstalled(final String packageName, int returnCode) {
                                    Logger.d(TAG, "returnCode is " + returnCode + " packageName is " + packageName);
                                    Intent intent;
                                    if (returnCode == 1) {
                                        Logger.i(TAG, "am install wrapped up in" + (System.currentTimeMillis() - appStartTime) + "ms");
                                        intent = new Intent("tv.huan.tvhelper.intent.action.PACKAGE_ADDED");
                                        intent.setData(Uri.parse("package://" + packageName));
                                        intent.putExtra("packageName", packageName);
                                        context.getApplicationContext().sendBroadcast(intent);
                                    } else {
                                        intent = new Intent("tv.huan.tvhelper.intent.action.PACKAGE_ADDED.FAIL");
                                        intent.setData(Uri.parse("package://" + packageName));
                                        intent.putExtra("packageName", packageName);
                                        context.getApplicationContext().sendBroadcast(intent);
                                    }
                                }

                                @Override
                                public void packageDeleted(String packageName, int returnCode) {
                                }
                            });
                            SystemClock.sleep(2000);
                            chmodPath("644", filePath);
                            applicationManager.installPackage(filePath);//调用反射做响应安装
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                            Logger.e(TAG, "--------------InvocationTargetException");
                            Logger.e(TAG, e.getMessage());
                            if (isInstalledApp(context, "com.tcl.packageinstaller.service")) {
                                //如果在tcl设备上，需要处理安装逻辑
                                Logger.i(TAG, "--------------start tcl service");
                                startTCLClientInstall(context, null, packageName, "", filePath, "/", "");
                            } else {
                                Logger.i(TAG, "--------------start system install");
                                installBySystem(context, filePath, params);//调用系统安装接口安装
                            }
                        } catch (Exception e) {
                            Logger.e(TAG, "--------------Exception");
                            Logger.e(TAG, e.getMessage());
                            e.printStackTrace();
                            if (isInstalledApp(context, "com.tcl.packageinstaller.service")) {
                                //如果在tcl设备上，需要处理安装逻辑
                                Logger.i(TAG, "--------------start tcl service");
                                startTCLClientInstall(context, null, packageName, "", filePath, "/", "");
                            } else {
                                Logger.i(TAG, "--------------start system install");
                                installBySystem(context, filePath, params);//调用系统安装接口安装
                            }
                        }
                    }
                } catch (Exception e) {
                    // Catches anything thrown outside the inner try, including from the N+ branch.
                    // Unlike the inner fallbacks, it calls startTCLClientInstall without checking
                    // whether the service package is installed.
                    e.printStackTrace();
                    Logger.i(TAG, "start tclservice install " + e.getLocalizedMessage());
                    StackTraceElement[] stackElements = Thread.currentThread().getStackTrace();
                    for (int i = 0; i < stackElements.length; i++) {
                        Logger.i(TAG, "+++ " + stackElements[i].getClassName()
                                + "." + stackElements[i].getMethodName()
                                + " -line " + stackElements[i].getLineNumber());
                    }
                    startTCLClientInstall(context, null, packageName, "", filePath, "/", "");
                }
            }).start();
        }
        // For installType 1, true means only that the install thread was started, not that the
        // install succeeded. Callers must listen for the broadcasts to learn the outcome.
        return true;
    }


    public static void appUninstall(Context context, String packageName) {
        // An empty package name or a null context makes the method return silently, with no
        // broadcast and no uninstall screen.
        if (TextUtils.isEmpty(packageName) || context == null) {
            Logger.i(TAG, "packageName = " + packageName);
            return;
        }

        Logger.i(TAG, "appUninstall type : 2");

        // The "<own package>.UNINSTALL_ACTION" broadcast, carrying the target in "apkpkgname", is
        // sent before the uninstall screen opens. Receivers therefore hear of the request even if
        // the user then cancels it.
        Intent uninstalledIntent = new Intent(context.getPackageName() + ".UNINSTALL_ACTION");
        uninstalledIntent.putExtra("apkpkgname", packageName);
        context.sendBroadcast(uninstalledIntent);

        uninstallBySystem(context, packageName);
    }

    //调起系统卸载界面
    private static void uninstallBySystem(Context context, String packageName) {
        Logger.i(TAG, "uninstallBySystem : " + packageName);
        try {
            if (context == null || packageName == null) {
                return;
            }
            Uri packageURI = Uri.parse("package:" + packageName);
            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
            // FLAG_ACTIVITY_NEW_TASK is required because the context may not be an Activity, and
            // Android refuses to start an activity from a non-activity context without it. Any
            // failure is caught and logged, so the caller cannot tell whether the screen appeared.
            uninstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(uninstallIntent);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Logger.e(throwable.getMessage());
        }
    }

    //包名管理卸载
    private static void packageManagerUnInstall(Context context, String packageName) throws Exception {
        Logger.i(TAG, "packageManagerUnInstall : " + packageName);
        // Uninstalls through ApplicationManager. The observer registered first turns the
        // asynchronous result into broadcasts. Exceptions from uninstallPackage propagate to the
        // caller.
        ApplicationManager applicationManager = new ApplicationManager(context.getApplicationContext());
        applicationManager.setOnPackagedObserver(new OnPackagedObserver() {
            @Override
            public void packageInstalled(String packageName, int returnCode) {
            }

            @Override
            public void packageDeleted(String packageName, int returnCode) {
                Logger.i(TAG, "packageDeleted returnCode is " + returnCode + " packageName is " + packageName);
                Intent intent;
                if (returnCode == 1) {
                    intent = new Intent("tv.huan.tvhelper.intent.action.PACKAGE_REMOVED");
                } else {
                    intent = new Intent("tv.huan.tvhelper.intent.action.PACKAGE_REMOVED.FAIL");
                }
                intent.setData(Uri.parse("package://" + packageName));
                intent.putExtra("packageName", packageName);
                context.getApplicationContext().sendBroadcast(intent);
            }
        });
        applicationManager.uninstallPackage(packageName);
    }

    //通过系统接口卸载
    private static void packageUnInstall(Context context, String packageName) throws Exception {
        // Passes the application context, not the caller's context, to
        // PApkInstallUtil.androidPUninstall.
        PApkInstallUtil.androidPUninstall(context.getApplicationContext(), packageName);
    }

    /**
     * 安装应用
     *
     * @param context
     */
    public static boolean installBySystem(Context context, String filePath, EsMap extras) {
        // Opens the system package installer for filePath. It returns true once the activity has
        // been started and false if anything throws, so true does not mean the package was
        // installed. The extras map must not be null, because appendExtras reads from it directly;
        // any resulting exception is caught here and becomes false.
        try {
            Logger.d(TAG, "installBySystem--- | filePath = " + filePath);
            File targetFile = new File(filePath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", targetFile);
                context.grantUriPermission(context.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(1);
                intent.addFlags(1 << 6);
            } else {
                uri = Uri.fromFile(targetFile);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");

            // Copies the nested "extras" map from the caller's params onto the intent, so the
            // installer activity receives them.
            appendExtras(extras, intent);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Logger.e(throwable.getMessage());
        }
        return false;
    }

    /**
     * 将参数中 extras 的内容放入 Intent
     */
    private static void appendExtras(EsMap extras, Intent intent) {
        // Reads the nested "extras" map from the params; a missing map adds nothing. Null values
        // are skipped. Value types outside those handled below are dropped without error.
        EsMap inputExtras = extras.getMap("extras");
        //put extras
        if (inputExtras != null) {
            Set<String> keyName = inputExtras.keySet();
            for (String key :
                    keyName) {
                Object item = inputExtras.get(key);
                if (item == null) {
                    continue;
                }
                // The type checks are independent ifs, not an else chain. A value matches at most
                // one boxed type here, so it is put once under its key.
                if (item instanceof String) {
                    intent.putExtra(key, (String) item);
                }
                if (item instanceof Integer) {
                    intent.putExtra(key, (Integer) item);
                }
                if (item instanceof Boolean) {
                    intent.putExtra(key, (Boolean) item);
                }
                if (item instanceof Double) {
                    intent.putExtra(key, (Double) item);
                }
                if (item instanceof Float) {
                    // A Float is stored as a double extra. A receiver that reads it with
                    // getFloatExtra will therefore not find it; for example 1.5f arrives as the
                    // double 1.5.
                    intent.putExtra(key, ((Float) item).doubleValue());
                }
                if (item instanceof Long) {
                    intent.putExtra(key, (Long) item);
                }
                if (item instanceof Byte) {
                    intent.putExtra(key, ((Byte) item).intValue());
                }

                // 基础类型
                Class<?> clazz = item.getClass();
                if (clazz.isAssignableFrom(Integer.TYPE)) {
                    intent.putExtra(key, (int) item);
                }
                if (clazz.isAssignableFrom(Boolean.TYPE)) {
                    intent.putExtra(key, (boolean) item);
                }
                if (clazz.isAssignableFrom(Double.TYPE)) {
                    intent.putExtra(key, (double) item);
                }
                if (clazz.isAssignableFrom(Float.TYPE)) {
                    intent.putExtra(key, (float) item);
                }
                if (clazz.isAssignableFrom(Long.TYPE)) {
                    intent.putExtra(key, (long) item);
                }
            }
        }
    }

    /**
     * 启动第三方应用
     *
     * @param context
     * @param packagename
     */
    public static boolean runApp(Context context, final String packagename) {
        // A null context or package name returns false. After that, the result is false only if
        // startActivity throws. A package without a launchable activity still returns true and
        // still triggers the RUN_APP_ACTION broadcast.
        if (context == null || packagename == null) {
            Logger.e(TAG, "conntext is --" + context + "packagename is --" + packagename);
            return false;
        }
        PackageManager pm = context.getPackageManager();
        Intent mainIntent = pm.getLaunchIntentForPackage(packagename);

        // The launch intent is started only when the package manager resolves at least one
        // activity for it. Otherwise the method skips straight to the broadcast.
        if (mainIntent != null) {
            List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, 0);
            if (apps != null && apps.size() > 0) {
                try {
                    context.startActivity(mainIntent);
                } catch (Exception e) {
                    Logger.e(TAG, "启动应用时报错!");
                    return false;
                }
            }
        }
        // Sent after any launch attempt that did not throw, with the target in the "packagename"
        // extra.
        Intent intent1 = new Intent("tv.huan.tvhelper.RUN_APP_ACTION");
        intent1.putExtra("packagename", packagename);
        context.sendBroadcast(intent1);
        return true;
    }

    /**
     * 根据包名获取已经安装的应用的名字
     *
     * @param context
     * @param packageName 包名
     * @return 如果有该包名的应用已经安装，则返回应用名称；否则返回null。
     */
    public static String getPkgLabel(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        String appName = null;
        try {
            // Returns the label of an installed application, or null when the package is not
            // installed, since NameNotFoundException leaves appName unset.
            appName = packageManager.getApplicationInfo(packageName, 0).loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * 是否是系统应用程序
     *
     * @param pInfo
     * @return
     */
    public static boolean isSystemApp(PackageInfo pInfo) {
        if (pInfo == null) {
            return false;
        }
        // A null PackageInfo counts as not a system app. Both preinstalled apps and preinstalled
        // apps that have since been updated count as system apps.
        int systemApp = ApplicationInfo.FLAG_SYSTEM;
        int flags = pInfo.applicationInfo.flags;
        return ((flags & systemApp) != 0 || (flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
    }

    /**
     * 检测系统中是否存在特定的 Activity
     *
     * @param intent
     * @param context
     * @return
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        try {
            final PackageManager packageManager = context.getPackageManager();
            // True when at least one activity resolves for the intent. Any exception, including
            // from a null context, is logged and gives false.
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
            if (list.size() > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 是否安装指定包名的 应用
     *
     * @param context
     * @param packageName
     * @return
     */
    public static boolean isInstalledApp(Context context, String packageName) {
        try {
            // A null or empty name is never looked up and gives false.
            if (packageName == null || "".equalsIgnoreCase(packageName)) {
                return false;
            }
            PackageInfo packageInfo = null;
            // GET_UNINSTALLED_PACKAGES also matches packages uninstalled with their data kept, so
            // such a package counts as installed here. The name comparison guards against a
            // returned record for a different package.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);

            if (packageInfo == null || !packageInfo.packageName.equals(packageName)) {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * 获取所有可启动的应用程序
     *
     * @param context
     * @param excludeSelf  是否排除本程序
     * @param isFiltration   是否过滤系统应用
     * @param isTVShow
     * @return
     */
    public static List<PackageInfo> getAllAppsLauncher(Context context, boolean excludeSelf, boolean isFiltration,
                                                       boolean isTVShow) {
        Logger.i(TAG, "PackageUtil getAllAppsLauncher...");
        List<PackageInfo> listPackage = new ArrayList<>();
        // Keeps only installed packages for which IntentUtils.getLaunchAppIntent returns non-null.
        // It then drops this app when excludeSelf is set, and system apps when isFiltration is
        // set.
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo packageInfo : packageInfos) {
            if (packageInfo != null && IntentUtils.getLaunchAppIntent(packageInfo.packageName) != null) {
                String packageName = packageInfo.packageName;

                // The comparison with this app's own package name ignores case.
                if (context.getPackageName().equalsIgnoreCase(packageName) && excludeSelf) {
                    continue;
                }

                if (isFiltration && isSystemApp(packageInfo)) {
                    continue;
                }
                listPackage.add(packageInfo);
            }
        }
        return listPackage;
    }

    /**
     * 获得应用程序版本号
     *
     * @param context
     * @param packageName
     * @return
     */
    public static int getVersionCode(Context context, String packageName) {
        PackageInfo pi;
        // Returns -1 when the package is not installed, which callers can tell apart from any real
        // versionCode.
        int version = -1;
        try {
            pi = context.getPackageManager().getPackageInfo(packageName, 0);
            version = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 获得应用程序版本名称
     *
     * @param context
     * @param packageName
     * @return
     */
    public static String getVersionName(Context context, String packageName) {
        // Returns "" when the package is not installed. If the package declares no versionName,
        // the result can be null.
        String versionName = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    /**
     * 获取安装包文件的信息
     */
    public static PackageInfo getPackageInfoByPath(PackageManager pm, String filePath) {
        Logger.d("getPackageInfoByPath -- filePath = " + filePath);
        if (TextUtils.isEmpty(filePath) || pm == null) {
            return null;
        }
        try {
            // Mode 644 is applied first so the package manager can read the archive. A file that
            // cannot be parsed yields null from getPackageArchiveInfo, and a thrown exception is
            // logged and also yields null.
            chmodPath("644", filePath);
            return pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            Logger.e("getPackageInfoByPath -- onError : " + e.getMessage());
        }
        return null;
    }

    public static boolean checkFileWritePermission(String path) {
        Log.d("WritePermission", "-- checkFileWritePermission path = " + path);
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            File file = new File(path);
            // Sets mode 777 on the path, creates the directory if needed, then proves it is
            // writable by recreating "check.txt" inside it and writing to it. The probe file is
            // left in place. Any Throwable gives false.
            chmodPath("777", file.getAbsolutePath());
            if (!file.exists() || file.isDirectory())
                file.mkdirs();
            File f1 = new File(file, "check.txt");
            if (f1.exists())
                f1.delete();

            // True requires both that createNewFile succeeds and that the write completes. Since
            // any existing check.txt was deleted just before, an existing unwritable file cannot
            // make the check pass.
            boolean result = f1.createNewFile();
            if (result) {
                Log.d("WritePermission", "-- permission authorization result : true");
                FileOutputStream outputStream = new FileOutputStream(f1, true);
                outputStream.write("测试文案".getBytes());
                outputStream.close();
                return true;
            }
        } catch (Throwable tr) {
            Log.e("WritePermission", "checkFileWritePermission -- " + tr.getLocalizedMessage());
        }
        return false;
    }

    public static void chmodPath(String mode, String path) {
        try {
            // Delegates to ChmodUtil and swallows every Exception. Callers always continue even
            // when the mode could not be changed.
            ChmodUtil.getInstance().chmodPath(mode, path);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("ApkDecryptImpl", "chmodPath fault1 msg=" + e);
        }
    }

    /**
     * 启动Ｔcl 安装
     *
     * @param context
     * @param appClass
     * @param packageName
     * @param appVer
     * @param filePath
     * @param currentClassName
     * @param apkName
     */
    @Deprecated
    public static void startTCLClientInstall(Context context, String appClass, String packageName, String appVer,
                                             String filePath, String currentClassName, String apkName) {
        Logger.i(TAG, "args:appID=" + appClass + ",pkgName=" + packageName + ",appVer=" + appVer + ",filePath="
                + filePath + ",currentClassName=" + currentClassName + ",name=" + apkName);
        // Builds an APPSTORE_INSTALL_APK intent describing the archive and passes it to
        // startInstallerService. The currentClassName argument is not put in the intent; a fixed
        // string is put in its place.
        chmodPath("644", filePath);
        Intent intent = new Intent("android.intent.action.APPSTORE_INSTALL_APK");
        intent.putExtra("is_save_db", true);
        intent.putExtra("appid", appClass);
        intent.putExtra("PackageName", packageName);
        intent.putExtra("appver", appVer);
        intent.putExtra("Name", apkName);
        intent.putExtra("currentClassName", "桌面");
        intent.putExtra("Fileurl", filePath);
        intent.putExtra("isDownload", false);
        startInstallerService(intent);
        Logger.i(TAG, "tcl install client is started");
    }

    public static void startTCLClientUninstall(Context context, String pkgName) {
        Intent intent = new Intent("com.tcl.packageinstaller.service.UninstallerService");
        // setPackage makes the service intent explicit, targeting only the installer-service
        // package. It is started with the application context.
        intent.setPackage("com.tcl.packageinstaller.service");// UninstallerService

        intent.putExtra("uri", Uri.parse("package:" + pkgName).toString());
        intent.putExtra("currentPackageName", pkgName);
        context.getApplicationContext().startService(intent);
        Logger.i(TAG, "启动Tcl 卸载！");
    }

    @Deprecated
    public static void startInstallerService(Intent intent) {
    }

    /**
     * 传入路径zip文件 进行解压
     */
    public static boolean unZip4J(String unZipFileName, String outPath) {
        try {
            // Every entry's destination is checked before zip4j extracts anything, so an archive
            // with an entry escaping outPath is rejected and no file is written.
            if (!entriesStayInFolder(unZipFileName, outPath)) {
                Logger.e("unZip4J error : entry outside of " + outPath);
                return false;
            }
            net.lingala.zip4j.ZipFile zipFile = new net.lingala.zip4j.ZipFile(unZipFileName);
            zipFile.extractAll(outPath);
            return true;
        } catch (ZipException e) {
            Logger.e("unZip4J error : " + e.getLocalizedMessage());
        }
        return false;
    }

    private static boolean entriesStayInFolder(String zipPath, String outPath) {
        try (ZipFile zip = new ZipFile(zipPath)) {
            // Both sides are canonical paths, so "..", "." and symbolic links are resolved before
            // comparing. The trailing separator on base stops a sibling such as /data/outside from
            // passing as inside /data/out.
            File baseDir = new File(outPath).getCanonicalFile();
            String base = baseDir.getPath() + File.separator;
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String target = new File(baseDir, entries.nextElement().getName()).getCanonicalPath();
                // With outPath /data/out, entry "sub/a.txt" resolves to /data/out/sub/a.txt and
                // passes. Entry "../x" resolves to /data/x and makes the whole archive fail. An
                // entry that resolves to the folder itself also passes.
                if (!target.startsWith(base) && !target.equals(baseDir.getPath())) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            Logger.e("unZip4J error : " + e.getLocalizedMessage());
        }
        return false;
    }

    /**
     * 压缩目标文件夹
     */
    public static boolean zip4J(File inputFolder, String outZipPath) {
        // Adds each top-level child of inputFolder to a zip4j archive with normal DEFLATE
        // compression, folders with their contents.
        ZipParameters zipParameters = new ZipParameters();
        zipParameters.setCompressionMethod(CompressionMethod.DEFLATE);
        zipParameters.setCompressionLevel(CompressionLevel.NORMAL);
        net.lingala.zip4j.ZipFile zipFile = new net.lingala.zip4j.ZipFile(outZipPath);
        try {
            File[] listFiles = inputFolder.listFiles();
            if (listFiles != null && listFiles.length > 0) {
                for (File file : listFiles) {
                    Logger.e("zipFile - add : name = " + file.getName());

                    // The test is on the absolute path's ending, so any top-level child whose name
                    // ends in "lib", such as "mylib", is skipped too. Deeper "lib" folders inside
                    // added folders are kept.
                    if (file.getAbsolutePath().endsWith("lib")) {
                        continue;
                    }

                    if (file.isDirectory()) {
                        zipFile.addFolder(file, zipParameters);
                    } else {
                        zipFile.addFile(file, zipParameters);
                    }
                }
                // True once the loop finishes, even if every child was skipped. False for an empty
                // or unlistable folder, or on a ZipException.
                return true;
            }
        } catch (ZipException e) {
            Logger.e("zip4J error : " + e.getLocalizedMessage());
        }

        return false;
    }

    /**
     * 压缩目标文件夹
     */
    public static boolean compressFolder(String srcFolderPath, String out_zip) {
        boolean value = false;
        ZipOutputStream zip = null;
        try {
            File srcFolder = new File(srcFolderPath);
            // An existing file at out_zip is overwritten. The stream is closed in finally, so a
            // partial archive is left on disk when addFolderToZip fails.
            zip = new ZipOutputStream(new FileOutputStream(out_zip));
            // The empty starting path is why every entry name begins with "/".
            value = addFolderToZip("", srcFolder, zip);
        } catch (IOException e) {
            Logger.e("compressFolder error : " + e.getLocalizedMessage());
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }

    public static boolean deleteFolder(File file) {
        try {
            // Deletes children depth-first before the directory itself. It stops at the first
            // child that cannot be deleted, leaving the remaining files in place, and returns
            // false.
            if (file.isDirectory()) {
                String[] children = file.list();
                for (String child : children) {
                    boolean b = deleteFolder(new File(file, child));
                    if (!b) {
                        return false;
                    }
                }
            }
            return file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 目录中只含空子目录时也视为空
     */
    public static boolean isDirectoryEmpty(File dir) {
        // Anything that is not a directory, including a missing path, is not empty. A directory
        // whose whole tree contains only directories counts as empty.
        if (!dir.isDirectory()) {
            return false;
        }
        File[] files = dir.listFiles();
        // If listing fails, files is null and the directory is reported empty.
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (!file.isDirectory()) {
                    return false;
                }
                if (!isDirectoryEmpty(file)) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean copyFile(File srcFile, String destPath) {
        if (srcFile == null || TextUtils.isEmpty(destPath)) {
            return false;
        }
        if (!srcFile.exists()) {
            return false;
        }
        // An existing destination is deleted and recreated, and missing parent folders are
        // created. A failed createNewFile is only logged; opening the output stream then decides
        // success.
        File destFile = new File(destPath);
        if (!destFile.getParentFile().exists()) {
            destFile.getParentFile().mkdirs();
        }
        if (destFile.exists()) {
            destFile.delete();
        }
        try {
            destFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            Logger.e(e.getLocalizedMessage());
        }
        FileChannel inChannel;
        FileChannel outChannel;
        try (FileInputStream in = new FileInputStream(srcFile); FileOutputStream out = new FileOutputStream(destFile)) {
            inChannel = in.getChannel();
            outChannel = out.getChannel();
            // Copies the whole file in one transferTo call from offset 0 to the source's size at
            // that moment.
            inChannel.transferTo(0L, inChannel.size(), outChannel);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Logger.e(e.getLocalizedMessage());
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            Logger.e(e.getLocalizedMessage());
            return false;
        }
        try {
            inChannel.close();
            outChannel.close();
        } catch (IOException e) {
            e.printStackTrace();
            Logger.e(e.getLocalizedMessage());
        }
        return true;
    }

    public static boolean copyFolder(String oldPath, String newPath) {
        Logger.d("oldPath = " + oldPath + "\n newPath = " + newPath);
        if (oldPath == null || TextUtils.isEmpty(newPath)) {
            return false;
        }

        //新建文件夹
        try {
            // The destination is deleted and recreated before oldPath is validated. An invalid
            // source therefore still leaves newPath removed and then recreated empty.
            File newFile = new File(newPath);
            if (newFile.exists()) {
                deleteFolder(newFile);
            }
            //如果文件夹不存在，则创建文件夹
            if (!newFile.mkdirs()) {
                Logger.d("newPath 创建失败！");
                return false;
            }

            File oldFile = new File(oldPath);
            // The source must be an existing directory; a regular file or a missing path gives
            // false.
            if (oldFile.isFile() || !oldFile.isDirectory()) {
                Logger.e("路径不是文件夹目录，请检查路径！");
                return false;
            }

            String[] files = oldFile.list();
            if (files == null) {
                Logger.e("文件夹为空");
                return false;
            }

            File temp;
            for (int i = 0; i < files.length; i++) {
                if (oldPath.endsWith(File.separator)) {
                    temp = new File(oldPath + files[i]);
                } else {
                    temp = new File(oldPath + File.separator + files[i]);
                }

                if (temp.isFile()) {
                    try (FileInputStream input = new FileInputStream(temp);
                         FileOutputStream output = new FileOutputStream(newPath + File.separator +
                                 (temp.getName()))) {
                        // Copies each file with a 64 KiB buffer. A stream error is caught by the
                        // outer handler and fails the whole copy.
                        byte[] b = new byte[1024 * 64];
                        int len;
                        while ((len = input.read(b)) != -1) {
                            output.write(b, 0, len);
                        }
                        output.flush();
                    }
                }
                // Subfolders are copied recursively, joined with "/". The first failing subfolder
                // fails the whole call, with the files copied so far left in place.
                if (temp.isDirectory()) {//如果是子文件夹，复制失败则整体失败
                    if (!copyFolder(oldPath + "/" + files[i], newPath + "/" + files[i])) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("复制整个文件夹内容操作出错 : " + e.getLocalizedMessage());
            return false;
        }
        return true;
    }

    /**
     * 判断剩余存储空间是否足够安装
     * size 需要缓存空间的大小，单位为B
     * freeSize 需要的剩余空间，单位为Mb
     */
    public static boolean getAvailableInternalMemorySize(Context mContext, long size, long freeSize) {

        //获取 data 分区 总空间
        long totalMemorySize = getTotalInternalMemorySize();

        //获取 data 分区 剩余空间
        long dataMemorySize = getAvailableInternalMemorySize();
        // Dividing by 1048576 (1024 × 1024) turns bytes into MB for the log. size is in bytes and
        // freeSize in MB.
        Logger.e(TAG, "总存储空间大小" + totalMemorySize / 1048576L + " Mb" + ", ----> 可用空间大小：" + dataMemorySize / 1048576L + " Mb，需要缓存空间的大小：" + size / 1048576L + " Mb");

        // For two specific host package names, the only rule is that free space must exceed size,
        // skipping the reserve and freeSize checks.
        if ("fun.yecao.helper".equals(mContext.getPackageName()) || "fun.xiaomi.helper".equals(mContext.getPackageName())) {
            Logger.i(TAG, "野草助手判断剩余内存");
            return dataMemorySize - size > 0;
        }

        // Reserve the system keeps free on the data partition. Below, it is raised to at least 500
        // MB (524288000 bytes).
        long deviceInstallSpace = getLowBytes(mContext);
        Logger.i(TAG, "getLowBytes: " + deviceInstallSpace + " Byte");

        //最低阈值 500M
        if (deviceInstallSpace <= 524288000L) {
            Logger.i(TAG, "lowBytes <= 500M! do up lowBytes");
            deviceInstallSpace = 524288000L;
        }

        //预估剩余空间
        long space = dataMemorySize - 3 * size;

        // Triple the package size is subtracted as room for the install. With 2000 MB free and a
        // 300 MB package, space is 1100 MB; against a 500 MB reserve it passes.
        if (space <= deviceInstallSpace) {
            Logger.i(TAG, "space <= lowBytes --- Device Install Space isLow!");
            return false;
        }

        long spaceMb = space / 1024 / 1024;
        Logger.i(TAG, "dataMemorySize= " + dataMemorySize + " Byte, space= " + spaceMb + " Mb, freeSize=" + freeSize + " Mb, size=" + size);

        // With the 1100 MB example, freeSize 1000 gives true and freeSize 1200 gives false. The MB
        // value is truncated, so freeSize equal to spaceMb still passes.
        return !(spaceMb < freeSize);
    }

    public static long getLowBytes(Context mContext) {
        StorageManager sm = null;
        long deviceInstallSpace = 0L;

        try {
            sm = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
            // Calls StorageManager.getStorageLowBytes for the data directory by reflection. If the
            // method is missing, inaccessible or throws, the fallback below is used.
            Method method = StorageManager.class.getMethod("getStorageLowBytes", File.class);
            deviceInstallSpace = (long) method.invoke(sm, Environment.getDataDirectory());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d(TAG, "getLowBytes: 获取系统最低安装阈值失败");
            // The fallback is 10% of the total data size, capped at 500 MB. For example, a 4 GiB
            // partition gives about 409.6 MiB, while 8 GiB gives about 819 MiB, capped to 500 MB.
            deviceInstallSpace = (long) (getTotalInternalMemorySize() * 0.1f);
            //不超过 500M
            if (deviceInstallSpace >= 524288000L) {
                deviceInstallSpace = 524288000L;
            }
        }

        return deviceInstallSpace;
    }

    /**
     * 获取手机内部剩余存储空间
     *
     * @return 剩余空间，单位为B
     */
    public static long getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        // The int block values are widened to long before multiplying, so large partitions do not
        // overflow int. For example, 4096-byte blocks × 1,000,000 blocks = 4,096,000,000 bytes.
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /**
     * 获取手机内部总的存储空间
     *
     * @return 总的存储空间，单位为B
     */
    public static long getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    public static int calculateMaxCacheSize() {
        int maxSize = 3;// 默认3
        try {

            long totalDataMemorySize = getTotalInternalMemorySize();
            long dataMemorySize = getAvailableInternalMemorySize();
            // Free space as a percentage of the data partition. 20% or less gives 1, more than 20%
            // up to 70% gives 2, and above 70% gives 3. For example, 30 GB free of 64 GB is about
            // 46.9%, giving 2. Any exception keeps the default of 3.
            double percent = (double) dataMemorySize / (double) totalDataMemorySize * 100.00;

            LogUtils.e("calculateMaxCacheSize ：percent = " + percent + "%");
            if (percent <= 20.00) {
                maxSize = 1;
            } else if (percent > 20.00 && percent <= 70.00) {
                maxSize = 2;
            }
        } catch (Exception ignored) {

        }
        return maxSize;
    }

    /**
     * 获取磁盘信息
     */
    public static long getDiskLongFreeSize(String path) {
        try {
            // Free bytes as available blocks × block size for any path. An invalid path or other
            // failure gives 0, which callers cannot tell apart from a full disk.
            StatFs nStatFs = new StatFs(path);
            long nTotalBlocks = nStatFs.getBlockCount();
            long nAvailaBlock = nStatFs.getAvailableBlocks();
            long mBlockSize = nStatFs.getBlockSize();
            return nAvailaBlock * mBlockSize;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getFileMd5(String wuPath) {
        File file = new File(wuPath);
        if (!file.exists()) {
            Logger.d(TAG, "getFileMd5: 文件没找到 path : " + wuPath);
            return null;
        }

        try {
            // A missing file gives null, and so does a read failure reported as IOException.
            // Otherwise the digest string comes from MD5Utils.getMD5.
            FileInputStream in = new FileInputStream(file);
            String md5 = MD5Utils.getMD5(in);
            Logger.d(TAG, "getFileMd5: " + md5);
            return md5;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
