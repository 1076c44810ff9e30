package com.jalrevio.runtime.debug;

import android.content.Context;
import android.content.SharedPreferences;

import com.sunrain.toolkit.utils.Utils;

/**
 * The API host that DebugReceiver sets, kept across restarts; empty means the built-in hosts.
 */
public class ApiHostConfig {
    private static final ApiHostConfig INSTANCE = new ApiHostConfig();

    public static ApiHostConfig getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return Utils.getApp().getSharedPreferences("api_host", Context.MODE_PRIVATE);
    }

    public String getHost() {
        return prefs().getString("host", "");
    }

    public void setHost(String host) {
        prefs().edit().putString("host", host).commit();
    }
}
