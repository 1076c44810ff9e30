/*
 * Uploads one chunk file, sending its upload id, the total chunk count, its zero-based index and
 * the name temp-index.
 */
package tv.huan.cloud.manager

import java.io.File

import retrofit2.Response

class UploadChunkTask(
    private val uploadId: String,
    private val splitFiles : List<File>,
    private val index: Int,
    private val bytes: File
) {

    suspend fun execute(): Response<ApiResponse<Unit>>? = UploadManager.singleUpload(
        uploadId, splitFiles.size.toString(), index.toString(), "temp-$index", bytes
    )

}
