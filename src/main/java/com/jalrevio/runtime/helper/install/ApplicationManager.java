/*
 * Looks up the hidden installPackage and deletePackage methods on the runtime PackageManager
 * object and calls them. A dynamic proxy stands in for the hidden observer interface. The proxy
 * reports through the observer field, which is read when the result arrives, so
 * setOnPackagedObserver must come before a call for that call's result to be heard. Reflection
 * failures reach the caller as checked exceptions.
 */
package com.jalrevio.runtime.helper.install;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Silent install and uninstall through the hidden PackageManager calls of system builds that have
 * them, by reflection; the observer hears the result. Elsewhere the calls throw and the caller
 * falls back to the system installer.
 */
public class ApplicationManager {
    /**
     * Flag value handed to installPackage so that an installed copy of the package is replaced.
     */
    private static final int INSTALL_REPLACE_EXISTING = 2;
    private final Context context;
    private OnPackagedObserver observer;

    public ApplicationManager(Context context) {
        this.context = context;
    }

    public void setOnPackagedObserver(OnPackagedObserver observer) {
        this.observer = observer;
    }

    private Object callback(String interfaceName, boolean install) throws ClassNotFoundException {
        Class<?> type = Class.forName(interfaceName);
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Any proxied method with exactly two arguments is taken as (package name, return
            // code). Other calls, including Object methods such as toString, do nothing and return
            // null.
            if (observer != null && args != null && args.length == 2) {
                if (install) {
                    observer.packageInstalled((String) args[0], (Integer) args[1]);
                } else {
                    observer.packageDeleted((String) args[0], (Integer) args[1]);
                }
            }
            return null;
        });
    }

    public void installPackage(String filePath) throws ClassNotFoundException, NoSuchMethodException,
            IllegalAccessException, InvocationTargetException {
        PackageManager pm = context.getPackageManager();
        Class<?> type = Class.forName("android.content.pm.IPackageInstallObserver");
        Method method = pm.getClass().getMethod("installPackage", Uri.class, type, int.class, String.class);
        // The APK is passed as a file Uri, and this app's package name is given as the installer.
        method.invoke(pm, Uri.fromFile(new File(filePath)), callback(type.getName(), true),
                INSTALL_REPLACE_EXISTING, context.getPackageName());
    }

    public void uninstallPackage(String packageName) throws ClassNotFoundException, NoSuchMethodException,
            IllegalAccessException, InvocationTargetException {
        PackageManager pm = context.getPackageManager();
        Class<?> type = Class.forName("android.content.pm.IPackageDeleteObserver");
        Method method = pm.getClass().getMethod("deletePackage", String.class, type, int.class);
        // Flags 0 asks for a plain delete, and the result goes to packageDeleted.
        method.invoke(pm, packageName, callback(type.getName(), false), 0);
    }
}
