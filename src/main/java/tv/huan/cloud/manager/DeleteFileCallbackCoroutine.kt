/*
 * Tells the callback true only when a response body exists and its code is 0.
 */
package tv.huan.cloud.manager

import retrofit2.Response

internal suspend fun deleteFileCallbackCoroutine(
    callback: ((Boolean) -> Unit)?,
    result: Response<CloudDeleteResult>
) {
    callback?.invoke(result.body()?.let { it.code == 0 } ?: false)
}
