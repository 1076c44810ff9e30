/*
 * Builds a new Retrofit instance on each call, using Gson for bodies and ApkCodeUploadManager's
 * shared okHttpClient for transport.
 */
package com.jalrevio.runtime.helper.upload

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal object ApkCodeUploadRetrofitProvider : () -> Retrofit {
    override fun invoke(): Retrofit {
        return Retrofit.Builder()
            .baseUrl("https://api.vendor.example")
            .addConverterFactory(GsonConverterFactory.create())
            .client(ApkCodeUploadManager.okHttpClient)
            .build()
    }
}
