/*
 * Process-wide singleton that forwards feed, page, report and interstitial requests to the
 * PluginService implementation registered in ApiManager. The platform package name and keys given
 * to setEsPackageInfo, or to the overloads that take them, stay on the singleton and are sent on
 * later calls. As a result, one overload call also changes what later short-form calls send. Each
 * request first checks that an implementation is registered. getFeeds and showInterstitial also
 * require ApplicationInit.CONFIG to be set; openFeeds and reportFeeds do not.
 */
package tv.huan.appdist_sdk;

import android.app.Activity;
import android.util.Log;

import tv.huan.appdist_sdk.listener.Callback;
import tv.huan.appdist_sdk.service.ApiManager;
import tv.huan.appdist_sdk.service.PluginService;

public class TvAdManager {
    public static final String TAG = TvAdManager.class.getSimpleName();

    private String esPackageName;

    private String apiKey;

    private String secretKey;

    private TvAdManager() {
    }

    /**
     * Declared volatile so that the double-checked lock in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile TvAdManager INSTANCE;

    private void showLog(String string) {
        Log.e(TAG, string);
    }

    public static TvAdManager getInstance() {
        if (null == INSTANCE) {
            synchronized (TvAdManager.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // creating two instances.
                if (null == INSTANCE) {
                    INSTANCE = new TvAdManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Looks the implementation up on every call, so a plugin registered after this singleton was
     * created is still found.
     */
    private boolean checkPluginLoaded() {
        boolean isLoaded = ApiManager.getImpl(PluginService.class) != null;

        if (!isLoaded) {
            showLog("插件还未加载");
        }
        return isLoaded;
    }

    public void setEsPackageInfo(String esPackageName, String apiKey, String secretKey) {
        this.esPackageName = esPackageName;
        this.apiKey = apiKey;
        this.secretKey = secretKey;
    }

    /**
     * @param callback1 回调
     * @return void
     * @function 请求插件查询应用
     */
    public void getFeeds(int type, Callback callback1) {

        // When not ready, the callback receives onFailed so a caller waiting on it gets an answer;
        // a null callback is skipped.
        if (!checkPluginLoaded() || ApplicationInit.CONFIG == null) {
            showLog("请先初始化sdk");
            if (callback1 != null) {
                callback1.onFailed("请先初始化sdk");
            }
            return;
        }

        // The String returned by the plugin's getFeeds is discarded here.
        ApiManager.getImpl(PluginService.class).getFeeds(type, esPackageName, apiKey, secretKey, callback1);
    }

    /**
     * @param esPackageName 平台绑定的包名
     * @param apikey        平台的apikey
     * @param secretkey     平台的secretkey
     * @param callback1     回调
     * @return void
     * @function 请求插件查询应用
     */
    public void getFeeds(int type, String esPackageName, String apikey, String secretkey, Callback callback1) {
        setEsPackageInfo(esPackageName, apikey, secretkey);
        getFeeds(type, callback1);
    }

    public void showInterstitial(Activity adActivity) {
        // There is no callback to notify, so a failed check only logs.
        if (!checkPluginLoaded() || ApplicationInit.CONFIG == null) {
            showLog("请先初始化sdk, config is null ? " + (ApplicationInit.CONFIG == null));
            return;
        }
        ApiManager.getImpl(PluginService.class).showInterstitial(adActivity, esPackageName, apiKey, secretKey);

    }

    public void showInterstitial(Activity adActivity, String esPackageName, String apikey, String secretkey) {
        setEsPackageInfo(esPackageName, apikey, secretkey);
        showInterstitial(adActivity);
    }

    /**
     * 请求插件打开指定页面
     */
    public void openFeeds(int type) {
        if (!checkPluginLoaded()) {
            showLog("请先初始化sdk");
            return;
        }

        ApiManager.getImpl(PluginService.class).openFeeds(type);
    }

    /**
     * 请求插件打开指定页面
     *
     * @param esPackageName 平台绑定的包名
     * @param apikey        平台的apikey
     * @param secretkey     平台的secretkey
     */
    public void openFeeds(int type, String esPackageName, String apikey, String secretkey) {
        setEsPackageInfo(esPackageName, apikey, secretkey);
        openFeeds(type);
    }

    /**
     * 上报数据给插件
     */
    public void reportFeeds(int type) {
        if (!checkPluginLoaded()) {
            showLog("请先初始化sdk");
            return;
        }


        // Reporting is forwarded to the plugin's showFeeds.
        ApiManager.getImpl(PluginService.class).showFeeds(type);
    }

    /**
     * 上报数据给插件
     */
    public void reportFeeds(int type, String esPackageName, String apikey, String secretkey) {
        setEsPackageInfo(esPackageName, apikey, secretkey);
        reportFeeds(type);
    }
}
