package tv.huan.cloud.manager

import tv.huan.cloud.utils.LogUtils

/** Logs how an apk backup upload ended. */
class UploadApkCallback(private val pkgName: String, private val filePath: String) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        LogUtils.e("uploadApk -- [ $pkgName | $filePath ] result = $success")
    }
}

/** Logs how a cloud data delete ended. */
class DeleteCloudDataCallback(private val deviceId: String, private val path: String) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        LogUtils.e("deleteCloudData -- [ $deviceId/$path ] result = $success")
    }
}
