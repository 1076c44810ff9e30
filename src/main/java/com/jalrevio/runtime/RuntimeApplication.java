package com.jalrevio.runtime;

import android.app.Application;

import com.jalrevio.runtime.debug.DebugReceiver;
import com.jalrevio.runtime.helper.HLogModule;
import com.jalrevio.runtime.helper.install.CrashHandler;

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
    }
}
