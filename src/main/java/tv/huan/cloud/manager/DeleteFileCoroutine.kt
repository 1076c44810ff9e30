/*
 * Deletes cloudPath for deviceId and reports the outcome through the optional callback. The
 * request and the callback both run on Dispatchers.IO, and any exception gives the callback false.
 */
package tv.huan.cloud.manager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response
import tv.huan.cloud.utils.LogUtils

internal suspend fun deleteFileCoroutine(
    cloudPath: String,
    deviceId: String,
    callback: ((Boolean) -> Unit)?
) {
    try {
        val result: Response<CloudDeleteResult> = withContext(Dispatchers.IO) {

            deleteFileResultCoroutine(deviceId, cloudPath)
        }

        withContext(Dispatchers.IO) {

            deleteFileCallbackCoroutine(callback, result)
        }


    } catch (e: Exception) {

        LogUtils.e("deleteFile - $cloudPath error : ${e.localizedMessage}")

        callback?.invoke(false)
    }
}
