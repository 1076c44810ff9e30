package com.jalrevio.runtime.helper.upload

/** A share-code API request body: its fields as a flat JSON object. */
class MergeParam(params: Map<String, Any>) : HashMap<String, Any>(params)

/** The share-code API's answer with the stored file's share info; code 0 is success. */
data class ApkCodeInfo(val code: Int, val message: String?, val data: ShareInfo?)

/** The share-code API's answer with a new upload id. */
data class ApkUploadId(val code: Int, val message: String?, val data: String?)

/** What the share-code server read from a shared APK. */
data class ApkFileInfo(val packageName: String? = null, val versionName: String? = null, val versionCode: Int? = null)
