package tv.huan.cloud.manager

class UploadIdRequest(
    private val path: String,
    private val fileName: String,
    private val callback: ((Boolean) -> Unit)?,
    private val filePath: String
) {

    fun execute() {
        UploadManager.iUpload.getUploadId(
            "${UploadManager.HOST_API}/api/file/upload/id",
            hashMapOf<String, Any>().apply {
                // deviceId carries path, not filePath; filePath is only handed to the response
                // handler.
                this["deviceId"] = path
                this["fileName"] = fileName
            }
        ).s(
            UploadIdCallback(callback, filePath, fileName)
        )
    }

}
