/*
 * Wraps the cloud file HTTP API in one singleton. init stores the host, storage paths and device
 * fields and builds the OkHttp client and Retrofit service that every other method calls through,
 * so it must run first. Uploads ask the server for an uploadId, slice the local file into 10 MiB
 * part files in the cache folder, send the parts one by one as multipart requests and delete each
 * part after its request. Downloads first turn a url into a real link through the server, fall
 * back to the same url with a .bak suffix, and stream the body to disk. The async variants run on
 * GlobalScope and report through a Boolean callback, while the sync ones block the calling thread.
 */
package tv.huan.cloud.manager

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import java.nio.file.Paths
import java.nio.file.StandardOpenOption
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import tv.huan.cloud.CommonHeaderInterceptor
import tv.huan.cloud.VirtualControl
import tv.huan.cloud.impl.VControlUtils
import tv.huan.cloud.utils.LogUtils
import tv.huan.cloud.utils.PackageUtils
import tv.huan.cloud.utils.StringUtils

object UploadManager {

    /**
     * These three are lateinit, so reading any of them before init has run throws
     * UninitializedPropertyAccessException; every request address is HOST_API followed by an Api
     * path.
     */
    lateinit var CLOUD_PATH: String
    lateinit var APK_STORE_PATH: String
    lateinit var HOST_API: String

    /**
     * Read only by createOkHttpClient, so a change takes effect only when init builds a new
     * client.
     */
    private var encrypt: Boolean? = false
    /**
     * These device fields are copied into every reportAction body and stay null unless init was
     * given values.
     */
    private var dnum: String? = null
    private var wifiMac: String? = null
    private var ethMac: String? = null
    private var model: String? = null
    private var channelCode: String? = null

    private lateinit var okHttpClient: OkHttpClient
    private lateinit var retrofit: Retrofit
    /**
     * Created in init from the current retrofit; all network methods here call through it.
     */
    internal lateinit var iUpload: ICloudUpload

    @Synchronized
    fun init(
        apiHost: String,
        storePath: String,
        apkStorePath: String,
        sencrypt: Boolean? = false,
        sdnum: String? = null,
        swifiMac: String? = null,
        sethMac: String? = null,
        smodel: String? = null,
        schannelCode: String? = null,
    ) {
        HOST_API = apiHost
        CLOUD_PATH = storePath
        APK_STORE_PATH = apkStorePath

        encrypt = sencrypt
        dnum = sdnum
        wifiMac = swifiMac
        ethMac = sethMac
        model = smodel
        channelCode = schannelCode

        // The fields above must be set first, because createOkHttpClient reads encrypt to decide
        // whether to add the encryption interceptor.
        okHttpClient = createOkHttpClient()
        retrofit = Retrofit.Builder()
            .baseUrl("http://testapi.example")
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()
        iUpload = retrofit.create(ICloudUpload::class.java)
    }

    // 上报
    fun reportAction(
        deviceId: String,
        appPkg: String,
        appName: String,
        appVersion: String?,
        targetAppPkg: String?,
        targetAppName: String?,
        targetAppVersion: String?,
        operationType: Int,
    ) {
        val map = HashMap<String, Any?>().apply {
            put("userId", deviceId)
            put("appPkg", appPkg)
            put("appName", appName)
            put("appVersion", appVersion)
            put("targetAppPkg", targetAppPkg)
            put("targetAppName", targetAppName)
            put("targetAppVersion", targetAppVersion)
            // installType and installSite are always sent as 1; only operationType varies per
            // call.
            put("installType", 1)
            put("installSite", 1)
            put("operationType", operationType)
            put("dnum", dnum)
            put("model", model)
            put("wifiMac", wifiMac)
            put("ethMac", ethMac)
            put("channelCode", channelCode)
        }
        // Fire and forget: the caller gets no result, and a failing request only produces a log
        // line.
        GlobalScope.launch {
            try {
                val reportActionResponse = iUpload.reportAction(HOST_API + Api.API_REPORT, map).execute()
                if (reportActionResponse.isSuccessful) {
                    LogUtils.e("reportActionTask is success : ${reportActionResponse.body()?.msg}")
                }
            } catch (e: Exception) {
                LogUtils.e("reportActionTask error ：${e.localizedMessage}")
            }
        }
    }

