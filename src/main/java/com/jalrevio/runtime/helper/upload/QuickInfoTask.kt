/*
 * Asks the server whether a file can skip uploading by sending the file's MD5 along with the
 * caller's name, token, uuid and sign. The reply is turned into a ShareInfo, or null. The request
 * runs synchronously inside the suspend call, so the caller's dispatcher decides the thread.
 */
package com.jalrevio.runtime.helper.upload

import com.jalrevio.runtime.helper.download.utils.Logger
import com.jalrevio.runtime.helper.install.PackageUtil

import java.io.IOException
import java.util.HashMap

class QuickInfoTask(
    private val filePath: String,
    private val fileName: String,
    private val token: String,
    private val uuid: String,
    private val sign: String
) {

    suspend fun run(): ShareInfo? {
        val fileMD5 = PackageUtil.getFileMd5(filePath)
        Logger.d("upload -- getFileMd5 = [ $fileMD5 ]")
        // A null or empty MD5 skips the request entirely and falls through to return null.
        if (!fileMD5.isNullOrEmpty()) {
            try {
                val params = HashMap<String, Any>()
                params["fileName"] = fileName
                params["fileMd5"] = fileMD5
                params["userId"] = token
                params["uuid"] = uuid
                params["sign"] = sign
                val response = ApkCodeUploadManager.iUpload.quickUpload(
                    ApkCodeUploadManager.HOST_API + ApkCodeUploadManager.Api.API_QUICK_UPLOAD,
                    MergeParam(params)
                ).execute()
                Logger.d("upload -- quickUpload data = [ ${response.body()?.data} ]")
                if (response.isSuccessful) {
                    // A body code of 0 copies code 0 onto the returned data so UploadTask can test
                    // it directly. Any other code becomes a ShareInfo with quickUploadFlag 0,
                    // using -1 when the body is missing.
                    if (response.body()?.code == 0) {
                        response.body()?.data?.code = 0
                        return response.body()?.data
                    } else {
                        return ShareInfo().apply {
                            code = response.body()?.code ?: -1
                            message = response.body()?.message
                            quickUploadFlag = 0
                        }
                    }
                }
            } catch (e: IOException) {
                // a failed request yields no quick-upload info
            }

        }
        // Reached on an empty MD5, a non-2xx reply or an IOException.
        return null
    }

}
