/* Stand-in for the vendor toolkit's Utils: the running Application and a one-value callback. */
package com.sunrain.toolkit.utils;

import android.app.Application;

public final class Utils {
    public interface Consumer<T> {
        void accept(T t);
    }

    /** The process's Application, as the framework's current activity thread holds it. */
    public static Application getApp() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
