/*
 * Holds one app's descriptive fields (package, version name and code, display name, a numeric
 * type, an icon string, a top time and a system-app flag) as a serializable value object. Equality
 * and hashing rest only on package name and type, so two models that differ in version, name or
 * icon still compare equal. The activity builds a model with only package name and type filled in
 * and passes it to a removal call, which works because those are the only compared fields.
 */
package com.jalrevio.runtime.helper.virtual;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

public class AppModel implements Serializable {
    /**
     * A fixed serialVersionUID keeps previously serialized instances readable as long as the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = -1952937298505437555L;
    private String packageName;
    private String versionName;
    private int versionCode;
    private String appName;
    private int type;
    private String apkIcon;
    /**
     * No constructor sets this, so it stays 0 until setTopTime is called.
     */
    private long topTime;
    /**
     * Public and set by neither constructor, so it defaults to false; it appears in toString but
     * not in equals or hashCode.
     */
    public boolean isSystemApp;

    /**
     * This constructor leaves apkIcon null; use the six-argument form when an icon is known.
     */
    public AppModel(String packageName, String versionName, int versionCode, String appName, int type) {
        this.packageName = packageName;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.appName = appName;
        this.type = type;
    }

    public AppModel(String packageName, String versionName, int versionCode, String appName, int type, String apkIcon) {
        this.packageName = packageName;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.appName = appName;
        this.type = type;
        this.apkIcon = apkIcon;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AppModel)) return false;
        AppModel appModel = (AppModel) o;
        // Objects.equals lets null package names match: two models with null package and the same
        // type are equal.
        return getType() == appModel.getType() && Objects.equals(getPackageName(), appModel.getPackageName());
    }

    public String getApkIcon() {
        return apkIcon;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getTopTime() {
        return topTime;
    }

    public int getType() {
        return type;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, with type boxed; for example package "a" with type 3
        // hashes the same for any version or name.
        return Arrays.hashCode(new Object[]{getPackageName(), getType()});
    }

    public void setApkIcon(String apkIcon) {
        this.apkIcon = apkIcon;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Changing the package name or the type changes the hash, so a model mutated while inside a
     * hash-based collection can no longer be found there.
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setTopTime(long topTime) {
        this.topTime = topTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public String toString() {
        return "AppModel{" +
                "packageName='" + packageName + '\'' +
                ", versionName='" + versionName + '\'' +
                ", versionCode=" + versionCode +
                ", appName='" + appName + '\'' +
                ", type=" + type +
                ", apkIcon='" + apkIcon + '\'' +
                ", topTime=" + topTime +
                ", isSystemApp=" + isSystemApp +
                '}';
    }
}
