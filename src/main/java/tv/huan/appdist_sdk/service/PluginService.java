/*
 * Declares the operations a plugin implementation provides; TvAdManager finds it in ApiManager and
 * forwards its feed, page and interstitial requests to it.
 */
package tv.huan.appdist_sdk.service;

import android.app.Activity;

import tv.huan.appdist_sdk.listener.Callback;

public interface PluginService {

    /**
     * type 广告类型
     */
    String getFeeds(int type, String esPackageName, String apikey, String secretkey, Callback callback);

    void openFeeds(int type);

    void showFeeds(int type);

    void showIdleAd(Callback callback);

    void showInterstitial(Activity activity, String esPackageName, String apikey, String secretkey);
}
