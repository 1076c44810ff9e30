/*
 * Shows a loading cover and starts the es.jalrevio.runtime app as the home page through the SDK
 * engine. The launch data, including a referer map naming this host package and screen, is built
 * once. An asynchronous network check then starts it either as is or with a bundled asset package
 * as its download URL. The key, back and lifecycle overrides only delegate to the superclass.
 */
package com.jalrevio.runtime.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrevio.runtime.views.cover.LoadingCoverView;
import com.sunrain.toolkit.utils.NetworkUtils;
import com.sunrain.toolkit.utils.log.L;

import dradelor.sdk.core.EsData;
import dradelor.sdk.core.EsSdkEngine;
import dradelor.sdk.support.args.EsMap;

import fun.yecao.helper.R;

public class ZeroPageActivity extends AppCompatActivity {

    private final String appPackage = "es.jalrevio.runtime";
    private LoadingCoverView loadingView;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent so it can become the whole content view in
        // checkNetworkAndLaunch.
        loadingView = (LoadingCoverView) View.inflate(this, R.layout.view_loading_cover, null);

        checkNetworkAndLaunch();
    }

    private void checkNetworkAndLaunch() {
        setContentView(loadingView);
        final EsData postData = new EsData();
        postData.setAppPackage(appPackage);

        // 设置启动参数
        EsMap esMap = new EsMap();
        EsMap subMap = new EsMap();
        // 设置 es_referer
        subMap.pushObject("es_referer", 1);
        // The referer records the host's own package name, so the started app can tell which host
        // launched it.
        subMap.pushObject("es_refererex1", getPackageName());
        subMap.pushObject("es_refererex2", "ZeroPageActivity");

        // 填充`es_referer`的数值到`from`字段
        esMap.pushMap("from", subMap);
        postData.setExp(esMap);

        postData.isHomePage(true);

        // postData is captured by the callback, so both branches get the same referer and
        // home-page settings. Only the offline branch adds a download URL.
        NetworkUtils.isAvailableAsync(
                isAvailable -> {
                    if (L.DEBUG) {
                        L.logD("network isAvailable: " + isAvailable);
                    }
                    if (isAvailable) {
                        launchOnline(postData);
                    } else {
                        useOfflinePackage(postData);
                    }
                });
    }

    private void launchOnline(EsData postData) {
        EsSdkEngine.getInstance().start(postData);
    }

    private void useOfflinePackage(EsData postData) {
        postData.setAppDownloadUrl("assets://es.jalrevio.runtime-0.0.1.rpk");
        EsSdkEngine.getInstance().start(postData);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