    // 检查APK是否已存在
    fun checkApkIsUpload(
        packageName: String,
        md5: String,
    ): Boolean {
        // Blocks the calling thread for the request; the server is asked about the name
        // apks/<packageName>-<md5>.apk under APK_STORE_PATH.
        return try {
            val checkApkResponse = iUpload.checkApkExist(
                HOST_API + Api.API_CHECK_APK_EXIST,
                HashMap<String, Any?>().apply {
                    put("deviceId", APK_STORE_PATH)
                    put("fileName", "apks/$packageName-$md5.apk")
                }
            ).execute()
            if (checkApkResponse.isSuccessful) {
                LogUtils.e("start check apk [ $packageName-$md5.apk ] is exists [ ${checkApkResponse.body()?.data?.exist} ]")
                // A missing body, data or exist field compares unequal to true, so it counts as
                // not uploaded.
                checkApkResponse.body()?.data?.exist == true
            } else {
                false
            }
        } catch (e: IOException) {
            LogUtils.e("checkApkIsUpload : error - ${e.localizedMessage}")
            false
        }
    }

    // 1 获取真实链接  2  检查该真实链接是否存在
    private fun getTwiceRealLink(url: String): String? {
        // Two rounds at most: if the first real link is null, empty or fails the reachability
        // check, the real link for url.bak is returned without being checked, and it may itself be
        // null.
        val realLink = getRealDownloadLink(url)
        return if (realLink.isNullOrEmpty()) {
            getRealDownloadLink("${url}.bak")
        } else if (!checkCacheJsonFileExists(realLink)) {
            getRealDownloadLink("${url}.bak")
        } else {
            realLink
        }
    }

    // 上传apk（通过deviceId 和 apks常量拼接）
    fun upload(
        filePath: String,
        deviceId: String,
        type: Int, // 0 apk ,1 data ,2 file
        fileName: String,
        pkgName: String? = null,
        callback: ((Boolean) -> Unit)? = null,
    ) {
        // Type 0 ignores deviceId and stores under APK_STORE_PATH/apks; type 1 uses
        // deviceId/datas; every other value uses deviceId as is.
        val finalDeviceId = when (type) {
            0 -> {
                APK_STORE_PATH + "/apks"
            }
            1 -> {
                deviceId + "/datas"
            }
            else -> {
                deviceId
            }
        }
        GlobalScope.launch {
            try {
                val getUploadIdResponse = iUpload.getUploadId(
                    HOST_API + Api.API_GET_UPLOAD_ID,
                    HashMap<String, Any?>().apply {
                        put("deviceId", finalDeviceId)
                        put("fileName", fileName)
                    }
                ).execute()
                // Both a 2xx status and a body code of 0 are required before the uploadId is used.
                if (getUploadIdResponse.isSuccessful && getUploadIdResponse.body()?.code == 0) {
                    val uploadId = getUploadIdResponse.body()?.data?.uploadId
                    LogUtils.e("getUploadId ：[ uploadId= $uploadId ]")
                    if (!uploadId.isNullOrEmpty()) {
                        // The callback is then invoked by uploadWithId, and return@launch skips
                        // the failure callback below.
                        uploadWithId(uploadId, filePath, fileName, callback)
                        return@launch
                    }
                }
                // Reached when the status is not 2xx, the code is not 0, or the uploadId is null
                // or empty.
                callback?.invoke(false)
            } catch (e: Exception) {
                LogUtils.e("upload : IOException - ${e.localizedMessage}")
                callback?.invoke(false)
            }
        }
    }

