package com.jalrevio.runtime.utils;

import com.jalrevio.runtime.helper.virtual.AssetUrls;

public final class ServerConfig {
    /** The API host: the app's server setting when set, else the online host. */
    public static String getBaseUrl() {
        return AssetUrls.INSTANCE.getHOST();
    }
}
