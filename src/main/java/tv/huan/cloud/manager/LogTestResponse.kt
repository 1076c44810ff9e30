/*
 * Logs the User payload of a test response only when the HTTP status is successful, and logs
 * nothing otherwise.
 */
package tv.huan.cloud.manager

import retrofit2.Response
import tv.huan.cloud.utils.LogUtils

internal fun logTestResponse(testResponse: Response<ApiResponse<User>>) {
    if (testResponse.isSuccessful) {
        LogUtils.e("响应结果：${testResponse.body()?.data?.toString()}")
    }
}