    // 同步上传（通过deviceId 和 apks常量拼接）
    fun syncUpload(
        filePath: String,
        deviceId: String,
        type: Int, // 0 apk ,1 data ,2 file
        fileName: String,
        pkgName: String? = null,
    ): Boolean {
        // Same folder rule as upload, but the whole flow runs on the calling thread and the result
        // is returned.
        val finalDeviceId = when (type) {
            0 -> {
                APK_STORE_PATH + "/apks"
            }
            1 -> {
                deviceId + "/datas"
            }
            else -> {
                deviceId
            }
        }
        // Any exception, including one from slicing or a part upload, ends as false here.
        return try {

            var result = false

            val getUploadIdResponse = iUpload.getUploadId(
                HOST_API + Api.API_GET_UPLOAD_ID,
                HashMap<String, Any?>().apply {
                    put("deviceId", finalDeviceId)
                    put("fileName", fileName)
                }
            ).execute()
            if (getUploadIdResponse.isSuccessful && getUploadIdResponse.body()?.code == 0) {
                val uploadId = getUploadIdResponse.body()?.data?.uploadId
                LogUtils.e("getUploadId ：[ uploadId= $uploadId ]")
                if (!uploadId.isNullOrEmpty()) {
                    result = syncUploadWithId(uploadId, filePath, fileName)
                }
            }

            result

        } catch (e: Exception) {
            LogUtils.e("syncUpload : IOException - ${e.localizedMessage}")
            false
        }
    }


    /**
     * Slices the file, then sends the parts in order on the current thread; true only when every
     * part got a 2xx status with code 0.
     */
    private fun syncUploadWithId(
        uploadId: String,
        filePath: String,
        fileName: String,
    ): Boolean {

        LogUtils.e("start upload - [ filePath = $filePath | fileName = $fileName ]")
        val splitFiles = sliceFileIntoTrunkFiles(File(filePath))
        LogUtils.e("splitFile - [ splitFiles.size = ${splitFiles?.size}]")
        // An empty source file yields no parts, so it is reported as a failure rather than an
        // empty upload.
        if (splitFiles.isNullOrEmpty()) {
            LogUtils.e("splitFile isNullOrEmpty, return!")
            return false
        }

        // runBlocking lets the return@runBlocking below leave the loop with false; singleUpload
        // itself is a blocking call.
        return runBlocking {
            for ((index, partFile) in splitFiles.withIndex()) {
                // partNum is the total number of parts and index is zero based, so a file cut into
                // 3 parts sends index 0, 1 and 2 with partNum 3.
                val response = singleUpload(uploadId, splitFiles.size.toString(), index.toString(), partFile.name, partFile)
                // Each part file is deleted once its request has finished, whether or not it
                // succeeded.
                partFile.delete()
                // A network error (null), an HTTP error or a body code other than 0 stops the
                // loop, and later parts are not sent; their files are deleted.
                if (response == null || !response.isSuccessful || response.body()?.code != 0) {
                    splitFiles.forEach { it.delete() }
                    return@runBlocking false
                }
            }
            true
        }
    }

    // 按10M大小把文件切成分片文件
    internal fun sliceFileIntoTrunkFiles(file: File): List<File>? {
        // The source file is made readable and writable by its owner alone before it is sliced.
        PackageUtils.chmodPath("600", file.absolutePath)
        // Cuts the file into 10485760-byte parts with a shorter last one. For 26214400 bytes the
        // offsets are 0, 10485760 and 20971520, and the last length is 26214400 - 20971520 =
        // 5242880, giving 3 parts; a 0-byte file gives an empty list.
        val fileLength = file.length()
        val partFiles = ArrayList<File>()
        var offset = 0L
        while (offset < fileLength) {
            var partLength = 10485760L
            val nextOffset = offset + 10485760L
            if (nextOffset > fileLength) {
                partLength = fileLength - offset
            }
            val partFile = createFileByOffset(file, offset, partLength)
            // One failed part makes the whole slicing return null; part files already written are
            // left in the cache folder.
            if (partFile == null) {
                LogUtils.e("分片失败：partFile == null")
                return null
            }
            partFiles.add(partFile)
            offset = nextOffset
        }
        return partFiles
    }

