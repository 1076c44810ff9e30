/*
 * Resolves the optional promise with a JSON export payload built from a share result.
 */
package com.jalrevio.runtime.helper

import com.jalrevio.runtime.helper.apk_extract.ExportData
import com.jalrevio.runtime.helper.apk_extract.toJson
import com.jalrevio.runtime.helper.upload.ShareInfo

import dradelor.sdk.support.EsPromise

/**
 * 返回导出信息Promise
 */
internal class ExportTaskFinishedCallback(private val esPromise: EsPromise?) : (ShareInfo?) -> Unit {
    override fun invoke(shareInfo: ShareInfo?) {
        shareInfo?.code?.let {
            if (it == 0) {
                esPromise?.resolve(ExportData(0, shareInfo).toJson())
                return
            }
        }

        // A null result, a null code or a nonzero code lands here as status 2, with the result's
        // message or the fixed fallback text as the error.
        esPromise?.resolve(ExportData(2, error = shareInfo?.message?:"生成口令失败").toJson())
    }
}
