/*
 * Holds share details for an uploaded file; every field is nullable and defaults to null.
 */
package com.jalrevio.runtime.helper.upload

data class ShareInfo(
    val id: String? = null,
    val apkName: String? = null,
    val huaweiUrl: String? = null,
    val md5: String? = null,
    val shareCode: String? = null,
    val sourceType: Int? = null,
    val codeType: Int? = null,
    val payFlag: Int? = null,
    val apkLength: Long? = null,
    val createDate: String? = null,
    val expirationDate: String? = null,
    var quickUploadFlag: Int? = null,
    val meta: ApkFileInfo? = null,
    var code: Int? = null,
    var message: String? = null,
)
