/*
 * Asks the server for an upload id, sending the path as deviceId along with the file name.
 * UploadIdCallback handles the reply asynchronously.
 */
package tv.huan.cloud.manager

class UploadIdRequest(
    private val path: String,
    private val fileName: String,
    private val callback: ((Boolean) -> Unit)?,
    private val filePath: String
) {

    fun execute() {
        // Enqueueing returns at once, so execute finishes before the upload id arrives.
        UploadManager.iUpload.getUploadId(
            UploadManager.HOST_API + UploadManager.Api.API_GET_UPLOAD_ID,
            hashMapOf<String, Any>().apply {
                this["deviceId"] = path
                this["fileName"] = fileName
            }
        ).enqueue(
            UploadIdCallback(callback, filePath, fileName)
        )
    }

}
