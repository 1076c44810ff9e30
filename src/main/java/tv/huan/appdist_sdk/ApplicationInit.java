/*
 * Initializes the plugin system for a host app. It stores the configuration in a static field that
 * TvAdManager and ApiManager read, then starts a PluginManager with the stored log flag. It then
 * asks the manager to load the app store plugin from the environment-selected config address, and
 * finally registers a broadcast receiver for plugin log actions.
 */
package tv.huan.appdist_sdk;

import pluginlog.PluginLogReceiver;
import pluginlog.PluginLogTags;

import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

import java.util.List;

import tv.huan.plugin.PluginManager;
import tv.huan.plugin.logic.model.PluginUpgradeRequest;

public class ApplicationInit {

    public static final String TAG = ApplicationInit.class.getSimpleName();

    public static DistConfig CONFIG;

    public void initPluginManager(Context context, DistConfig config) {

        // Set first so that anything reading CONFIG during the later steps sees it; TvAdManager
        // treats a null CONFIG as not initialized.
        CONFIG = config;

        PluginManager pluginManager = new PluginManager();

        /**
         *  init插件管理器
         */
        pluginManager.init(context, config.getPluginLogState(context));

        Log.i(TAG, "初始化插件管理器");

        PluginUpgradeRequest request = new PluginUpgradeRequest(
                "appStorePlugin",
                config.getDeveloper(),
                config.getDevice(),
                config.getUser(),
                config.getParam()
        );

        /**
         *  loadPlugin插件配置文件
         */
        pluginManager.loadPlugin(config.getPluginUrl(context), null, false, request);

        Log.i(TAG, "加载插件配置文件");


        PluginLogReceiver mLogReceiver = new PluginLogReceiver(context);
        IntentFilter mIntentFilter = new IntentFilter();

        List<String> actionList = mLogReceiver.getActions();

        // The receiver is registered only when it reports at least one action, since a filter with
        // no actions would match no broadcast.
        if (!actionList.isEmpty()) {
            for (String action : actionList) {
                mIntentFilter.addAction(action);
            }
            mLogReceiver.context.registerReceiver(mLogReceiver, mIntentFilter);

            Log.d(PluginLogTags.TAG, "注册" + "插件日志" + "广播");

        }

    }


}
