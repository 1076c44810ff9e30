/*
 * Exposes home-menu functions through the SDK module interfaces: init starts the keyboard service,
 * and the app list is fetched on an IO thread and handed to the promise as a JSON string. The
 * entry-app and menu-type settings are read and written through HomeSettings. Getters resolve
 * their promise instead of returning a value, and getEsInfo reports SDK and module version
 * numbers.
 */
package com.jalrevio.runtime.helper.home_window.module;

import android.content.Context;
import android.content.Intent;

import com.jalrevio.runtime.helper.download.utils.Logger;
import com.jalrevio.runtime.helper.home_window.HomeKeyboardService;
import com.jalrevio.runtime.helper.virtual.AppModel;
import com.jalrevio.runtime.helper.virtual.AppTopManager;
import com.jalrevio.runtime.utils.HomeSettings;
import com.google.gson.Gson;
import com.sunrain.toolkit.utils.ThreadUtils;

import dradelor.sdk.support.EsPromise;
import dradelor.sdk.support.IEsInfo;
import dradelor.sdk.support.args.EsMap;
import dradelor.sdk.support.core.EsProxy;
import dradelor.sdk.support.module.IEsModule;

import java.util.List;

public class HomeMenuModule implements IEsModule, IEsInfo {

    @Override
    public void init(Context context) {
        Intent serviceIntent = new Intent(context, HomeKeyboardService.class);
        context.startService(serviceIntent);
    }

    @Override
    public void destroy() {

    }

    public void getAllApps(EsPromise promise) {
        Logger.e("getAllApps -- ");
        // Passes a null config, so both entry points share the same background fetch and the same
        // resolve rules.
        getAllAppsV2(null,promise);
    }

    public void getAllAppsV2(EsMap config,EsPromise promise) {
        Logger.e("getAllAppsV2 -- ");
        ThreadUtils.executeByIo(new ThreadUtils.Task<List<AppModel>>() {
            @Override
            public List<AppModel> doInBackground() {
                // Runs on an IO thread and takes the application context from the SDK proxy, not
                // from the context given to init.
                return AppTopManager.INSTANCE.getAllTopApps(config, EsProxy.get().getContext().getApplicationContext());
            }

            @Override
            public void onCancel() {
                Logger.e("getAllApps -- onCancel()");
                if (promise != null) {
                    // Cancel and failure both resolve with null instead of rejecting, so the
                    // caller gets the same result as for an empty list.
                    promise.resolve(null);
                }
            }

            @Override
            public void onFail(Throwable throwable) {
                Logger.e("getAllApps -- onFail() ：" + throwable.getLocalizedMessage());
                if (promise != null) {
                    promise.resolve(null);
                }
            }

            @Override
            public void onSuccess(List<AppModel> result) {
                Logger.e("getAllApps -- apps = " + result);
                // A null or empty list resolves null; otherwise the list is serialized, so two
                // apps give a JSON array string with two elements.
                if (result != null && !result.isEmpty()) {
                    String jsonArray = new Gson().toJson(result);
                    if (promise != null) {
                        promise.resolve(jsonArray);
                    }
                } else {
                    if (promise != null) {
                        promise.resolve(null);
                    }
                }
            }
        });
    }

    public void getHomeEnterApp(EsPromise promise) {
        if (promise != null) {
            // A null promise is skipped; the setting is read synchronously on the calling thread.
            promise.resolve(HomeSettings.getHomeEnterApp());
        }
    }

    public void saveHomeEnterApp(String enterApp) {
        HomeSettings.saveHomeEnterApp(enterApp);
    }

    public void getHomeMenuType(EsPromise promise) {
        if (promise != null) {
            promise.resolve(HomeSettings.getHomeMenuType());
        }
    }

    public void saveHomeMenuType(int type) {
        HomeSettings.saveHomeMenuType(type);
    }

    @Override
    public void getEsInfo(EsPromise promise) {
        EsMap map = new EsMap();
        // Any failure while reading versions is printed and swallowed, so the map may hold only
        // the entries pushed before the failure; it is still resolved.
        try {
            map.pushInt("version", EsProxy.get().getSdkVersionCode());
            map.pushDouble("dradelor_ver_code", EsProxy.get().getDradeLorVersionCode());
            // module_version is the fixed value 2, reported next to the SDK versions.
            map.pushInt("module_version", 2);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        promise.resolve(map);
    }

}
