/*
 * Ends a chunked upload by reporting success to the callback and then deleting every chunk file.
 */
package tv.huan.cloud.manager

import java.io.File

import kotlinx.coroutines.Deferred

import retrofit2.Response

class UploadWithIdFinish(
    private val callback: ((Boolean) -> Unit)?,
    private val successWorks: MutableList<Response<ApiResponse<Unit>>>,
    private val works: List<Deferred<Response<ApiResponse<Unit>>?>>,
    private val splitFiles: List<File>
) {

    /**
     * The callback gets true only when the success count equals the number of chunks, and it runs
     * before any file is deleted.
     */
    fun execute() {
        // 回调结果：全部分片成功才算成功
        callback?.invoke(successWorks.size == works.size)
        // 最后清理缓存文件
        splitFiles.forEach {
            it.delete()
        }
    }

}
