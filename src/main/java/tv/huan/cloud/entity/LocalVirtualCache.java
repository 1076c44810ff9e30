package tv.huan.cloud.entity;

/**
 * A virtual app whose apk is cached on this device, so it opens without loading from its store.
 */
public class LocalVirtualCache {
    private final String packageName;
    private final int type;
    private final int versionCode;

    public LocalVirtualCache(String packageName, int type, int versionCode) {
        this.packageName = packageName;
        this.type = type;
        this.versionCode = versionCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getType() {
        return type;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
