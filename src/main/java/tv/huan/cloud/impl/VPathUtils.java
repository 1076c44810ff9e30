package tv.huan.cloud.impl;

import java.io.File;

public final class VPathUtils {
    /** The data folder of a virtual app in the sandbox. */
    public static File getAppDataDir(String packageName) {
        return new File(VControlUtils.VIRTUAL_CACHE_JSON_PATH, "datas/" + packageName);
    }
}
