/*
 * Blocking request that sends deviceId, and cloudPath as fileName, to the delete endpoint formed
 * from HOST_API and API_DELETE_FILE.
 */
package tv.huan.cloud.manager

import retrofit2.Response

internal suspend fun deleteFileResultCoroutine(
    deviceId: String,
    cloudPath: String
): Response<CloudDeleteResult> = UploadManager.iUpload

    .deleteFile(UploadManager.HOST_API + UploadManager.Api.API_DELETE_FILE, hashMapOf<String, Any?>(
        "deviceId" to deviceId,
        "fileName" to cloudPath
    ))

    .execute()
