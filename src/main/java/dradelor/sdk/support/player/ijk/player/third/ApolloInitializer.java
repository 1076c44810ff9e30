/*
 * Configures and starts the Apollo SDK at most once from static settings. Callers first call
 * attach to store the application and auth key, may then adjust the uid, log level and networking
 * switches, and finally call initialize. initialize builds the SDK config, initializes the SDK,
 * applies any pending runtime log level and starts the network layer with the current switches.
 * The settings are read only inside initialize, so changes made afterwards do not reach the
 * running SDK.
 */
package dradelor.sdk.support.player.ijk.player.third;

import android.app.Application;
import android.text.TextUtils;

import com.UCMobile.Apollo.ApolloSDK;
import com.UCMobile.Apollo.Config;
import com.sunrain.toolkit.utils.AppUtils;

import dradelor.sdk.support.core.EsProxy;

import java.io.File;

public class ApolloInitializer {

    private static String uid = "";
    private static String authKey = "";
    private static String runtimeLogLevel = null;
    private static Application appContext = null;
    /**
     * Set before any SDK call, so an initialize that throws partway is not retried by a later
     * call.
     */
    private static volatile boolean initialized = false;
    /**
     * Read once, when the class loads.
     */
    private static final String appVersion = AppUtils.getAppVersionName();

    /**
     * Defaults passed to initUnet; initialize reads them, so their setters matter only before it
     * runs.
     */
    private static boolean soEnabled = true;
    private static boolean netEnabled = true;
    private static boolean unetSecure = true;
    private static int unetMode = 1;

    /**
     * 必须先附加，再初始化
     *
     * @param context 上下文
     * @param authKey Apollo SDK AuthKey
     */
    public static void attach(Application context, String authKey) {
        ApolloInitializer.authKey = authKey;
        ApolloInitializer.appContext = context;
        ApolloAppHolder.attach(context);
    }

    public static void initialize() throws RuntimeException {
        if (initialized) return;
        initialized = true;

        ApolloSDK.setConfig(Config.builder()
                .authKeys(new String[]{authKey})
                .appVersion(appVersion)
                .uid(uid).build());
        ApolloSDK.initialize(appContext);

        // A level stored by setRuntimeLogLevel is applied after SDK initialization and then
        // cleared, so it is sent only once.
        if (!TextUtils.isEmpty(runtimeLogLevel)) {
            ApolloMediaPlayerHelper.setGlobalOption("rw.global.runtime_loglevel", runtimeLogLevel);
            runtimeLogLevel = null;
        }

        // When soEnabled is false, initUnet gets a null library path; otherwise the path is the SO
        // manager's file for the player library key.
        String soPath = null;
        if (soEnabled) {
            File soPathFile = EsProxy.get().getSoManager().getSoFile("dradelor.so.player.apollo");
            soPath = soPathFile.getAbsolutePath();
        }
        ApolloSDK.initUnet(appContext, uid, netEnabled, unetSecure, soPath, unetMode);
    }

    public static boolean isSoEnabled() {
        return soEnabled;
    }

    public static void setRuntimeLogLevel(String level) {
        // Ignored once initialize has run, because the pending level is consumed only there.
        if (initialized) return;
        runtimeLogLevel = level;
    }

    public static void setSoEnabled(boolean soEnabled) {
        ApolloInitializer.soEnabled = soEnabled;
    }

    public static void setNetEnabled(boolean netEnabled) {
        ApolloInitializer.netEnabled = netEnabled;
    }

    public static void setUnetSecure(boolean unetSecure) {
        ApolloInitializer.unetSecure = unetSecure;
    }

    public static void setUnetMode(int unetMode) {
        ApolloInitializer.unetMode = unetMode;
    }

    /**
     * Used for both the SDK config and initUnet, so it must be set before initialize to take
     * effect.
     */
    public static void setUid(String uid) {
        ApolloInitializer.uid = uid;
    }
}
