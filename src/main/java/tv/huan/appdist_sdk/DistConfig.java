/*
 * Holds the host's developer, device, user and parameter models plus a debug flag, and derives the
 * plugin configuration address from them. Three candidate addresses are fixed at construction. At
 * lookup time getPluginUrl picks one by an environment name stored in the plugin_silence_task
 * preferences, defaulting to testing in debug builds and to product otherwise. getPluginLogState
 * reads a log switch from the same preferences file, with the debug flag as its default.
 */
package tv.huan.appdist_sdk;

import android.content.Context;
import android.content.SharedPreferences;

import tv.huan.plugin.logic.model.Developer;
import tv.huan.plugin.logic.model.Device;
import tv.huan.plugin.logic.model.Param;
import tv.huan.plugin.logic.model.User;

public class DistConfig {

    public static final String PLUGIN_LOG_STATE = "log_state";
    public static final String PLUGIN_SILENCE_TASK = "plugin_silence_task";

    public static final String PLUGIN_ENV = "pluginEnv";
    /**
     * Supplies the default environment name and the default log state when the preferences hold no
     * value.
     */
    private final boolean isDebug;

    private Developer developer;
    private User user;
    private Param param;
    private Device device;

    /**
     * Format template with one %s slot; the constructor fills it with a config file name derived
     * from the host package name.
     */
    private String PLUGIN_URL_DEVELOP = "http://appstore.dev.example:8080/appstore/resources/appstoreplugin/jsonconfig/%s";
    private String PLUGIN_URL_TESTING = "https://api.testing.example/appstore/resources/appstoreplugin/conf";
    private String PLUGIN_URL_PRODUCT = "https://api.prod.example/appstore/resources/appstoreplugin/conf";

    public DistConfig(Developer developer, Device device, User user, Param param, boolean isDebug) {
        this.developer = developer;
        this.device = device;
        this.user = user;
        this.param = param;
        this.isDebug = isDebug;

        String packageName = developer.getPackagename();

        // Every dot is replaced (the regex escapes the dot), e.g. package a.b.tv gives
        // a_b_tv_conf.json. This requires a developer with a non-null package name.
        String confName = packageName.replaceAll("\\.", "_") + "_conf.json";

        PLUGIN_URL_DEVELOP = String.format(PLUGIN_URL_DEVELOP, confName);

        // 特定宿主应用使用独立的插件配置地址
        if ("com.example.helper".equals(packageName)) {
            // Only the testing and product addresses are replaced for this host; the develop
            // address keeps the formatted template.
            PLUGIN_URL_TESTING = "http://203.0.113.10:9410/api/v1/helper/plugin/conf";
            PLUGIN_URL_PRODUCT = "https://api.partner.example/api/v1/helper/plugin/conf";
        }

    }

    /**
     * Reads PLUGIN_ENV from the plugin_silence_task preferences and returns def when no value is
     * stored.
     */
    private String getPluginEnv(Context context, String def) {
        String value = def;
        SharedPreferences sharedPreferences = context.getSharedPreferences(PLUGIN_SILENCE_TASK, Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            value = sharedPreferences.getString(PLUGIN_ENV, def);
        }
        return value;
    }

    public Developer getDeveloper() {
        return developer;
    }

    public Device getDevice() {
        return device;
    }

    public String getHostPackageName() {
        return developer.getPackagename();
    }

    public Param getParam() {
        return param;
    }

    /**
     * A stored log_state boolean overrides isDebug, so logging can be switched on or off without
     * rebuilding.
     */
    public boolean getPluginLogState(Context context) {

        boolean isLog = isDebug;
        SharedPreferences sharedPreferences = context.getSharedPreferences(PLUGIN_SILENCE_TASK, Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            isLog = sharedPreferences.getBoolean(PLUGIN_LOG_STATE, isDebug);
        }
        return isLog;
    }

    public String getPluginUrl(Context context) {

        String defaultEnv = isDebug ? "testing" : "product";

        String value = getPluginEnv(context, defaultEnv);

        // Any stored value other than product or develop, including a misspelled name, maps to the
        // testing address. For example, a debug build with nothing stored gets "testing" and
        // returns PLUGIN_URL_TESTING.
        return value.equals("product") ? PLUGIN_URL_PRODUCT :
                value.equals("develop") ? PLUGIN_URL_DEVELOP : PLUGIN_URL_TESTING;
    }


    public User getUser() {
        return user;
    }

    public boolean isDebug() {
        return isDebug;
    }

    /**
     * Replacing the developer does not recompute the config addresses, which were built from the
     * constructor's developer package name.
     */
    public void setDeveloper(Developer developer) {
        this.developer = developer;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setParam(Param param) {
        this.param = param;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
