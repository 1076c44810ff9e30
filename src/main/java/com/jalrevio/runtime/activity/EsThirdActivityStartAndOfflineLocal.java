/*
 * Starts the es.com.wildgrass app through the SDK engine as soon as this screen is created,
 * choosing an online or offline launch from the current network state. The check and the start
 * call run on a background executor, and the activity sets no content view of its own. Both paths
 * attach the same referer map under "from". The online path also sets an empty download URL, while
 * the offline path turns encryption off. The screen finishes whenever it is paused, so it only
 * serves to hand control to the started app.
 */
package com.jalrevio.runtime.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.sunrain.toolkit.utils.log.L;
import com.sunrain.toolkit.utils.thread.Executors;

import dradelor.sdk.core.EsData;
import dradelor.sdk.core.EsSdkEngine;
import dradelor.sdk.core.utils.SdkUtils;
import dradelor.sdk.support.args.EsMap;

public class EsThirdActivityStartAndOfflineLocal extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The network query and the engine start run through the shared executor, keeping them off
        // the main thread during onCreate.
        Executors.get().execute(this::launchAccordingToNetwork);
    }

    private void launchAccordingToNetwork() {
        if (SdkUtils.hasNetwork()) {
            L.logWF("has network");
            launchOnline();
        } else {
            L.logWF("no network");
            launchOffline();
        }
    }

    private void launchOnline() {
        final EsData postData = new EsData();
        postData.setAppPackage("es.com.wildgrass");
        postData.setArgs("");
        postData.setAppDownloadUrl("");

        // 设置启动参数
        EsMap esMap = new EsMap();
        EsMap subMap = new EsMap();
        // 设置 es_referer
        subMap.pushObject("es_referer", 1);
        subMap.pushObject("es_refererex1", "self");
        subMap.pushObject("es_refererex2", "EsThirdActivity");

        // 填充`es_referer`的数值到`from`字段
        esMap.pushMap("from", subMap);
        postData.setExp(esMap);

        EsSdkEngine.getInstance().start(postData);
    }

    private void launchOffline() {
        final EsData postData = new EsData();
        postData.setAppPackage("es.com.wildgrass");
        postData.setArgs("");
        // Unlike the online path, no download URL is set here and encryption is disabled
        // explicitly.
        postData.setUseEncrypt(false);

        // 设置启动参数
        EsMap esMap = new EsMap();
        EsMap subMap = new EsMap();
        // 设置 es_referer
        subMap.pushObject("es_referer", 1);
        subMap.pushObject("es_refererex1", "self");
        subMap.pushObject("es_refererex2", "EsThirdActivity");

        // 填充`es_referer`的数值到`from`字段
        esMap.pushMap("from", subMap);
        postData.setExp(esMap);

        EsSdkEngine.getInstance().start(postData);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause removes this screen once the started app covers it, so returning
        // never lands on a blank activity.
        finish();
    }

}
