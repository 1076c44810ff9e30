package com.jalrevio.runtime.debug;

import com.jalrevio.runtime.helper.virtual.VFileUtils;
import com.sunrain.toolkit.utils.Utils;

import java.io.File;

import tv.huan.cloud.utils.JsonFileUtils;

/**
 * The API host that DebugReceiver sets, kept across restarts; empty means the built-in hosts. It
 * lives in a file, not in shared_prefs, because the host change wipes shared_prefs.
 */
public class ApiHostConfig {
    private static final ApiHostConfig INSTANCE = new ApiHostConfig();

    public static ApiHostConfig getInstance() {
        return INSTANCE;
    }

    private String path() {
        return new File(Utils.getApp().getFilesDir(), "api_host").getPath();
    }

    public String getHost() {
        String host = JsonFileUtils.readerFile(path());
        return host == null ? "" : host;
    }

    public void setHost(String host) {
        VFileUtils.writeFile(host == null ? "" : host, path());
    }
}
