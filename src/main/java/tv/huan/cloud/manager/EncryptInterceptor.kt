package tv.huan.cloud.manager

import android.util.Base64
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer

/**
 * The cloud API's encoded mode: a JSON request body is sent as {"enc": base64(body)} and marked
 * with the header "Encrypt: 1". Other bodies pass unchanged.
 */
class EncryptInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val body = request.body()
        if (body == null || body.contentType()?.subtype() != "json") return chain.proceed(request)
        val buffer = Buffer()
        body.writeTo(buffer)
        val enc = "{\"enc\":\"" + Base64.encodeToString(buffer.readByteArray(), Base64.NO_WRAP) + "\"}"
        return chain.proceed(
            request.newBuilder()
                .header("Encrypt", "1")
                .method(request.method(), RequestBody.create(MediaType.parse("application/json"), enc))
                .build()
        )
    }
}
