package tv.huan.cloud.manager

import java.util.HashMap

import kotlin.Unit

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.b
import retrofit2.http.a_2
import retrofit2.http.f
import retrofit2.http.o
import retrofit2.http.t
import retrofit2.http.w
import retrofit2.http.y

/**
 * Every method takes its target as a url argument, so callers build the full address for each
 * request.
 */
interface ICloudUpload {
    @o
    fun checkApkExist(
        @y url: String,
        @a_2 params: HashMap<String, Any?>
    ): b<ApiResponse<ApkExist>>

    @o
    fun upload(
        @y url: String,
        @a_2 requestBody: RequestBody
    ): b<ApiResponse<Unit>>

    /**
     * A Kotlin default is evaluated on each call, so each request gets the current time unless the
     * caller passes t.
     */
    @f
    @w
    fun download(
        @y url: String,
        @t("t") t: Long? = System.currentTimeMillis()
    ): b<ResponseBody>

    @o
    fun deleteFile(
        @y url: String,
        @a_2 params: HashMap<String, Any?>
    ): b<CloudDeleteResult>

    @o
    fun getUploadId(
        @y url: String,
        @a_2 params: HashMap<String, Any?>
    ): b<CloudUploadInfo>

    /**
     * 上报操作详情
     */
    @o
    fun reportAction(
        @y url: String,
        @a_2 params: HashMap<String, Any?>
    ): b<ApiResponse<Any?>>

    /**
     * 获取下载真实链接
     */
    @o
    fun getRealDownloadLink(
        @y url: String,
        @a_2 params: HashMap<String, Any?>
    ): b<ApiResponse<String>>

    @o
    fun test(@y url: String, @a_2 user: User): b<ApiResponse<User>>
}
