/*
 * Uploads one chunk of a sliced file through ApkCodeUploadManager.singleUpload, sending the chunk
 * index both as a string and inside a "temp-<index>" name.
 */
package com.jalrevio.runtime.helper.upload

import java.io.File

import okhttp3.ResponseBody

import retrofit2.Response

internal class SingleUploadTask(
    private val apkname: String,
    private val uploadId: String,
    private val identifier: String,
    private val index: Int,
    private val bytes: File,
    private val token: String,
    private val uuid: String,
    private val sign: String
) {
    suspend fun execute(): Response<ResponseBody>? {
        // Index 3 becomes "3" and "temp-3"; the nullable response is returned as is for the caller
        // to judge.
        return ApkCodeUploadManager.singleUpload(
            apkname,
            uploadId,
            identifier,
            index.toString(),
            "temp-$index",
            bytes,
            token,
            uuid,
            sign
        )
    }
}
