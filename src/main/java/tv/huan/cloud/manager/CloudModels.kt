/*
 * Data classes for the cloud store API's replies and their payloads; being data classes, they
 * compare by value and offer copy().
 */
package tv.huan.cloud.manager

/** The cloud store API's answer: code 0 is success. */
data class ApiResponse<T>(val code: Int, val msg: String?, val data: T?)

data class ApkExist(val exist: Boolean)

data class CloudDeleteResult(val code: Int, val msg: String?)

data class UploadId(val uploadId: String?)

data class CloudUploadInfo(val code: Int, val msg: String?, val data: UploadId?)

data class User(val id: Long, val name: String, val age: Int, val isStudent: Int)
