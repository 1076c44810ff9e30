/*
 * Sends Hippy HTTP requests through one OkHttpClient and reports each result to the JavaScript
 * side through the Promise held by Hippy's network callback. The constructor configures logging,
 * three interceptors, a DNS resolver with several sources and a cache, and an HTTP proxy when one
 * is given. sendRequest turns a HippyHttpRequest into an OkHttp Request from its URL, headers and
 * body, then enqueues it. HttpCallback resolves the Promise with a map of status code, status
 * line, headers and body text, or with the error message on failure. Set-Cookie values are copied
 * into Hippy's cookie manager as the headers are converted.
 */
package app.http;

import report.ErrorReport;

import interceptor.CommonInterceptor;
import interceptor.ExtraInterceptor;
import interceptor.HeaderInterceptor;

import android.text.TextUtils;

import com.sunrain.toolkit.utils.Utils;
import com.sunrain.toolkit.utils.log.L;
import com.tencent.mtt.hippy.adapter.http.HippyHttpAdapter;
import com.tencent.mtt.hippy.adapter.http.HippyHttpRequest;
import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.mtt.hippy.modules.nativemodules.network.CookieManagerAdapter;
import com.tencent.mtt.hippy.modules.nativemodules.network.NetworkModule;

import io.github.sorosunrain.network.OkHttpFactory;
import io.github.sorosunrain.network.log.AndroidLogger;
import io.github.sorosunrain.network.okhttp.compat.CharacterUtils;
import io.github.sorosunrain.network.okhttp.compat.NetworkCompat;
import io.github.sorosunrain.network.okhttp.dns.SmartDns;
import io.github.sorosunrain.network.okhttp.dns.cache.DnsSpCache;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http.HttpMethod;
import okhttp3.ResponseBody;

import network.OkHttpProvider;

public class OkHttpAdapter implements HippyHttpAdapter {
    private final OkHttpClient client;

    public OkHttpAdapter(String proxyHost, int proxyPort) {
        AndroidLogger httpLog = AndroidLogger.newBuilder()
                .debug(L.DEBUG)
                .prefix("[vue] ")
                .build();
        OkHttpFactory.Builder builder = OkHttpProvider.newBuilder()
                .logger(httpLog)
                .connectTimeout(6000)
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(new ExtraInterceptor())
                .addInterceptor(new CommonInterceptor())
                .dns(SmartDns.newBuilder()
                        .logger(httpLog)
                        .addSystem()
                        .addTencentDOH()
                        .addAliDOH()
                        .add360DOH()
                        .dnsCache(new DnsSpCache(Utils.getApp()))
                        .startIndex(OkHttpProvider.getDnsStartIndex())
                        .build());

        // A proxy is set only when the host is non-empty and the port is positive; otherwise none
        // is configured here.
        if (!TextUtils.isEmpty(proxyHost) && proxyPort > 0) {
            builder.httpProxy(proxyHost, proxyPort);
        }

        this.client = builder.build();
    }

    private Request buildRequest(HippyHttpRequest request) {
        Request.Builder builder = new Request.Builder();
        // url() throws IllegalArgumentException for a malformed URL; sendRequest catches it and
        // reports the task as failed.
        builder.url(request.getUrl());
        applyHeaders(builder, request);
        applyBody(builder, request);
        return builder.build();
    }

    /**
     * With a null or empty body the request's method is still set; a method that needs a body,
     * such as POST, gets an empty one.
     */
    private void applyBody(Request.Builder builder, HippyHttpRequest request) {
        String content = request.getBody();
        if (TextUtils.isEmpty(content)) {
            String method = request.getMethod();
            // OkHttp rejects a null body for methods that require one, so POST, PUT, PATCH and
            // similar methods get an empty body with no media type, while GET or HEAD get null.
            builder.method(method, HttpMethod.requiresRequestBody(method) ? NetworkCompat.requestBody().create("", null) : null);
            return;
        }

        // The header value is parsed as a media type; MediaType.parse returns null for an
        // unparseable value, which leaves the body without a media type.
        String contentType = getContentType(request);
        RequestBody requestBody = NetworkCompat.requestBody().create(content, MediaType.parse(contentType));
        // builder.method throws when a body is given for a method that forbids one, such as GET;
        // sendRequest turns that into a failed task.
        builder.method(request.getMethod(), requestBody);
    }

