/*
 * Makes the report-action call as a blocking call on the IO dispatcher, sends it to the API host
 * plus the report path, and returns the raw response.
 */
package tv.huan.cloud.manager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

internal suspend fun reportActionResult(param: HashMap<String, Any?>): Response<ApiResponse<Any?>> = withContext(Dispatchers.IO) {
    UploadManager.iUpload.reportAction(UploadManager.HOST_API + UploadManager.Api.API_REPORT, param).execute()
}
