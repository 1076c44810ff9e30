/*
 * Gives debug builds two broadcast hooks for changing runtime behaviour. register subscribes a
 * receiver to two actions prefixed with the package name and applies any stored API host override
 * to the SDK session. On the host action, onReceive stores a new host or clears it, deletes the
 * rpk directory, databases and shared_prefs, then relaunches the app. On the protocol action, it
 * decodes Base64 JSON and sends it to ProtocolHandler. Both paths return early unless L.DEBUG is
 * set, and onReceive catches and prints any exception thrown along the way.
 */
package com.jalrevio.runtime.debug;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Base64;

import com.sunrain.toolkit.utils.AppUtils;
import com.sunrain.toolkit.utils.FileUtils;
import com.sunrain.toolkit.utils.ThreadUtils;
import com.sunrain.toolkit.utils.ToastUtils;
import com.sunrain.toolkit.utils.Utils;
import com.sunrain.toolkit.utils.log.L;

import dradelor.sdk.core.internal.EsSdkSession;
import dradelor.sdk.core.protocol.ProtocolHandler;
import dradelor.sdk.support.args.EsMap;

import org.json.JSONObject;

import java.io.File;

public class DebugReceiver extends BroadcastReceiver {

    public static void register(Context context) {
        String packageName = context.getPackageName();

        IntentFilter filter = new IntentFilter();
        // The filter matches full package-prefixed names, but onReceive only checks the suffix.
        filter.addAction(packageName + ".ACTION_CHANGE_API_HOST");
        filter.addAction(packageName + ".ACTION_TEST_PROTOCOL");

        //adb shell am broadcast -a <包名>.ACTION_CHANGE_API_HOST --es host <host>
        context.registerReceiver(new DebugReceiver(), filter);

        // This applies a host that an earlier ACTION_CHANGE_API_HOST stored before the relaunch;
        // an empty stored host leaves the SDK's own host untouched.
        String host = ApiHostConfig.getInstance().getHost();
        if (!TextUtils.isEmpty(host)) {
            EsSdkSession.getInstance().setApiHost(host);
        }
    }

    private static void restartApp() {
        AppUtils.relaunchApp(true);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            // A null action throws NullPointerException here, which the catch below swallows.
            if (action.endsWith(".ACTION_CHANGE_API_HOST")) {
                //切换host地址
                if (!L.DEBUG) {
                    L.logWF("拒绝！");
                    return;
                }
                String host = intent.getStringExtra("host");
                // "clear" stores an empty string, which register's isEmpty check then treats as no
                // override.
                if ("clear".equals(host)) {
                    ApiHostConfig.getInstance().setHost("");
                    ToastUtils.showShort("清除host成功 重启...");
                } else {
                    ApiHostConfig.getInstance().setHost(host);
                    ToastUtils.showShort("切换host成功 重启...");
                }
                // The deletes run synchronously, so the rpk cache, databases and preferences are
                // gone before the delayed relaunch.
                FileUtils.delete(Utils.getApp().getDir("rpk", Context.MODE_PRIVATE));
                FileUtils.delete(new File(Utils.getApp().getApplicationInfo().dataDir, "databases"));
                FileUtils.delete(new File(Utils.getApp().getApplicationInfo().dataDir, "shared_prefs"));
                // The relaunch is posted to the UI thread with a 1000 ms delay.
                ThreadUtils.runOnUiThreadDelayed(DebugReceiver::restartApp, 1000);
            } else if (action.endsWith(".ACTION_TEST_PROTOCOL")) {
                handleTestProtocol(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 测试协议
     * adb shell am broadcast -a <包名>.ACTION_TEST_PROTOCOL --es data base64字符串
     */
    private void handleTestProtocol(Intent intent) throws Exception {
        if (!L.DEBUG) {
            L.logWF("拒绝！");
            return;
        }
        String base64 = intent.getStringExtra("data");
        if (TextUtils.isEmpty(base64)) {
            return;
        }
        // URL_SAFE decoding expects '-' and '_' where standard Base64 uses '+' and '/'.
        String content = new String(Base64.decode(base64, Base64.URL_SAFE));

        EsMap referMap = new EsMap();
        referMap.pushObject("es_referer", 9999);

        // Malformed JSON throws JSONException, which propagates to onReceive's catch, so
        // ProtocolHandler is not called.
        JSONObject object = new JSONObject(content);

        ProtocolHandler.handle(referMap, object);
    }

}
