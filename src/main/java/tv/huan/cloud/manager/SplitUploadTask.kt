/*
 * Uploads one part file with the total part count, its index and a name built from the index; part
 * 2 of 5 sends "5", "2" and "temp-2".
 */
package tv.huan.cloud.manager

import java.io.File
import retrofit2.Response

suspend fun splitUploadTask(uploadId: String, splitFiles: List<File>, i: Int, bytes: File): Response<ApiResponse<Unit>>? {
    return UploadManager.singleUpload(uploadId, splitFiles.size.toString(), i.toString(), "temp-$i", bytes)
}
