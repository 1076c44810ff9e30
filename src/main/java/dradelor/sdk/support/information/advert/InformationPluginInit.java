/*
 * Starts the appdist SDK's plugin manager by wrapping the source code and debug flag in a
 * DistConfig and passing it to a new ApplicationInit.
 */
package dradelor.sdk.support.information.advert;

import android.content.Context;
import android.util.Log;

import tv.huan.appdist_sdk.ApplicationInit;
import tv.huan.appdist_sdk.DistConfig;

public class InformationPluginInit {

    private static final String TAG = "InformationPluginInit";

    public static void init(Context context, String sourceCode, boolean debug) {
        Log.d(TAG, "-- init() sourceCode = " + sourceCode);
        DistConfig config = new DistConfig(sourceCode, debug);
        ApplicationInit application = new ApplicationInit();
        // Hands on the application context rather than the caller's context, so an Activity passed
        // in is not the one given to the plugin manager.
        application.initPluginManager(context.getApplicationContext(), config);
    }

}
