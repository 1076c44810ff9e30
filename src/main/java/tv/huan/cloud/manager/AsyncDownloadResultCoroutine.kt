/*
 * Writes a download response to savePath, and returns whatever saveStreamToFile reports. If the
 * first response is not successful, it requests url with ".bak" appended, so "a/b.zip" becomes
 * "a/b.zip.bak", and saves that instead.
 */
package tv.huan.cloud.manager

import okhttp3.ResponseBody
import retrofit2.Response
import tv.huan.cloud.utils.LogUtils

internal suspend fun asyncDownloadResultCoroutine(
    body: Response<ResponseBody>,
    savePath: String,
    url: String
): Boolean {
    return when (body.isSuccessful) {

        true -> {

            UploadManager.saveStreamToFile(body.body()!!.byteStream(), savePath)
        }

        false -> {

            LogUtils.e("asyncDownload old url is not exist，try download bak link ：[ url : $url | newUrl : $url.bak ]")

            val newUrlBody: Response<ResponseBody> = UploadManager

                .iUpload

                .download("$url.bak")

                .execute()

            when (newUrlBody.isSuccessful) {

                true -> {

                    UploadManager.saveStreamToFile(newUrlBody.body()!!.byteStream(), savePath)
                }

                // Both requests failed, so no file is written.
                false -> {

                    false
                }

            }

        }
    }
}
