package tv.huan.cloud.inf

import tv.huan.cloud.entity.LocalVirtualCache
import tv.huan.cloud.impl.VControlUtils

/**
 * Where the virtual apps of one store type are kept: the sandbox hands each strategy the backup,
 * recovery and cache.json work of its type.
 */
interface IStrategy {
    fun init() {
    }

    /** Whether the store is configured well enough to be used. */
    fun checkValidInitParams(): Boolean = true

    fun reportAction(
        deviceId: String?,
        type: Int,
        packageName: String?,
        appName: String?,
        appVersion: String?,
        operationType: Int,
    ) {
    }

    /** Frees the local copies (apk and data) of the given cached apps. */
    fun cleanCache(caches: MutableList<LocalVirtualCache>, type: Int) {
        caches.forEach { VControlUtils.deletePkgAllDataFiles(it.packageName, type, true, true) }
    }

    fun backupApk(packageName: String?, apkPath: String?): Boolean

    fun backupUserData(packageName: String?, userDataPath: String?): Boolean

    /** The path of the recovered apk, or null. */
    fun recoveryApk(packageName: String?, md5: String?): String?

    fun recoveryUserData(packageName: String?, userDataPath: String?): Boolean

    fun saveCacheJson(cachejsonFilePath: String?): Boolean

    fun recoveryCacheJson(localCacheJsonPath: String?): Boolean

    fun remove(packageName: String?)

    /** Whether the local apk copy is deleted once its data is backed up. */
    fun isDelBackupApk(): Boolean
}