    // 从offset处读取length字节写入新的分片文件
    private fun createFileByOffset(file: File, offset: Long, length: Long): File? {
        // Copies length bytes starting at offset into a new part file in one read; length comes
        // from sliceFileIntoTrunkFiles and is at most 10 MiB, so the toInt below does not
        // overflow.
        var randomAccessFile: RandomAccessFile? = null
        var outputStream: FileOutputStream? = null
        try {
            // Part files are written under VIRTUAL_CACHE_JSON_PATH, named after the current time
            // in milliseconds and a random UUID, so parts sliced at the same time stay apart.
            val partFile = File(VControlUtils.VIRTUAL_CACHE_JSON_PATH, "${System.currentTimeMillis()}-${UUID.randomUUID()}.part")
            if (partFile.parentFile?.exists() == false) {
                partFile.parentFile?.mkdirs()
            }
            randomAccessFile = RandomAccessFile(file, "r")
            outputStream = FileOutputStream(partFile)
            // The buffer holds the whole part in memory, so each call allocates up to 10 MiB.
            val buffer = ByteArray(length.toInt())
            randomAccessFile.seek(offset)
            // Writes as many bytes as the read call reports, not the requested length.
            outputStream.write(buffer, 0, randomAccessFile.read(buffer))
            return partFile
        } catch (e: Exception) {
            LogUtils.e("createFileByOffset -- error : ${e.localizedMessage}")
            return null
        } finally {
            // Both files are closed on success and on failure; the part file path is returned only
            // from the try block.
            randomAccessFile?.close()
            outputStream?.close()
        }
    }

    /**
     * Memory-maps each chunk of the source read-only and writes the mapped bytes through a channel
     * into a part file named by its chunk number.
     */
    private fun sliceFileByMapperBuffer(file: File, chunkSize: Long = 10485760L): List<File>? {
        return try {
            val channel = FileChannel.open(Paths.get(file.path), StandardOpenOption.READ)
            val partFiles = ArrayList<File>()
            for (position in 0L..file.length() step chunkSize) {
                val size = minOf(chunkSize, channel.size() - position)
                val buffer: MappedByteBuffer = channel.map(FileChannel.MapMode.READ_ONLY, position, size)
                val partFile = File(VControlUtils.VIRTUAL_CACHE_JSON_PATH, "${position / chunkSize}.part")
                val randomAccessFile = RandomAccessFile(partFile, "rw")
                val partChannel = randomAccessFile.channel
                partChannel.write(buffer)
                partChannel.close()
                randomAccessFile.close()
                partFiles.add(partFile)
            }
            channel.close()
            partFiles
        } catch (e: Exception) {
            LogUtils.e("sliceFileByMapperBuffer - error : ${e.localizedMessage}")
            null
        }
    }

