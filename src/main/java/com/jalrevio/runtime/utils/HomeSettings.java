/*
 * Reads and writes the home menu's settings in the private "home_settings" SharedPreferences,
 * fetching the preferences on every call. Writes use apply(), so they land in memory at once and
 * reach disk in the background.
 */
package com.jalrevio.runtime.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sunrain.toolkit.utils.Utils;

/**
 * The home menu's settings: pinned local apps (JSON), the enter app, the menu type and the cloud
 * user.
 */
public final class HomeSettings {
    private static SharedPreferences prefs() {
        return Utils.getApp().getSharedPreferences("home_settings", Context.MODE_PRIVATE);
    }

    public static String getLocalTopApps() {
        // Null until setLocalTopApps has stored a JSON string.
        return prefs().getString("local_top_apps", null);
    }

    public static void setLocalTopApps(String json) {
        prefs().edit().putString("local_top_apps", json).apply();
    }

    public static String getHomeEnterApp() {
        // Null until saveHomeEnterApp has stored a value.
        return prefs().getString("home_enter_app", null);
    }

    public static void saveHomeEnterApp(String enterApp) {
        prefs().edit().putString("home_enter_app", enterApp).apply();
    }

    public static int getHomeMenuType() {
        // 0 is returned until a menu type has been saved.
        return prefs().getInt("home_menu_type", 0);
    }

    public static void saveHomeMenuType(int type) {
        prefs().edit().putInt("home_menu_type", type).apply();
    }

    /** The logged-in cloud user; empty when none. */
    public static String getCloudUserId() {
        return prefs().getString("cloud_user_id", "");
    }

    public static void saveCloudUserId(String userId) {
        prefs().edit().putString("cloud_user_id", userId).apply();
    }
}
