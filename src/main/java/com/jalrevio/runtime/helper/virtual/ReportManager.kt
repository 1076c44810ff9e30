/*
 * Sends fire-and-forget usage reports over HTTP. Constructing a ReportManager builds an OkHttp
 * client, wraps it in Retrofit and creates an IReport service from it. report then posts a small
 * map of app details on the IO dispatcher without waiting for a result.
 */
package com.jalrevio.runtime.helper.virtual

import com.jalrevio.runtime.helper.download.utils.Logger
import tv.huan.cloud.CommonHeaderInterceptor
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ReportManager private constructor()  {

    /**
     * This must stay above retrofit, because property initializers run in declaration order and
     * getRetrofit reads this field. Moved below, it would hand Retrofit a null client.
     */
    private val okHttpClient: OkHttpClient = getOkHttpClient()
    private val retrofit: Retrofit =  getRetrofit()

    private fun <T> createRetrofitService(clazz: Class<T>): T {
        return retrofit.create(clazz)
    }

    /**
     * This must come after retrofit for the same initialization-order reason.
     */
    private val iReport : IReport = createRetrofitService(IReport::class.java)

    private fun getLogInterceptor(): Interceptor {
        val httpLoggingInterceptor = HttpLoggingInterceptor()
        httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
        return httpLoggingInterceptor
    }

    private fun getOkHttpClient(): OkHttpClient {
        return OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(15L, TimeUnit.SECONDS)
                .readTimeout(15L, TimeUnit.SECONDS)
                .addInterceptor(CommonHeaderInterceptor())
                .addNetworkInterceptor(getLogInterceptor())
                .build()
    }
    private fun getRetrofit(): Retrofit {
        return Retrofit.Builder()
            .baseUrl("https://api.vendor.example")
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()
    }

    /**
     * Returns at once, because the request runs in a GlobalScope coroutine, so callers get no
     * result or error. The map sends packageName, appName and type, with type taken from
     * assetType. Null values are put in as they are.
     */
    fun report(type: Int, packageName: String?, appName: String?,  assetType: String?) {
        try {
            GlobalScope.launch {
                // 上报请求在 IO 线程执行
                withContext(Dispatchers.IO) {
                    try {
                        val map = HashMap<String, String?>()
                        map["packageName"] = packageName
                        map["appName"] = appName
                        map["type"] = assetType
                        iReport.report("${AssetUrls.HOST}$API_REPORT", BaseRequest(map)).execute()
                    } catch (e: Exception) {

                    }
                }
            }

        } catch (e: Throwable) {
            // Only errors raised while launching the coroutine reach here, because failures of the
            // request itself are caught inside it.
            Logger.e("report ：error [ ${e.localizedMessage} ]")
        }
    }


    companion object: Singleton<ReportManager>() {
        const val HOST_ONLINE = "https://api.vendor.example"
        const val HOST_TEST = "http://203.0.113.10/api"

        // API
        const val API_REPORT = "/api/v1/helper/wechat/record/apk/open"

        /**
         * Supplies the instance for Singleton. Constructing it runs the client, Retrofit and
         * service setup above.
         */
        override fun create() = ReportManager()

    }
}
