/*
 * Retrofit service that POSTs a BaseRequest to a caller-supplied full URL, returning a
 * BaseResponse call.
 */
package com.jalrevio.runtime.helper.virtual

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

interface IReport {
    /**
     * 上报数据
     */
    @POST
    fun report(
        @Url url: String,
        @Body request: BaseRequest
    ): Call<BaseResponse>
}
