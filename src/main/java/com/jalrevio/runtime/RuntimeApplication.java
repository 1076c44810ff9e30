package com.jalrevio.runtime;

import android.app.Application;
import android.provider.Settings;

import com.jalrevio.runtime.debug.DebugReceiver;
import com.jalrevio.runtime.helper.HLogModule;
import com.jalrevio.runtime.helper.install.CrashHandler;
import com.jalrevio.runtime.helper.virtual.VApkManager;

import dradelor.sdk.core.EsSdkConfigBuilder;

/**
 * The app's start: sets up the engine SDK and what the app needs from the first moment.
 */
public class RuntimeApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SdkInitializer.initSdk(this, new EsSdkConfigBuilder().setChannel("helper"));
        DebugReceiver.register(this);
        CrashHandler.getInstance().init(this);
        HLogModule.initHLog(this);
        VApkManager.INSTANCE.init(this, Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
    }
}
