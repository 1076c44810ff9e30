/*
 * Finishes an upload starting from the result of the quick-upload check. When the server already
 * has the file, that result is reused; otherwise an upload id is requested, the file is sent with
 * ApkCodeUploadManager.uploadWithId, and mergeFile produces the final ShareInfo. Each branch here
 * ends by invoking callback with a ShareInfo or null. The two early exits invoke it on the main
 * dispatcher, while later branches run in whatever thread the Retrofit and manager callbacks
 * deliver on.
 */
package com.jalrevio.runtime.helper.upload

import com.jalrevio.runtime.helper.download.utils.Logger

import java.util.HashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UploadTask(
    private val quickInfo: ShareInfo?,
    private val fileName: String,
    private val callback: ((ShareInfo?) -> Unit)?,
    private val identifier: String,
    private val token: String,
    private val apkname: String,
    private val filePath: String,
    private val uuid: String,
    private val sign: String
) {

    suspend fun run() {
        // Example: code 0 with quickUploadFlag null or 1 returns the check's result at once. Code
        // 0 with flag 0 falls through to a full upload, as does a null quickInfo.
        if (quickInfo?.code == 0
            && (quickInfo.quickUploadFlag == null || quickInfo.quickUploadFlag != 0)
        ) {
            withContext(Dispatchers.Main) {
                Logger.d("upload -- 接口检查 [fileName = $fileName] md5 值一致，支持秒传，直接返回结果！")
                callback?.invoke(quickInfo)
            }
            return
        }

        // A failed check with a non-zero code, including the -1 QuickInfoTask uses for a missing
        // body, is passed on unchanged rather than retried as a full upload.
        if (quickInfo != null && quickInfo.code != 0) {
            withContext(Dispatchers.Main) {
                Logger.d("upload -- 接口检查 code = ${quickInfo.code}, error: ${quickInfo.message}")
                callback?.invoke(quickInfo)
            }
            return
        }

        // The id request carries only identifier, token and fileName; uuid and sign are kept for
        // the later upload and merge calls.
        val params = HashMap<String?, Any?>()
        params["identifier"] = identifier
        params["token"] = token
        params["fileName"] = fileName
        ApkCodeUploadManager.iUpload.getUploadId(
            ApkCodeUploadManager.HOST_API + ApkCodeUploadManager.Api.API_GET_UPLOAD_ID,
            params
        ).enqueue(object : Callback<ApkUploadId> {
            override fun onFailure(call: Call<ApkUploadId>?, t: Throwable?) {
                Logger.e("getUploadId ：[ error= ${t?.localizedMessage} ]")
                // Network or conversion failures report null, the same as a non-2xx reply further
                // down.
                callback?.invoke(null)
            }

            override fun onResponse(call: Call<ApkUploadId>?, response: Response<ApkUploadId>?) {
                if (response != null && response.isSuccessful) {
                    if (response.body()?.code == 0) {
                        val uploadId: String? = response.body()?.data
                        Logger.e("getUploadId ：[ uploadId= $uploadId ]")
                        // A 0 code without an id becomes an error ShareInfo with code -1, using
                        // the server's message when there is one.
                        if (uploadId.isNullOrEmpty()) {
                            callback?.invoke(
                                ShareInfo().apply {
                                    code = -1
                                    message = response.body()?.message ?: "获取上传文件 ID 失败"
                                }
                            )
                        } else {
                            ApkCodeUploadManager.uploadWithId(
                                apkname,
                                uploadId,
                                filePath,
                                fileName,
                                identifier,
                                token,
                                uuid, sign,
                                object : (Boolean) -> Unit {
                                    override fun invoke(uploadResult: Boolean) {
                                        Logger.e("uploadWithId ：[ result = $uploadResult ]")
                                        // The merge runs only after uploadWithId reports true;
                                        // false reports null without merging.
                                        if (uploadResult) {
                                            ApkCodeUploadManager.mergeFile(
                                                fileName,
                                                identifier,
                                                token,
                                                uploadId,
                                                uuid,
                                                token,
                                                sign,
                                                object : (ShareInfo?) -> Unit {
                                                    override fun invoke(result: ShareInfo?) {
                                                        Logger.e("mergeFile ：[ shareCode = ${result?.shareCode} ]")
                                                        // The merge result, null or not, is what the caller
                                                        // finally receives.
                                                        callback?.invoke(result)
                                                    }
                                                }
                                            )
                                        } else {
                                            callback?.invoke(null)
                                        }
                                    }
                                }
                            )
                        }
                    } else {
                        // A non-zero code from the id request keeps the server's code and message,
                        // or -1 when the body is missing.
                        callback?.invoke(ShareInfo().apply {
                            code = response.body()?.code ?: -1
                            message = response.body()?.message
                        })
                    }
                } else {
                    callback?.invoke(null)
                }
            }
        })
    }

}
