/*
 * Sends a test User to the enc/dec endpoint and logs the result on the IO dispatcher. Any
 * Exception is logged and swallowed, not rethrown.
 */
package tv.huan.cloud.manager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tv.huan.cloud.utils.LogUtils

/**
 * 测试 enc/dec
 */
suspend fun testTask(user: User) {
    try {

        val testResponse = testRequest(user)

        withContext(Dispatchers.IO) {
            logTestResponse(testResponse)
        }

    } catch (e: Exception) {
        LogUtils.e("error ：${e.localizedMessage}")
    }
}
