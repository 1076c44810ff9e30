/*
 * Uploads an APK file to a remote service in parts over HTTP with Retrofit and OkHttp.
 * sliceFileIntoTrunkFiles cuts the file into temporary part files of up to 10 MiB through
 * createFileByOffset. singleUpload posts one part as a blocking multipart request, and
 * uploadWithId slices and uploads the parts in order on a background coroutine, then reports a
 * Boolean. mergeFile asks the server to join the parts filed under an upload id, while upload runs
 * QuickInfoTask and then UploadTask, handing the first task's result to the second. Every request
 * goes through one lazily built client, Retrofit instance and IApkUpload, to a URL made of
 * HOST_API plus an Api path.
 */
package com.jalrevio.runtime.helper.upload

import com.jalrevio.runtime.helper.download.utils.Logger

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.util.concurrent.TimeUnit

import com.jalrevio.runtime.debug.ApiHostConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import tv.huan.cloud.CommonHeaderInterceptor
import tv.huan.cloud.manager.FileProgressRequestBody

import tv.huan.cloud.impl.VControlUtils
import tv.huan.cloud.utils.LogUtils
import tv.huan.cloud.utils.PackageUtils

object ApkCodeUploadManager {

    /**
     * This is read again on each access, so a host set later in ApiHostConfig reaches every URL
     * built from it afterwards. An empty configured host falls back to Api.HOST_ONLINE.
     */
    internal val HOST_API: String
        get() = ApiHostConfig.getInstance().host.ifEmpty { Api.HOST_ONLINE }

    /**
     * Copies byteCount bytes starting at offset of oriFile into a new part file named by the
     * current time in milliseconds, inside VControlUtils.VIRTUAL_CACHE_JSON_PATH. Any exception is
     * logged and gives null. The finally block closes both streams whether or not the copy
     * succeeded.
     */
    private fun createFileByOffset(oriFile: File, offset: Long, byteCount: Long): File? {
        var raf: RandomAccessFile? = null
        var outputStream: FileOutputStream? = null
        return try {
            val partFile = File(
                VControlUtils.VIRTUAL_CACHE_JSON_PATH,
                "${System.currentTimeMillis()}.part"
            )
            if (partFile.parentFile?.exists() == false) {
                partFile.parentFile?.mkdirs()
            }

            raf = RandomAccessFile(oriFile, "r")
            outputStream = FileOutputStream(partFile)

            // The whole part is held in memory at once, which is up to 10 MiB for the part sizes
            // used by sliceFileIntoTrunkFiles.
            val buffer = ByteArray(byteCount.toInt())
            raf.seek(offset)
            // A single read call fills the buffer, and only the count it returns is written to the
            // part file.
            val read = raf.read(buffer)
            outputStream.write(buffer, 0, read)
            partFile
        } catch (e: Exception) {
            LogUtils.e("createFileByOffset -- error : ${e.localizedMessage}")
            null
        } finally {
            raf?.close()
            outputStream?.close()
        }
    }

