/*
 * Implements the cloud-backed IStrategy by forwarding each backup, restore and delete request to
 * CloudManager, keyed by the device ID read from VirtualControl's holder config at call time.
 * withStoreConfig validates the store settings, hands them to UploadManager and returns the same
 * instance. checkValidInitParams asks UploadManager whether that setup is in place. When the
 * config or its device ID is absent, operations do nothing and return false or null, except
 * backupApk and backupUserData, which still return true.
 */
package tv.huan.cloud.strategy

import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import tv.huan.cloud.VirtualControl
import tv.huan.cloud.entity.LocalVirtualCache
import tv.huan.cloud.inf.IStrategy
import tv.huan.cloud.manager.CloudManager
import tv.huan.cloud.manager.UploadManager
import tv.huan.cloud.utils.LogUtils
import tv.huan.cloud.utils.ThreadPoolUtils

/**
 * 需要特殊实现的策略
 */
class HuaweiStrategy : IStrategy {

    override fun reportAction(
        deviceId: String?,
        type: Int,
        packageName: String?,
        appName: String?,
        appVersion: String?,
        operationType: Int,
    ) {
        // A null or empty deviceId skips reporting entirely; the type argument is only logged and
        // not passed on.
        if (deviceId.isNullOrEmpty()) return
        LogUtils.e("reportAction : [ deviceId = $deviceId | type = $type | operationType = $operationType | packageName = $packageName | appName = $appName | appVersion = $appVersion ]")
        CloudManager.reportAction(
            deviceId = deviceId,
            operationType = operationType,
            tPackageName = packageName,
            tAppName = appName,
            tAppVersion = appVersion
        )
    }

    override fun checkValidInitParams(): Boolean = UploadManager.checkValidInitParams()

    override fun cleanCache(caches: MutableList<LocalVirtualCache>, type: Int) {
        // Runs the base cleanup first, then schedules the cloud deletion, so this method returns
        // before any deletion has run.
        super.cleanCache(caches, type)
        LogUtils.e("HuaweiStrategy -- do cleanCache()")
        // Removes the cloud copies of the cleaned caches off the calling thread
        ThreadPoolUtils.executeByIo {
            // The device ID is read on the IO thread when the task runs; with no ID, nothing is
            // deleted.
            val deviceId = VirtualControl.getHolder().config?.deviceId ?: return@executeByIo
            caches.forEach { cache ->
                CloudManager.deleteCloudData(deviceId, cache.packageName)
            }
        }
    }

    override fun backupApk(packageName: String?, apkPath: String?): Boolean {
        if (packageName.isNullOrEmpty() || apkPath.isNullOrEmpty()) return false
        VirtualControl.getHolder().config?.deviceId?.run {
            CloudManager.uploadApk(
                apkPath,
                packageName,
                this
            )
        }
        // True means only that both arguments were non-empty: the result of uploadApk is not
        // consulted, and a missing device ID also yields true.
        return true
    }

    override fun remove(packageName: String?) {
        if (packageName.isNullOrEmpty()) return
        VirtualControl.getHolder().config?.deviceId?.run {
            CloudManager.deleteCloudData(
                this,
                packageName
            )
        }
    }

    override fun saveCacheJson(cachejsonFilePath: String?): Boolean {
        if (cachejsonFilePath.isNullOrEmpty()) return false
        // run yields uploadCacheJson's result; ?: false covers a missing config or device ID.
        return VirtualControl.getHolder().config?.deviceId?.run {
            CloudManager.uploadCacheJson(cachejsonFilePath, this)
        } ?: false
    }

    override fun recoveryCacheJson(cacheJsonPath: String?): Boolean {
        if (cacheJsonPath.isNullOrEmpty()) return false
        return VirtualControl.getHolder().config?.deviceId?.run {
            CloudManager.recoveryCacheJson(
                this,
                cacheJsonPath
            )
        } ?: false
    }

    override fun recoveryApk(packageName: String?, md5: String?): String? {
        if (packageName.isNullOrEmpty() || md5.isNullOrEmpty()) return null
        // Returns whatever recoveryApkFromCloud gives, or null when the device ID is unavailable.
        return VirtualControl.getHolder().config?.deviceId?.run {
            CloudManager.recoveryApkFromCloud(
                this,
                packageName,
                md5
            )
        }
    }

    override fun backupUserData(packageName: String?, userDataPath: String?): Boolean {
        if (packageName.isNullOrEmpty() || userDataPath.isNullOrEmpty()) return false
        VirtualControl.getHolder().config?.deviceId?.run {
            CloudManager.syncUploadUserData(
                userDataPath,
                packageName,
                this,
                true
            )
        }
        // As with backupApk, the outcome of syncUploadUserData does not affect this result.
        return true
    }

    override fun recoveryUserData(packageName: String?, userDataPath: String?): Boolean {
        return if (packageName.isNullOrEmpty() || userDataPath.isNullOrEmpty()) false
        else VirtualControl.getHolder().config?.deviceId?.run {
            // userDataPath is only checked for emptiness; the restore call receives just the
            // device ID and package name.
            CloudManager.recoveryUserDataByPkg(
                this,
                packageName,
                true
            )
        } ?: false
    }

    override fun isDelBackupApk(): Boolean = true

    @Throws(IllegalArgumentException::class, KeyManagementException::class, NoSuchAlgorithmException::class)
    fun withStoreConfig(
        apiHost: String?,
        storePath: String?,
        apkStorePath: String?,
        encrypt: Boolean? = false,
        dnum: String? = null,
        wifiMac: String? = null,
        ethMac: String? = null,
        model: String? = null,
        channelCode: String? = null
    ): IStrategy {
        // All three store values are required: for example, apiHost present but storePath empty
        // throws before UploadManager is touched.
        if (apiHost.isNullOrEmpty() || storePath.isNullOrEmpty() || apkStorePath.isNullOrEmpty())
            throw IllegalArgumentException("Please check your cloud store config params [apiHost = $apiHost | storePath = $storePath | apkStorePath = $apkStorePath]")
        // apkStorePath must be relative with no trailing slash: "apk/store" passes, while "/apk"
        // or "apk/" throws.
        if (apkStorePath.startsWith("/") || apkStorePath.endsWith("/"))
            throw IllegalArgumentException("apkStorePath must not startWith or endWith \"/\" is not valid!")
        // Only the three checked values are known to be non-empty here; encrypt and the device
        // fields are passed through as given, nulls included.
        UploadManager.init(
            apiHost = apiHost,
            storePath = storePath,
            apkStorePath = apkStorePath,
            sencrypt = encrypt,
            sdnum = dnum,
            swifiMac = wifiMac,
            sethMac = ethMac,
            smodel = model,
            schannelCode = channelCode
        )
        // Returning this lets the caller configure the strategy and use it in one expression.
        return this
    }

    override fun init() {
        super.init()
    }
}
