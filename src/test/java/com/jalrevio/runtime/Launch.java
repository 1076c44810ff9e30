package com.jalrevio.runtime;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrevio.runtime.debug.ApiHostConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dradelor.sdk.core.EsData;
import dradelor.sdk.core.EsSdkEngine;
import vendor.VendorServer;

/**
 * Starts the program under Robolectric: the Application, then one screen (the launcher unless
 * -Dscreen names another activity class, with -Dextras=key=value,...), and prints what it shows
 * and what the app asked the engine to start; the app's servers are the stand-in server. Run by the
 * README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void open() throws Exception {
        // The app's servers are the stand-in on this machine, and the device has an id; the app
        // starts again with them, as it relaunches after a host change.
        VendorServer server = new VendorServer(0, Long.MAX_VALUE);
        ApiHostConfig.getInstance().setHost(server.getHost());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "launch-device");
        RuntimeEnvironment.getApplication().onCreate();
        String screen = System.getProperty("screen", "com.jalrevio.runtime.activity.ZeroPageActivity");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(screen));
        for (String pair : System.getProperty("extras", "").split(",")) {
            if (pair.contains("=")) {
                intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        Activity activity = Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity.class), intent).setup().get();
        TestSupport.await(() -> true);
        Thread.sleep(300);
        TestSupport.await(() -> true);
        System.out.println("== screen " + screen);
        print(activity.getWindow().getDecorView(), "");
        for (EsData data : EsSdkEngine.getInstance().getStarted()) {
            System.out.println("== engine asked to start " + data.getAppPackage() + " home=" + data.isHomePage()
                    + " url=" + data.getAppDownloadUrl() + " exp=" + data.getExp());
        }
        server.stop();
    }

    private static void print(View view, String indent) {
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