    /**
     * The client is created on first use and shared by all requests. Connect and read timeouts are
     * 15 seconds, and failed connections are retried.
     */
    val okHttpClient: OkHttpClient by lazy {
        val builder = OkHttpClient.Builder()
            .retryOnConnectionFailure(true)
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(CommonHeaderInterceptor())
        // Added after the header interceptor, so BASIC logging records the request and response
        // lines.
        builder.addInterceptor(HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BASIC })
        builder.build()
    }

    /**
     * The base URL is taken from HOST_API only once, when this instance is first built. The calls
     * in this object also pass a full URL that is built from HOST_API at call time.
     */
    val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(HOST_API)
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()
    }

    val iUpload: IApkUpload by lazy {
        retrofit.create(IApkUpload::class.java)
    }

    /**
     * 分片文件
     */
    internal fun sliceFileIntoTrunkFiles(file: File): List<File>? {
        // The source file is made readable and writable by its owner alone before it is read.
        PackageUtils.chmodPath("600", file.absolutePath)
        // An empty file never enters the loop below and yields an empty list, not null.
        val fileSize = file.length()

        // 10 shl 20 is 10 × 1,048,576 = 10,485,760 bytes, or 10 MiB per part.
        val partSize = 10 shl 20

        var position = 0L

        val fileList = mutableListOf<File>()
        while (position < fileSize) {

            // For a 25 MiB file, parts start at 0, 10 and 20 MiB. The first two are 10 MiB each
            // and the last is 25 − 20 = 5 MiB.
            val partLength = if (position + partSize > fileSize) {
                fileSize - position
            } else {
                partSize
            }

            // If any part fails, the whole slicing returns null. Parts already written before the
            // failure stay on disk.
            val partFile = createFileByOffset(file, position, partLength.toLong()) ?: run {
                LogUtils.e("分片失败：partFile == null")
                return null
            }
            fileList.add(partFile)
            // This advances by a full part size even after the shorter last part, which carries
            // position past fileSize and ends the loop.
            position += partSize
        }

        return fileList
    }

    /**
     * 上传分片
     *
     * @param uploadId 上传id标识符
     * @param index 当前分片的索引
     */
    internal fun singleUpload(
        apkname: String,
        uploadId: String,
        identifier: String,
        index: String,
        fileName: String,
        file: File,
        token: String = "",
        uuid: String = "",
        sign: String = "",
    ): Response<ResponseBody>? {
        // This runs the request with execute(), which blocks, so it must be called off the main
        // thread, as uploadWithIdInBackground does under Dispatchers.IO.
        Logger.e("singleUpload uploadId = $uploadId | index = $index | fileName = $fileName")

        val requestBody = FileProgressRequestBody(file, "application/octet-stream") { progress, total ->
        }
        // The token value goes into both the token field and the userId field. index is the part's
        // position in the list as a string, starting at "0".
        val body = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("pluginFile", fileName, requestBody)
            .addFormDataPart("apkname", apkname)
            .addFormDataPart("fileName", fileName)
            .addFormDataPart("uploadId", uploadId)
            .addFormDataPart("identifier", identifier)
            .addFormDataPart("index", index)
            .addFormDataPart("token", token)
            .addFormDataPart("userId", token)
            .addFormDataPart("uuid", uuid)
            .addFormDataPart("sign", sign)
            .build()

        return try {
            // A network IOException gives null. An HTTP error still returns a Response, and the
            // caller checks isSuccessful itself.
            iUpload.upload("${HOST_API}${Api.API_PART_UPLOAD}", body).execute()
        } catch (e: IOException) {
            Logger.e("singleUpload - $index error : ${e.localizedMessage}")
            null
        }
    }

    /**
     * 合并分片
     */
    internal fun mergeFile(
        fileName: String,
        identifier: String,
        token: String,
        uploadId: String,
        uuid: String,
        userId: String,
        sign: String,
        callback: ((data: ShareInfo?) -> Unit)?,
    ) {
        // The request is sent with enqueue, so the callback fires once the server answers or the
        // call fails, not when this coroutine finishes.
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                iUpload.mergeFile(
                    "${HOST_API}${Api.API_MERGE}", MergeParam(hashMapOf<String, Any>().apply {
                        this["fileName"] = fileName
                        this["identifier"] = identifier
                        this["token"] = token
                        this["uuid"] = uuid
                        // keyword names the upload id whose parts are merged.
                        this["keyword"] = uploadId
                        this["userId"] = userId
                        this["sign"] = sign
                    })
                )
                    .enqueue(object : Callback<ApkCodeInfo> {
                        override fun onResponse(call: Call<ApkCodeInfo>, response: Response<ApkCodeInfo>?) {
                            Logger.e("data = ${response?.body()}")
                            // The callback receives one of three things: the server's data with
                            // code forced to 0, a ShareInfo carrying the server's non-zero code
                            // and message, or null. Null can still arrive on the success branch
                            // when the body or its data is missing.
                            if (response?.isSuccessful == true) {
                                if (response.body()?.code == 0) {
                                    callback?.let { it(response.body()?.data?.apply { this.code = 0 }) }
                                } else {
                                    callback?.let { it(ShareInfo().apply {
                                        // A null body or null code is reported as code −1.
                                        this.code = response.body()?.code ?: -1
                                        this.message = response.body()?.message
                                    }) }
                                }
                            } else {
                                callback?.invoke(null)
                            }
                        }

                        // Network failures and failed conversions land here and are reported to
                        // the caller only as null.
                        override fun onFailure(call: Call<ApkCodeInfo>, t: Throwable) {
                            callback?.invoke(null)
                        }
                    })
            }
        }
    }

    fun upload(
        apkname: String,
        filePath: String,
        fileName: String,
        identifier: String,
        token: String = "",
        uuid: String = "",
        sign: String = "",
        callback: ((data: ShareInfo?) -> Unit)?,
    ) {
        // Returns at once. The callback is invoked from uploadInBackground's coroutine, not on the
        // caller's thread.
        GlobalScope.launch {
            uploadInBackground(filePath, fileName, token, uuid, sign, callback, identifier, apkname)
        }
    }

    private suspend fun uploadInBackground(
        filePath: String,
        fileName: String,
        token: String,
        uuid: String,
        sign: String,
        callback: ((data: ShareInfo?) -> Unit)?,
        identifier: String,
        apkname: String
    ) {
        // The quick check by MD5 comes first; UploadTask uploads only what the server lacks.
        val info = withContext(Dispatchers.IO) {
            QuickInfoTask(filePath, fileName, token, uuid, sign).run()
        }
        // This starts only after QuickInfoTask.run() has returned, since the two withContext
        // blocks run one after the other in the same coroutine.
        withContext(Dispatchers.IO) {
            UploadTask(info, fileName, callback, identifier, token, apkname, filePath, uuid, sign).run()
        }
    }

    internal fun uploadWithId(
        apkname: String,
        uploadId: String,
        filePath: String,
        fileName: String,
        identifier: String,
        token: String,
        uuid: String,
        sign: String,
        callback: ((data: Boolean) -> Unit)? = null,
    ) {
        Logger.e("start upload - [ filePath = $filePath | fileName = $fileName ]")
        // Slicing and the blocking part uploads both run on the IO dispatcher.
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                // The result is handed on on the main thread.
                uploadWithIdInBackground(filePath, apkname, uploadId, identifier, token, uuid, sign) { result ->
                    GlobalScope.launch(Dispatchers.Main) { callback?.invoke(result) }
                }
            }
        }
    }

    private suspend fun uploadWithIdInBackground(
        filePath: String,
        apkname: String,
        uploadId: String,
        identifier: String,
        token: String,
        uuid: String,
        sign: String,
        callback: ((data: Boolean) -> Unit)?,
    ) {
        // The callback receives false for a missing source file, a slicing failure or any failed
        // part. It receives true only after every part has returned a successful response.
        val file = File(filePath)
        if (!file.exists()) {
            LogUtils.e("源apk不存在")
            callback?.invoke(false)
            return
        }

        // 分片
        val fileList = sliceFileIntoTrunkFiles(file) ?: run {
            LogUtils.e("分片失败")
            callback?.invoke(false)
            return
        }

        // 上传分片
        for (i in fileList.indices) {
            // Parts are sent one at a time in index order. The first null or unsuccessful response
            // stops the loop, and later parts are not sent.
            singleUpload(
                apkname,
                uploadId,
                identifier,
                "$i",
                fileList[i].name,
                fileList[i],
                token,
                uuid,
                sign
            ).takeIf { it?.isSuccessful == true }
                ?: run {
                    LogUtils.e("uploadWithId - single upload error")
                    // Every temporary part file is removed before false is reported, including the
                    // ones already uploaded.
                    fileList.forEach { it.delete() }
                    callback?.invoke(false)
                    return
                }
        }

        // On success the part files are removed as well, so nothing from this upload is left in
        // the cache directory.
        fileList.forEach { it.delete() }
        // UploadTask merges the parts once they are all up.
        callback?.invoke(true)

    }

    /**
     * These paths are added to HOST_API to form the full URLs passed to IApkUpload.
     */
    object Api {
        const val HOST_ONLINE = "https://api.upload-service.example"
        const val HOST_TEST = "http://203.0.113.10/test-api"
        const val API_PART_UPLOAD = "/api/v1/helper/wechat/apk/upload/h5Part/new"
        const val API_GET_UPLOAD_ID = "/api/v1/helper/wechat/apk/upload/h5Part/pre"
        const val API_MERGE = "/api/v1/helper/wechat/apk/upload/h5Merge/new"
        const val API_QUICK_UPLOAD = "/api/v1/helper/wechat/apk/upload/quick"
    }
}
