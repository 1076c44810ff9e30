/*
 * Cuts the file into chunk files and uploads them all at once under one upload id. It then reports
 * the overall result on the main thread. A chunk counts as a success only if its response is
 * non-null, HTTP-successful and has body code 0.
 */
package tv.huan.cloud.manager

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

import retrofit2.Response

import tv.huan.cloud.utils.LogUtils

class UploadWithIdFlow(
    private val filePath: String,
    private val uploadId: String,
    private val callback: ((Boolean) -> Unit)?
) {

    suspend fun execute() {
        // 分片后并发上传
        coroutineScope {
            val splitFiles = UploadManager.sliceFileIntoTrunkFiles(File(filePath))
            LogUtils.e("splitFile - [ splitFiles.size = ${splitFiles?.size}]")
            // A null or empty slice result reports failure on the main thread.
            if (splitFiles.isNullOrEmpty()) {
                LogUtils.e("splitFile isNullOrEmpty, return!")
                withContext(Dispatchers.Main) { callback?.invoke(false) }
                return@coroutineScope
            }
            val works = splitFiles.mapIndexed { index, file ->
                LogUtils.e("Part file length ：${file.length()}")
                // Each chunk starts right away in its own child coroutine, so all chunks upload at
                // the same time.
                async {
                    UploadChunkTask(uploadId, splitFiles, index, file).execute()
                }
            }
            // 统一进行结果处理
            val results = works.awaitAll()
            val successWorks = mutableListOf<Response<ApiResponse<Unit>>>()
            results.forEachIndexed { index, response ->
                val result = response != null && response.isSuccessful && response.body()?.code == 0
                LogUtils.e("Part Task execute result ：index = $index | result = $result")
                if (result) {
                    successWorks.add(response)
                }
            }
            // 合并结束，切换回主线程，进行缓存清理和结果回调
            withContext(Dispatchers.Main) {
                UploadWithIdFinish(callback, successWorks, works, splitFiles).execute()
            }
        }
    }

}
