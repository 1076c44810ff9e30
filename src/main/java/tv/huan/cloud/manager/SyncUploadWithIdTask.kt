/*
 * Uploads all parts of a split file at the same time under one upload id and returns whether every
 * part succeeded. Each part gets its own async job, and all the jobs are awaited together. A
 * response counts only if its HTTP status is successful and its body code is 0. The part files are
 * deleted after a normal run and also before an exception is rethrown.
 */
package tv.huan.cloud.manager

import java.io.File
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import retrofit2.Response
import tv.huan.cloud.utils.LogUtils

internal suspend fun syncUploadWithIdTask(splitFiles: List<File>, uploadId: String): Boolean = coroutineScope {
    //分段上传任务
    val uploadTasks = ArrayList<Deferred<Response<ApiResponse<Unit>>?>>()
    for ((i, file) in splitFiles.withIndex()) {
        LogUtils.e("Part file length ：${file.length()}")
        val uploadTask = async {
            splitUploadTask(uploadId, splitFiles, i, file)
        }
        uploadTasks.add(uploadTask)
    }

    // A part that throws rethrows here, after the part files are deleted.
    val responses = try {
        uploadTasks.awaitAll()
    } catch (e: Exception) {
        splitFiles.forEach { it.delete() }
        throw e
    }

    //上传成功的分段结果
    val results = ArrayList<Response<ApiResponse<Unit>>?>()
    for ((i, response) in responses.withIndex()) {
        // A null response, an HTTP failure, a missing body or a nonzero code each count as a
        // failed part.
        val result = response != null && response.isSuccessful && response.body()?.code == 0
        LogUtils.e("Part Task execute result ：index = $i | result = $result")
        if (result) {
            results.add(response)
        }
    }

    //删除分段文件 不影响执行结果
    splitFiles.forEach {
        it.delete()
    }


    //上传成功  上传结果结合分段返回结果判断
    return@coroutineScope results.size == uploadTasks.size


}
