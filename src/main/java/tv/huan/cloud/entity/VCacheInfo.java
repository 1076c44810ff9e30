package tv.huan.cloud.entity;

import java.util.List;

/**
 * cache.json: the virtual apps of one store type, and when that list last changed.
 */
public class VCacheInfo {
    private long modifyTime;
    private List<HPackageInfo> apps;

    public VCacheInfo(long modifyTime, List<HPackageInfo> apps) {
        this.modifyTime = modifyTime;
        this.apps = apps;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public List<HPackageInfo> getApps() {
        return apps;
    }
}
