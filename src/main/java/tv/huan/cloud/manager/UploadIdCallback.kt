/*
 * Chains two upload steps through callbacks. The first response supplies an upload id, and that id
 * starts the id-based upload, whose result goes to the same caller callback. Every failure path
 * reports false. The callback may be null, and then the result is dropped.
 */
package tv.huan.cloud.manager

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tv.huan.cloud.utils.LogUtils

//获取uploadId 回调
class UploadIdCallback(private val callback: ((isSuccess: Boolean) -> Unit)?, private val filePath: String, private val fileName: String) : Callback<CloudUploadInfo> {
    override fun onFailure(call: Call<CloudUploadInfo>?, t: Throwable?) {
        LogUtils.e("getUploadId ：[ error= ${t?.localizedMessage} ]")
        callback?.invoke(false)
    }

    override fun onResponse(call: Call<CloudUploadInfo>?, response: Response<CloudUploadInfo>?) {
        if (response == null || !response.isSuccessful) {
            callback?.invoke(false)
            return
        }

        // A missing body also fails here, because a null code is not equal to 0.
        if (response.body()?.code != 0) {
            callback?.invoke(false)
            return
        }

        val uploadId = response.body()?.data?.uploadId

        LogUtils.e("getUploadId ：[ uploadId= $uploadId ]")

        // A null or empty id stops the chain before any upload starts.
        if (uploadId.isNullOrEmpty()) {
            callback?.invoke(false)
            return
        }

        // The caller's callback is passed on, so the final result comes from the second step.
        UploadManager.uploadWithId(uploadId, filePath, fileName, UploadWithIdCallback(callback))
    }
}

//通过uploadId 上传完成 回调
class UploadWithIdCallback(private val callback: ((isSuccess: Boolean) -> Unit)?) : CallbackEx<ApiResponse<Unit>> {

    override fun onFailure(code: Int, message: String) {
        callback?.invoke(false)
        return
    }

    override fun onResponse(code: Int, message: String, data: ApiResponse<Unit>?) {
        // Only code 0 counts as success; the data payload is not checked.
        callback?.invoke(code == 0)
    }
}
