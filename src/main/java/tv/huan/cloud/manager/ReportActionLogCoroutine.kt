/*
 * Logs whether the action report request succeeded, together with its params.
 */
package tv.huan.cloud.manager

import retrofit2.Response
import tv.huan.cloud.utils.LogUtils

internal suspend fun reportActionLogCoroutine(
    result: Response<ApiResponse<Any>>,
    params: HashMap<String, Any>
) {
    LogUtils.e("reportAction : result = ${result.isSuccessful} | [ params = $params ]")
}
