/*
 * Holds one sandboxed virtual app's metadata as a mutable bean. Identity rests on packageName
 * alone: equals and hashCode ignore version, type, md5 and openTime, so a set or map keyed by
 * these infos keeps one entry per package.
 */
package tv.huan.cloud.entity;

import java.util.Objects;

/**
 * A virtual app installed in the sandbox. Two infos are equal when their package names are.
 */
public class HPackageInfo {
    private String packageName;
    private String appName;
    private String versionName;
    private int versionCode;
    private String apkIcon;
    private int type;
    private String md5;
    private long openTime;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getApkIcon() {
        return apkIcon;
    }

    public void setApkIcon(String apkIcon) {
        this.apkIcon = apkIcon;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /** When the app was last opened, in ms; 0 when never. */
    public long getOpenTime() {
        // HPackageInfoComparator sorts on this value descending, so never-opened apps with 0 come
        // after opened ones.
        return openTime;
    }

    public void setOpenTime(long openTime) {
        this.openTime = openTime;
    }

    @Override
    public boolean equals(Object o) {
        // Two null package names count as equal; the instanceof check also rejects a null
        // argument.
        return o instanceof HPackageInfo && Objects.equals(packageName, ((HPackageInfo) o).packageName);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: the same package name gives the same hash, and a null name gives
        // 0.
        return Objects.hashCode(packageName);
    }

    @Override
    public String toString() {
        return "HPackageInfo{" + packageName + ", type=" + type + ", " + appName + "}";
    }
}
