/*
 * Retrofit service for the cloud storage backend. Each call takes its full address through @Url
 * and returns an unexecuted Call, so the caller picks the endpoint and decides whether to run it
 * synchronously or enqueue it.
 */
package tv.huan.cloud.manager

import java.util.HashMap

import kotlin.Unit

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

interface ICloudUpload {
    @POST
    fun checkApkExist(
        @Url url: String,
        @Body params: HashMap<String, Any?>
    ): Call<ApiResponse<ApkExist>>

    @POST
    fun upload(
        @Url url: String,
        @Body requestBody: RequestBody
    ): Call<ApiResponse<Unit>>

    @GET
    @Streaming
    fun download(
        @Url url: String,
        @Query("t") t: Long? = System.currentTimeMillis()
    ): Call<ResponseBody>

    @POST
    fun deleteFile(
        @Url url: String,
        @Body params: HashMap<String, Any?>
    ): Call<CloudDeleteResult>

    @POST
    fun getUploadId(
        @Url url: String,
        @Body params: HashMap<String, Any?>
    ): Call<CloudUploadInfo>

    /**
     * 上报操作详情
     */
    @POST
    fun reportAction(
        @Url url: String,
        @Body params: HashMap<String, Any?>
    ): Call<ApiResponse<Any?>>

    /**
     * 获取下载真实链接
     */
    @POST
    fun getRealDownloadLink(
        @Url url: String,
        @Body params: HashMap<String, Any?>
    ): Call<ApiResponse<String>>

    @POST
    fun test(@Url url: String, @Body user: User): Call<ApiResponse<User>>
}
