/*
 * Chooses, for each Hippy HTTP request, between a DirectHttpAdapter used by default and an
 * OkHttpAdapter used when the request is taken over; both are created lazily, once per instance. A
 * request is taken over when app config enabled this for all requests, when its URL contains a
 * domain received through the "api" config listener, when its URL contains ".vendor.example", or
 * when its X-Dynamic-Dns header holds "true". Before choosing, sendRequest fills in the session
 * proxy for requests that name none. The domain set is read and written only while holding lock.
 */
package app.http;

import config.ConfigManager;

import config.DomainConfig;

import config.ConfigManager.ConfigListener;

import android.text.TextUtils;

import com.sunrain.toolkit.utils.log.L;
import com.tencent.mtt.hippy.adapter.http.HippyHttpAdapter;
import com.tencent.mtt.hippy.adapter.http.HippyHttpRequest;

import dradelor.sdk.core.internal.EsSdkSession;
import dradelor.sdk.support.args.EsMap;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DynamicHttpAdapter implements HippyHttpAdapter {
    /**
     * Volatile so that the double-checked creation in the getters publishes a fully built adapter
     * to other threads.
     */
    private volatile HippyHttpAdapter defaultAdapter;
    private volatile HippyHttpAdapter dynamicAdapter;
    /**
     * Only ever set to true; a later config without enableForAll leaves it unchanged.
     */
    private boolean takeOverAll = false;
    private final Object lock = new Object();
    /**
     * Domains are only added, never removed, so a domain dropped from a later config is still
     * taken over.
     */
    private final Set<String> domains = new HashSet<>();

    public DynamicHttpAdapter() {
        ConfigManager.getInstance().addListener("api", new ConfigListener() {
            @Override
            public void onConfigChanged(DomainConfig config) {
                synchronized (lock) {
                    if (config != null) {
                        List<DomainConfig.DomainEntry> entries = config.getEntries();
                        if (entries != null) {
                            for (DomainConfig.DomainEntry e : entries) {
                                domains.add(e.getDomain());
                            }
                        }
                    }
                }
            }
        });
    }

    private HippyHttpAdapter getDefaultAdapter() {
        if (defaultAdapter == null) {
            // The class object is the monitor, so creation is serialized across all instances,
            // while each instance keeps its own adapter.
            synchronized (DynamicHttpAdapter.class) {
                if (defaultAdapter == null) {
                    defaultAdapter = new DirectHttpAdapter();
                }
            }
        }

        return defaultAdapter;
    }

    private void applyProxy(HippyHttpRequest request) {
        String proxyName = request.getProxyHostName();
        int proxyPort = request.getProxyPort();

        // Only a request with neither a host nor a port gets the session proxy; a request that
        // sets either keeps its own values.
        if (TextUtils.isEmpty(proxyName) && proxyPort == 0) {
            request.setProxy(EsSdkSession.getInstance().getProxyHost(),
                    EsSdkSession.getInstance().getProxyPort());
        }
    }

    /**
     * eg:
     * <pre>
     * //动态只启用app的增加如下配置:
     * {
     *     "network": {
     *         "enableForAll": true
     *     }
     * }
     * </pre>
     */
    private void parseNetworkConfig(EsMap config) {
        if (config == null) {
            return;
        }

        EsMap networkConf = config.getMap("network");
        if (networkConf == null) {
            return;
        }

        if (networkConf.getBoolean("enableForAll")) {
            takeOverAll = true;
        }
    }

    private HippyHttpAdapter getDynamicAdapter(HippyHttpRequest request) {
        if (dynamicAdapter == null) {
            synchronized (DynamicHttpAdapter.class) {
                if (dynamicAdapter == null) {
                    // The client takes the proxy of the first request that reaches it; later
                    // requests reuse this client whatever proxy they carry.
                    dynamicAdapter = new OkHttpAdapter(request.getProxyHostName(), request.getProxyPort());
                }
            }
        }

        return dynamicAdapter;
    }

    private HippyHttpAdapter selectAdapter(HippyHttpRequest request) {
        return shouldTakeOver(request) ? getDynamicAdapter(request) : getDefaultAdapter();
    }

    /**
     * 判断是否需要接管
     *
     * 现阶段可以通过vue端设置header改动态接管network的方式,如:
     *
     * <pre>
     * fetch('https://www.baidu.com/', {
     *   headers: {
     *     'X-Dynamic-Dns': true
     *   }
     * })
     * </pre>
     *
     * 也可以通过api配置下发需要接管的域名(订制型域名可不加)
     */
    private boolean shouldTakeOver(HippyHttpRequest request) {

        if (takeOverAll) {
            if (L.DEBUG) {
                L.logI("take over for all");
            }
            return true;
        }

        synchronized (lock) {
            for (String d : domains) {
                if (request.getUrl().contains(d)) {
                    if (L.DEBUG) {
                        L.logI("take over for " + d);
                    }
                    return true;
                }
            }
        }

        if (request.getUrl().contains(".vendor.example")) {
            return true;
        }

        Map<String, Object> headerMap = request.getHeaders();
        String propKey = "X-Dynamic-Dns";
        String propValue = null;

        // The exact-case key is tried first, then the all-lower-case form; other casings, such as
        // "x-Dynamic-dns", are not found.
        if (headerMap.containsKey(propKey)) {
            Object value = headerMap.get(propKey);
            propValue = String.valueOf(value);
        } else {
            propKey = propKey.toLowerCase();
            if (headerMap.containsKey(propKey)) {
                Object value = headerMap.get(propKey);
                propValue = String.valueOf(value);
            }
        }

        // Any value whose lower-case text contains "true" counts, so both "TRUE" and a Boolean
        // true take the request over.
        if (!TextUtils.isEmpty(propValue) && propValue.toLowerCase().contains("true")) {
            if (L.DEBUG) {
                L.logI("take over for header");
            }
            return true;
        }

        return false;
    }

    @Override
    public void destroyIfNeed() {

    }

    public void updateConfig(EsMap config) {
        try {
            // Parsing errors are logged and swallowed, leaving the previous takeOverAll value in
            // place.
            parseNetworkConfig(config);
        } catch (Throwable e) {
            L.logEF("parse app network config error", e);
        }
    }

    @Override
    public void sendRequest(HippyHttpRequest request, HttpTaskCallback callback) {
        // The proxy is applied first, so a newly created OkHttpAdapter is built with the session
        // proxy when the request had none.
        applyProxy(request);
        HippyHttpAdapter adapter = selectAdapter(request);
        adapter.sendRequest(request, callback);
    }
}