    /**
     * Reads the file into byte arrays of at most chunkSize bytes, copying each read with
     * sliceArray so the shared buffer can be reused; after an IOException the chunks read so far
     * are returned.
     */
    private fun sliceFileIntoByteArrays(file: File, chunkSize: Int = 10485760): List<ByteArray> {
        val chunks = ArrayList<ByteArray>()
        val inputStream = FileInputStream(file)
        val buffer = ByteArray(chunkSize)
        try {
            var read: Int
            while (inputStream.read(buffer).also { read = it } != -1) {
                chunks.add(buffer.sliceArray(0 until read))
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            inputStream.close()
        }
        return chunks
    }

    // 上传单个分片
    internal fun singleUpload(
        uploadId: String,
        partNum: String,
        index: String,
        fileName: String,
        file: File,
    ): Response<ApiResponse<Unit>>? {
        LogUtils.e("singleUpload uploadId = $uploadId | index = $index | fileName = $fileName")
        // The progress listener does nothing, so no progress is reported for parts.
        val fileBody = FileProgressRequestBody(file, "application/octet-stream") { _, _ -> }
        val multipartBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("uploadId", uploadId)
            .addFormDataPart("index", index)
            .addFormDataPart("partNum", partNum)
            .addFormDataPart("file", fileName, fileBody)
            .build()
        var response: Response<ApiResponse<Unit>>? = null
        try {
            response = iUpload.upload(HOST_API + Api.API_PART_UPLOAD, multipartBody).execute()
        } catch (e: IOException) {
            LogUtils.e("singleUpload - $index error : ${e.localizedMessage}")
        }
        return response
    }


    // 上传文件（通过共有uploadId）
    fun uploadWithId(
        uploadId: String,
        filePath: String,
        fileName: String,
        callback: ((Boolean) -> Unit)? = null,
    ) {
        LogUtils.e("start upload - [ filePath = $filePath | fileName = $fileName ]")
        GlobalScope.launch {
            val splitFiles = sliceFileIntoTrunkFiles(File(filePath))
            if (splitFiles.isNullOrEmpty()) {
                LogUtils.e("splitFile isNullOrEmpty, return!")
                callback?.invoke(false)
                return@launch
            }
            // Stays true only if the loop finishes without a failing part; the first failure
            // deletes all part files and breaks out.
            var result = true
            for ((index, partFile) in splitFiles.withIndex()) {
                val response = singleUpload(uploadId, splitFiles.size.toString(), index.toString(), partFile.name, partFile)
                partFile.delete()
                if (response == null || !response.isSuccessful || response.body()?.code != 0) {
                    splitFiles.forEach { it.delete() }
                    result = false
                    break
                }
            }
            callback?.invoke(result)
        }
    }

    // 删除文件
    fun deleteFile(
        cloudPath: String,
        deviceId: String,
        callback: ((Boolean) -> Unit)? = null,
    ) {
        GlobalScope.launch {
            try {
                // Success needs both a 2xx status and a body code of 0; any exception reports
                // false.
                val deleteResponse = iUpload.deleteFile(
                    HOST_API + Api.API_DELETE_FILE,
                    HashMap<String, Any?>().apply {
                        put("deviceId", deviceId)
                        put("fileName", cloudPath)
                    }
                ).execute()
                callback?.invoke(deleteResponse.isSuccessful && deleteResponse.body()?.code == 0)
            } catch (e: Exception) {
                LogUtils.e("deleteFile - $cloudPath error : ${e.localizedMessage}")
                callback?.invoke(false)
            }
        }
    }

    // 异步下载
    fun asyncDownload(
        url: String, savePath: String, callback: ((Boolean) -> Unit)? = null,
    ) {
        // The callback runs on the GlobalScope coroutine, not on the thread that called
        // asyncDownload.
        GlobalScope.launch {
            callback?.invoke(download(url, savePath))
        }
    }

    // 同步下载
    fun download(
        url: String, savePath: String,
    ): Boolean {
        // The url is never requested directly; only a real link returned by the server is
        // downloaded.
        val realUrl = getTwiceRealLink(url)
        LogUtils.e("download file getTwiceRealLink realUrl = $realUrl")
        var ret = false
        if (realUrl.isNullOrEmpty()) {
            LogUtils.e("download file realLink isNullOrEmpty!")
            return ret
        }
        try {
            val response = iUpload.download(realUrl).execute()

            if (response.isSuccessful) {
                LogUtils.e("download file is exist :: do new download or replace!")
                // A missing body throws here, and the catch below turns that into a false result.
                val ios = response.body()!!.byteStream()
                ret = saveStreamToFile(ios, savePath)
            }

        } catch (e: Exception) {
            LogUtils.e("download - $url error : ${e.localizedMessage}")
        }

        return ret

    }

    // 把输入流写入文件，已存在则覆盖
    internal fun saveStreamToFile(ios: InputStream, savePath: String): Boolean {
        val file = File(savePath)
        if (file.parentFile?.exists() == false) {
            file.parentFile?.mkdirs()
        }
        // An existing file is deleted before writing, so a failed copy leaves a partial file or
        // none, never the old one.
        if (file.exists()) {
            file.delete()
        }
        var outputStream: FileOutputStream? = null
        val buffer = ByteArray(4096)
        try {
            outputStream = FileOutputStream(savePath)
            var read: Int
            while (ios.read(buffer).also { read = it } != -1) {
                outputStream.write(buffer, 0, read)
            }
            return true
        } catch (e: IOException) {
            LogUtils.e("saveStreamToFile - error : ${e.localizedMessage}")
            return false
        } finally {
            ios.close()
            outputStream?.close()
        }
    }

    // 检测链接是否可用
    private fun checkCacheJsonFileExists(url: String): Boolean {
        try {
            val responseBody = iUpload.download(url).execute()
            if (responseBody.isSuccessful) {
                LogUtils.e("checkFileLinkExists - $url")
                return true
            }
        } catch (e: Exception) {
            LogUtils.e("checkFileLinkExists - $url error : ${e.localizedMessage}")
        }
        return false
    }

    // 获取真实下载链接
    private fun getRealDownloadLink(originUrl: String): String? {

        LogUtils.e("getRealDownloadLink --- once originUrl = $originUrl")
        try {
            val realLinkResponse = iUpload.getRealDownloadLink(HOST_API + Api.API_REAL_URL,
                HashMap<String, Any?>().apply {
                    put("url", originUrl)
                }).execute()
            if (realLinkResponse.isSuccessful) {
                if (realLinkResponse.body()?.code == 0) {
                    return realLinkResponse.body()?.data
                }
            }

        } catch (e: Exception) {
            LogUtils.e("getRealDownloadLink --- once originUrl error : = ${e.localizedMessage}")
        }
        return null
    }


    // 创建http请求客户端
    private fun createOkHttpClient(): OkHttpClient {
        // Both timeouts are 30 seconds and connection failures are retried by OkHttp;
        // CommonHeaderInterceptor is added first, so it runs first on each request.
        val clientBuilder = OkHttpClient.Builder()
            .retryOnConnectionFailure(true)
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(CommonHeaderInterceptor())
        val httpLoggingInterceptor = HttpLoggingInterceptor()
        // BASIC logs the request and response lines without headers or bodies.
        httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC
        clientBuilder.addInterceptor(httpLoggingInterceptor)


        if (encrypt == true) {
            LogUtils.e("开启接口加密")
            // Added after the logging interceptor, so on each request it runs after that
            // interceptor.
            clientBuilder.addInterceptor(EncryptInterceptor())
        }

        return clientBuilder
            .build()
    }

    // 校验初始化参数
    fun checkValidInitParams(): Boolean {
        // Must run after init, since the lateinit fields throw when unset; an empty host or path
        // fails the check.
        if (HOST_API.isEmpty() || CLOUD_PATH.isEmpty() || APK_STORE_PATH.isEmpty()) return false
        if (VirtualControl.getHolder().config?.deviceId.isNullOrEmpty()) {
            LogUtils.e("config deviceId must not be empty!")
            return false
        }
        // The deviceId from VirtualControl's config must be non-empty and pass
        // StringUtils.isValidUserId.
        if (!StringUtils.isValidUserId(VirtualControl.getHolder().config?.deviceId)) {
            LogUtils.e("[ deviceId = ${VirtualControl.getHolder().config?.deviceId} ] must not contains Special characters!")
            return false
        }
        return true
    }

    // 常量控制器
    object Api {
        const val API_GET_UPLOAD_ID = "/api/file/upload/id"
        const val API_DELETE_FILE = "/api/file/delete"
        const val API_PART_UPLOAD = "/api/file/upload/part"
        const val API_MERGE = "/api/file/upload/merge"
        const val API_CHECK_APK_EXIST = "/api/file/exist"
        const val API_REPORT = "/api/report/sdk/event"
        const val API_REAL_URL = "/api/file/presigned/url"
    }

    fun test(params: String) {
        // Builds a fixed User and logs it from a GlobalScope coroutine; params is not read.
        val user = User(
            id = 1L,
            name = "李四",
            age = 20,
            isStudent = 1
        )

        GlobalScope.launch { LogUtils.e("test user = $user") }
    }

}
