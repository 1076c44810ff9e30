/*
 * Sends an action report and logs its HTTP status code on the main dispatcher. Any Exception from
 * the request is logged and swallowed, so the caller gets no result and no error.
 */
package tv.huan.cloud.manager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tv.huan.cloud.utils.LogUtils

/**
 * 上报事件：请求在IO线程执行，结果在主线程处理
 */
suspend fun reportActionTask(params: HashMap<String, Any?>) {
    try {
        val result = reportActionResult(params)
        withContext(Dispatchers.Main) {
            LogUtils.e("reportAction : [ code= ${result.code()} ]")
        }
    } catch (e: Exception) {
        LogUtils.e("reportAction - error : ${e.localizedMessage}")
    }
}
