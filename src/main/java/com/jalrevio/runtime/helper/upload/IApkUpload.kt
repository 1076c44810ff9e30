/*
 * Declares Retrofit POST calls for an upload flow; every method takes its full endpoint per call
 * through @Url and returns an unexecuted Call.
 */
package com.jalrevio.runtime.helper.upload

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

interface IApkUpload {

	@POST
	fun mergeFile(@Url url: String, @Body params: MergeParam): Call<ApkCodeInfo>

	@POST
	fun getUploadId(@Url url: String, @Body params: java.util.HashMap<String?,Any?>): Call<ApkUploadId>

	/**
	 * Sends a prebuilt RequestBody and returns the raw, unparsed ResponseBody.
	 */
	@POST
	fun upload(@Url url: String,@Body requestBody: RequestBody): Call<ResponseBody>

	@POST
	fun quickUpload(@Url url: String, @Body params: MergeParam): Call<ApkCodeInfo>

}
