package com.jalrevio.runtime.helper.apk_extract

import com.google.gson.Gson
import com.jalrevio.runtime.helper.upload.ShareInfo

/** An export's answer to scripts: status 0 with the share info, or 2 with the error. */
data class ExportData(val status: Int, val shareInfo: ShareInfo? = null, val error: String? = null)

fun ExportData.toJson(): String = Gson().toJson(this)
