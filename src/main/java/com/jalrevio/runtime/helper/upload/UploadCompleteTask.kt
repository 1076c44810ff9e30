/*
 * Reports the overall outcome of a chunked upload, then removes the chunk files.
 */
package com.jalrevio.runtime.helper.upload

import java.io.File

import kotlinx.coroutines.Deferred

import okhttp3.ResponseBody

import retrofit2.Response

internal class UploadCompleteTask(
    private val callback: ((isSuccess: Boolean) -> Unit)?,
    private val successWorks: List<Response<ResponseBody>>,
    private val works: List<Deferred<Response<ResponseBody>?>>,
    private val splitFiles: List<File>
) {
    fun execute() {
        // True only when every started job gave a successful response, so 4 of 4 reports true and
        // 3 of 4 reports false.
        callback?.invoke(successWorks.size == works.size)
        // Chunks are deleted after the callback on either outcome, even with a null callback.
        for (file in splitFiles) {
            file.delete()
        }
    }
}
