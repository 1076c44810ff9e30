/*
 * Downloads url into savePath and reports success through an optional callback. The request and
 * the file write each run on Dispatchers.IO, in that order, and only then is the callback invoked
 * on Dispatchers.Main with the write result.
 */
package tv.huan.cloud.manager

import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Response
import tv.huan.cloud.utils.LogUtils

internal suspend fun asyncDownloadCoroutine(
    url: String,
    callback: ((Boolean) -> Unit)?,
    savePath: String
) {
    try {

        val body: Response<ResponseBody> = withContext(Dispatchers.IO) {

            asyncDownloadBodyCoroutine(url)
        }

        val result: Boolean = withContext(Dispatchers.IO) {

            asyncDownloadResultCoroutine(body, savePath, url)
        }

        withContext(Dispatchers.Main) {

            asyncDownloadCallbackCoroutine(callback, result)
        }

    } catch (e: IOException) {

        LogUtils.e("asyncDownload - $url error : ${e.localizedMessage}")

        // Only an IOException reaches here; the callback then receives false on the caller's own
        // context.
        callback?.invoke(false)
    }
}
