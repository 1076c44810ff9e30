/*
 * Starts an upload by issuing the upload-id request on the IO dispatcher.
 */
package tv.huan.cloud.manager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UploadManagerUpload(
    private val path: String,
    private val fileName: String,
    private val callback: ((Boolean) -> Unit)?,
    private val filePath: String
) {

    suspend fun execute() {
        // Only the enqueue runs here, so execute resumes before the callback fires.
        withContext(Dispatchers.IO) {
            UploadIdRequest(path, fileName, callback, filePath).execute()
        }
    }

}
