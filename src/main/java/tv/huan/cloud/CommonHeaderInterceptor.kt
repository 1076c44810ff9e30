package tv.huan.cloud

import com.sunrain.toolkit.utils.Utils
import okhttp3.Interceptor
import okhttp3.Response

/** Adds the headers every vendor API call carries: the calling app's package and version. */
class CommonHeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val app = Utils.getApp()
        val version = app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: ""
        return chain.proceed(
            chain.request().newBuilder()
                .header("packageName", app.packageName)
                .header("versionName", version)
                .build()
        )
    }
}
