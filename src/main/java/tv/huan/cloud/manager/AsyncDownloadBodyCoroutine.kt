/*
 * Runs a blocking download request for url and returns the raw response.
 */
package tv.huan.cloud.manager

import okhttp3.ResponseBody
import retrofit2.Response

internal suspend fun asyncDownloadBodyCoroutine(url: String): Response<ResponseBody> =

    UploadManager.iUpload

        .download(url)

        .execute()
