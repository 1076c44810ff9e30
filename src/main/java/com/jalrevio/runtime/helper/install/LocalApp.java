/*
 * Immutable record of one app's package, version name and code, size and label. It has no getters,
 * so only reflection, as a JSON serializer uses, reads its fields.
 */
package com.jalrevio.runtime.helper.install;

/**
 * One launchable installed app, as sent to scripts in JSON.
 */
public class LocalApp {
    private final String pkgName;
    private final String versionName;
    private final int versionCode;
    private final long appSize;
    private final String appName;

    public LocalApp(String pkgName, String versionName, int versionCode, long appSize, String appName) {
        this.pkgName = pkgName;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.appSize = appSize;
        this.appName = appName;
    }
}
