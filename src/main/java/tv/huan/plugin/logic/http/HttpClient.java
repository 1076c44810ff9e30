/*
 * Builds and caches the OkHttp client and the Gson-backed Retrofit instance, with base URLs kept
 * in a static map keyed by header names. getRetrofitWithGson reuses the cached Retrofit or builds
 * one through getDefaultHttpClient, which reuses its own client only for the same encoding flag.
 * Timeouts and the logging level are read when a client is built, so they must be set before the
 * first request.
 */
package tv.huan.plugin.logic.http;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import tv.huan.plugin.utils.PluginLog;

public class HttpClient {

    private final String TAG = "HttpClient";
    public static final String HTTP_HEADER_FLAG = "header";
    public static final String HTTP_BASE_URL_HEADER = "http_base_header";
    public static final String HTTP_CDN_DNS = "http_cdn_header";
    /**
     * Static, so every HttpClient instance reads and writes the same table; it stays null until a
     * setter or init creates or assigns it.
     */
    private static Map<String, String> requestBaseUrls;
    private int mConnectTimeOut = 10;
    private int mReadTimeOut = 15;
    private Retrofit defaultRetrofit;
    private OkHttpClient defaultOkHttpInstance;
    private Boolean defaultClientEncoded;
    private String baseUrl = "";
    /**
     * volatile so the double-checked locking in instance() never hands out a partly built object.
     */
    private volatile static HttpClient client = null;

    
    public HttpClient() {
        
    }

    public static HttpClient instance() {
        if(client == null){
            synchronized (HttpClient.class){
                if(client == null){
                    client = new HttpClient();
                }
            }
        }
        return client;
    }
    
    public static void setBaseUrl(String url) {
        if (requestBaseUrls == null) {
            requestBaseUrls = new HashMap<>();
        }
        requestBaseUrls.put(HTTP_BASE_URL_HEADER, url);
    }
    
    /**
     * Adopts the caller's map itself, so later init or setBaseUrl calls write into that map.
     */
    public static void setBaseUrls(Map<String, String> urls) {
        requestBaseUrls = urls;
    }

    /**
     * Builds a new client on each call with the timeouts and SSL settings but no interceptors, and
     * does not cache it.
     */
    public OkHttpClient createOkHttpClient(Boolean useEncodeHeader) {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder()
                .readTimeout(mReadTimeOut, TimeUnit.SECONDS)
                .connectTimeout(mConnectTimeOut, TimeUnit.SECONDS)
                .sslSocketFactory(SSLSocketClient.getSSLSocketFactory())
                .hostnameVerifier(SSLSocketClient.getHostnameVerifier());
        return builder.build();
    }
    
