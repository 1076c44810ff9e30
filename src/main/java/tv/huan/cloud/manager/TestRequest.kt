/*
 * Posts a User to the enc/dec test endpoint as a blocking call on the IO dispatcher and returns
 * the raw response.
 */
package tv.huan.cloud.manager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

internal suspend fun testRequest(param: User): Response<ApiResponse<User>> {
    return withContext(Dispatchers.IO) {
        UploadManager.iUpload.test(UploadManager.HOST_API + "/api/test/enc/dec", param).execute()
    }
}
