/*
 * Slices a file into chunk files, uploads every chunk concurrently and reports one overall result.
 * As a CoroutineScope extension, each chunk's async job is a child of the caller's scope, and
 * awaitAll suspends until all of them finish. Successful responses are collected and passed to
 * UploadCompleteTask, which calls the callback and deletes the chunks.
 */
package com.jalrevio.runtime.helper.upload

import com.jalrevio.runtime.helper.download.utils.Logger

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

import okhttp3.ResponseBody

import retrofit2.Response

internal class UploadWithIdTask(
    private val filePath: String,
    private val apkname: String,
    private val uploadId: String,
    private val identifier: String,
    private val token: String,
    private val uuid: String,
    private val sign: String,
    private val callback: ((isSuccess: Boolean) -> Unit)?
) {
    suspend fun CoroutineScope.execute() {
        val file = File(filePath)
        val splitFiles = ApkCodeUploadManager.sliceFileIntoTrunkFiles(file)
        Logger.e("splitFile - [ splitFiles.size = ${splitFiles?.size}]")
        // With no chunks, failure is reported on the main dispatcher.
        if (splitFiles.isNullOrEmpty()) {
            Logger.e("splitFile isNullOrEmpty, return!")
            withContext(Dispatchers.Main) { callback?.invoke(false) }
            return
        }

        // Upload every chunk in parallel and wait for all of them
        val works = mutableListOf<Deferred<Response<ResponseBody>?>>()
        // The zero-based position in splitFiles becomes the part index, so three chunks go up as
        // 0, 1 and 2.
        splitFiles.forEachIndexed { index, file ->
            Logger.e("Part file length ：${file.length()}")
            works.add(
                async {
                    SingleUploadTask(
                        apkname,
                        uploadId,
                        identifier,
                        index,
                        file,
                        token,
                        uuid,
                        sign
                    ).execute()
                }
            )
        }

        // awaitAll returns results in launch order, so each result's index matches its chunk's
        // index.
        val results = works.awaitAll()
        val successWorks = mutableListOf<Response<ResponseBody>>()
        results.forEachIndexed { index, result ->
            Logger.e("Part Task execute result ：index = $index | result = ${result?.isSuccessful}")
            // A null response counts as failed, just like a non-2xx one.
            if (result?.isSuccessful == true) {
                successWorks.add(result)
            }
        }

        // The callback runs on the main dispatcher here as well, matching the empty-chunk case.
        withContext(Dispatchers.Main) {
            UploadCompleteTask(callback, successWorks, works, splitFiles).execute()
        }
    }
}
