package com.jalrevio.runtime.helper.upload

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class UploadTask(
    private val filePath: String,
    private val fileName: String,
    private val token: String,
    private val uuid: String,
    private val sign: String,
    private val callback: (shareInfo: ShareInfo?) -> Unit,
    private val identifier: String,
    private val apkname: String
) {
    /**
     * The upload step needs quickInfo's result, so the two calls run strictly one after the other,
     * both on the IO dispatcher.
     */
    suspend fun execute() {
        val info = withContext(Dispatchers.IO) {
            quickInfo(filePath, fileName, token, uuid, sign)
        }
        withContext(Dispatchers.IO) {
            uploadInfo(
                info,
                fileName,
                callback,
                identifier,
                token,
                apkname,
                filePath,
                uuid,
                sign
            )
        }
    }
}