    /**
     * For example, ("enc", "1") gives the one-element array {"enc:1"}.
     */
    public String[] formatHeader(String header, String value) {
        return new String[]{header + ":" + value};
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * The flag must not be null: with a cached client it is dereferenced by equals, without one it
     * is unboxed below.
     */
    public OkHttpClient getDefaultHttpClient(Boolean useEncodeHeader) {
        // The cached client is reused only when it was built with the same encoding flag.
        if (defaultOkHttpInstance != null && useEncodeHeader.equals(defaultClientEncoded)) {
            return defaultOkHttpInstance;
        }
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder()
                .readTimeout(mReadTimeOut, TimeUnit.SECONDS)
                .connectTimeout(mConnectTimeOut, TimeUnit.SECONDS);
        if (useEncodeHeader) {
            // Sets enc to 1 on every request, replacing any value already there, and keeps the
            // method and body.
            builder.addInterceptor(chain -> {
                Request originalRequest = chain.request();
                Request authorised = originalRequest.newBuilder()
                        .header("enc", "1")
                        .method(originalRequest.method(), originalRequest.body()).build();
                return chain.proceed(authorised);
            });
        }

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                try {
                    PluginLog.d(URLDecoder.decode(message, "utf-8"));
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    // A line that can't be decoded, such as one with a stray '%', is logged as it is.
                    PluginLog.d(message);
                }
            }
        });

        // The level is fixed when the client is built; changing the log switch later does not
        // touch the cached client.
        if(PluginLog.isShowLog()){
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        }else{
            logging.setLevel(HttpLoggingInterceptor.Level.NONE);//Nothing
        }

        //Interceptors()是加入需要拦截的网络请求, 可以是header, log, encode数据等等
        builder.addInterceptor(logging);
        builder.sslSocketFactory(SSLSocketClient.getSSLSocketFactory())
                .hostnameVerifier(SSLSocketClient.getHostnameVerifier());
        // The new client replaces the cache, but a Retrofit built earlier keeps using the client
        // it was given.
        defaultOkHttpInstance = builder.build();
        defaultClientEncoded = useEncodeHeader;
        return defaultOkHttpInstance;
    }

    public OkHttpClient getDefaultOkHttpInstance(){
        return defaultOkHttpInstance;
    }

    public Map<String, String> getRequestBaseUrls() {
        return requestBaseUrls;
    }

    /**
     * Returns null when no URL table exists or it is empty; otherwise it passes the entry stored
     * under HTTP_BASE_URL_HEADER, without the enc header.
     */
    public Retrofit getRetrofit() {
        Map<String, String> baseUrls = getRequestBaseUrls();
        if (baseUrls != null && !baseUrls.isEmpty()) {

            return getRetrofit(baseUrls.get(HTTP_BASE_URL_HEADER), false);
        }
        return null;
    }

    public Retrofit getRetrofitWithGson(String baseUrl, boolean check, Boolean useEncodeHeader) {
        this.baseUrl = baseUrl;
        
        // With check false an existing instance wins whatever URL or flag is passed. With check
        // true it is reused only if its normalized URL text equals the argument exactly, so a root
        // URL passed without its trailing slash never matches the stored form, which has one, and
        // a new instance is built.
        if (defaultRetrofit != null) {
            if (!check) {
                // The existing instance is kept, so the stored base URL stays the one it uses.
                this.baseUrl = defaultRetrofit.baseUrl().url().toString();
                return defaultRetrofit;
            } else {
                if (defaultRetrofit.baseUrl().url().toString().equals(baseUrl)) {
                    return defaultRetrofit;
                }
            }

        }

        //retrofit2中提供了对于json格式数据的解析，只需要在创建retrofit时添加Gson转换器即可，前提是引入converter-gson这个库。
        defaultRetrofit = new Retrofit.Builder() //创建retrofit对象 
                .client(getDefaultHttpClient(useEncodeHeader))
                .baseUrl(baseUrl) //设置域名
                .addConverterFactory(GsonConverterFactory.create())       //添加ConverterFactory进行json数据解析
                .build();
        return defaultRetrofit;
    }

    /**
     * 初始化基础地址
     */
    public HttpClient init(String url) {
        // Returns the singleton rather than this, so chaining from a directly built instance
        // switches to the shared one.
        return init(HTTP_BASE_URL_HEADER, url);
    }

    /**
     * Seconds; only clients built after this call use it, and a cached client is not rebuilt.
     */
    public HttpClient setReadTimeOut(int time) {
        this.mReadTimeOut = time;
        return this;
    }

    /**
     * 超时时间设置，单位秒
     */
    public HttpClient setTimeOut(int time) {
        this.mConnectTimeOut = time;
        return this;
    }

    /**
     * 待初始化的基础地址
     * @param url_header 地址对应的键
     * @param url 基础地址
     * @return 返回HttpClient
     */
    public HttpClient init(String url_header, String url) {
        if (requestBaseUrls == null) {
            requestBaseUrls = new HashMap<>();
        }
        requestBaseUrls.put(url_header, url);
        return instance();
    }

    /**
     * 获取retrofit实例
     * @param key 基础地址
     * @param useEncodeHeader 是否添加 enc 请求头
     */
    public Retrofit getRetrofit(String key, Boolean useEncodeHeader) {
        // The key is used as the base URL itself, not looked up in the table, and check is false,
        // so any cached instance is returned.
        String baseUrl = key;
        return getRetrofitWithGson(baseUrl, false, useEncodeHeader);
    }

    /**
     * 根据对应的map，更新基础地址表
     */
    public HttpClient init(Map<String, String> baseUrls) {
        // The first call adopts the passed map by reference; later calls copy its entries in,
        // overwriting equal keys.
        if (requestBaseUrls == null) {
            requestBaseUrls = baseUrls;
        } else {
            for (String str : baseUrls.keySet()) {
                requestBaseUrls.put(str, baseUrls.get(str));
            }
        }
        return instance();
    }
}
