/*
 * Static registry that maps an interface class to its implementation, plus accessors that read the
 * platform keys and package name from ApplicationInit.CONFIG. getImpl returns null until
 * registerImpl has run for that class, which is how TvAdManager detects that the plugin has not
 * loaded.
 */
package tv.huan.appdist_sdk.service;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import tv.huan.appdist_sdk.ApplicationInit;

public class ApiManager {

    /**
     * Registering again under the same class replaces the earlier implementation.
     */
    public static final Map<Class, Object> apiMap = new HashMap<>();

    public static final String TAG = ApiManager.class.getSimpleName();

    @SuppressWarnings("unchecked")
    public static <API> API getImpl(Class<API> apiClass) {
        // The unchecked cast holds because registerImpl's signature ties each stored impl to its
        // key's type.
        return (API) apiMap.get(apiClass);
    }


    public static <API> void registerImpl(Class<API> apiClass, API impl) {
        apiMap.put(apiClass, impl);
    }

    public static String getApiKey() {
        // Each getter returns null instead of throwing when initialization has not run or no
        // developer was supplied.
        if (ApplicationInit.CONFIG == null || ApplicationInit.CONFIG.getDeveloper() == null) {
            Log.i(TAG, "ApiKey: ApplicationInit.CONFIG = null or Developer = null");
            return null;
        }

        return ApplicationInit.CONFIG.getDeveloper().getApikey();
    }

    public static String getHostPackageName() {
        if (ApplicationInit.CONFIG == null || ApplicationInit.CONFIG.getDeveloper() == null) {
            Log.i(TAG, "HostPackageName: ApplicationInit.CONFIG == null or Developer = null");
            return null;
        }

        return ApplicationInit.CONFIG.getDeveloper().getPackagename();
    }

    public static String getSecretKey() {
        if (ApplicationInit.CONFIG == null || ApplicationInit.CONFIG.getDeveloper() == null) {
            Log.i(TAG, "SecretKey: ApplicationInit.CONFIG == null or Developer = null");
            return null;
        }

        return ApplicationInit.CONFIG.getDeveloper().getSecretkey();
    }

}