    private String getContentType(HippyHttpRequest request) {
        Map<String, Object> headerMap = request.getHeaders();
        for (String key : headerMap.keySet()) {
            // The key is matched case-insensitively. A list value uses its first element, so an
            // empty list throws and fails the request.
            if ("Content-Type".equalsIgnoreCase(key)) {
                Object value = headerMap.get(key);
                if (value instanceof List) {
                    return ((List<String>) value).get(0);
                } else {
                    return String.valueOf(value);
                }
            }
        }

        // This is the default when no Content-Type header is present.
        return "application/json";
    }

    private void applyHeaders(Request.Builder builder, HippyHttpRequest request) {
        Map<String, Object> headerMap = request.getHeaders();
        for (String key : headerMap.keySet()) {
            Object value = headerMap.get(key);
            if (value instanceof List) {
                // Each list element is added with addHeader, which keeps repeated values, while a
                // single value uses header(), which replaces any earlier value with that name.
                for (String i : (List<String>) value) {
                    try {
                        builder.addHeader(key, CharacterUtils.toSafeString(i));
                    } catch (Exception e) {
                        L.logEF("add header list", e);
                    }
                }
                continue;
            }

            try {
                builder.header(key, CharacterUtils.toSafeString(String.valueOf(value)));
            } catch (Exception e) {
                L.logEF("add header", e);
            }
        }
    }

    @Override
    public void destroyIfNeed() {

    }

    @Override
    public void sendRequest(HippyHttpRequest request, HttpTaskCallback callback) {
        try {
            Request okhttpRequest = buildRequest(request);
            Call call = client.newCall(okhttpRequest);
            // If the callback is not a NetworkModule.HttpTaskCallbackImpl, the HttpCallback
            // constructor throws, and the exception lands in the catch below.
            call.enqueue(new HttpCallback(callback));
        } catch (Exception e) {
            callback.onTaskFailed(request, e);
            L.logEF("http exception", e);
            // Besides failing the task, errors during build and enqueue are reported along with
            // the request URL.
            new ErrorReport().setError(e.toString()).setUrl(request.getUrl()).report();
        }
    }

    private static final class HttpCallback implements Callback {
        private final Promise promise;

        public HttpCallback(HttpTaskCallback callback) {
            promise = toPromise(callback);
        }

        private HippyMap toHippyMap(Response response) {
            boolean cookieFilled = false;
            HippyMap respHeaders = new HippyMap();
            Headers headers = response.headers();
            Set<String> allKeys = headers.names();

            // A header whose values are all empty still appears, as an empty array.
            for (String key : allKeys) {
                List<String> values = headers.values(key);
                HippyArray array = new HippyArray();
                for (String i : values) {
                    if (TextUtils.isEmpty(i)) {
                        continue;
                    }

                    array.pushString(i);

                    if ("Set-Cookie".equalsIgnoreCase(key)) {
                        // Cookies are stored against the URL of the request that produced this
                        // response, which after a redirect is the final URL.
                        CookieManagerAdapter.get().setCookie(response.request().url().toString(), i, null);
                        cookieFilled = true;
                    }
                }

                respHeaders.pushArray(key, array);
            }

            // Syncing happens once, after all headers are handled, and only if a cookie was
            // stored.
            if (cookieFilled) {
                CookieManagerAdapter.get().syncCookie();
            }

            return respHeaders;
        }

        private Promise toPromise(HttpTaskCallback callback) {
            if (callback instanceof NetworkModule.HttpTaskCallbackImpl) {
                return ((NetworkModule.HttpTaskCallbackImpl) callback).getPromise();
            }

            throw new RuntimeException("can not find network promise");
        }

        @Override
        public void onFailure(Call call, IOException e) {
            L.logEF("http failed", e);
            if (promise != null) {
                // Failures resolve the Promise rather than reject it, so the JavaScript side
                // receives the message string in place of the response map.
                promise.resolve(e.getMessage());
            }
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            if (promise == null) {
                return;
            }
            HippyMap map = new HippyMap();
            map.pushInt("statusCode", response.code());
            map.pushString("statusLine", response.message());
            map.pushMap("respHeaders", toHippyMap(response));
            ResponseBody body = response.body();
            // string() reads the whole body into memory and closes it; a missing body becomes an
            // empty string.
            String content = body == null ? "" : body.string();
            map.pushString("respBody", content);
            if (L.DEBUG) {
                L.logD("result:" + map.toJSONObject());
            }
            promise.resolve(map);
        }
    }
}
