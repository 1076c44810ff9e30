/*
 * Stores virtualized-app files on a USB drive for the type-2 strategy: each operation except
 * isDelBackupApk resolves the USB root through VFileUtils.ensureUsbPath and returns false, null or
 * nothing when it is empty, then works under acmetv/ there. APKs, per-package data and cache.json
 * are copied between the device and that tree. Restoring cache.json first compares modifyTime of
 * both copies and, on a difference or an unreadable file, wipes local type-2 app data before the
 * USB copy replaces the local one.
 */
package com.jalrevio.runtime.helper.virtual.strategy

import com.jalrevio.runtime.helper.download.utils.Logger
import com.jalrevio.runtime.helper.virtual.AppModel
import com.jalrevio.runtime.helper.virtual.AppTopManager
import com.jalrevio.runtime.helper.virtual.VFileUtils
import com.google.gson.Gson

import java.io.File

import tv.huan.cloud.VirtualControl
import tv.huan.cloud.entity.VCacheInfo
import tv.huan.cloud.impl.VControlUtils
import tv.huan.cloud.inf.IStrategy
import tv.huan.cloud.utils.JsonFileUtils
import tv.huan.cloud.utils.PackageUtils

class UsbStrategy : IStrategy {
    /**
     * 构建 U 盘虚拟化 APK 空间
     * /usb(root)
     *      /acmetv
     *          /apks
     *              /包名.apk
     *          /datas
     *              /包名
     *                  /缓存目录树
     *          /cache.json
     */

    override fun backupApk(packageName: String?, apkPath: String?): Boolean {
        // Both arguments are required; an empty one fails before the USB root is looked up.
        if (packageName.isNullOrEmpty() || apkPath.isNullOrEmpty()) return false
        val usbPath = VFileUtils.ensureUsbPath()
        if (usbPath.isNullOrEmpty()) return false

        return VFileUtils.backupApk2Usb(packageName, apkPath, usbPath)
    }

    override fun backupUserData(packageName: String?, userDataPath: String?): Boolean {
        if (packageName.isNullOrEmpty() || userDataPath.isNullOrEmpty()) return false
        val usbPath = VFileUtils.ensureUsbPath()
        if (usbPath.isNullOrEmpty()) return false

        VFileUtils.backupUserAppCache(packageName, userDataPath, usbPath)
        // Reports success whenever a USB root exists; the outcome of backupUserAppCache is not
        // checked.
        return true
    }

    override fun recoveryApk(packageName: String?, md5: String?): String? {
        val usbPath = VFileUtils.ensureUsbPath()
        if (usbPath.isNullOrEmpty()) return null

        // Points to where the acmetv/apks layout keeps this package's APK.
        return File("$usbPath/acmetv/apks/$packageName.apk").absolutePath
    }

    override fun recoveryUserData(packageName: String?, userDataPath: String?): Boolean {
        val usbPath = VFileUtils.ensureUsbPath()
        if (usbPath.isNullOrEmpty()) return false

        VFileUtils.recoveryUserAppCache(
            packageName,
            usbPath
        )
        // Returns true whenever a USB root exists, regardless of the restore result.
        return true
    }

    override fun saveCacheJson(cachejsonFilePath: String?): Boolean {
        if (cachejsonFilePath.isNullOrEmpty()) return false
        val usbPath = VFileUtils.ensureUsbPath()
        if (usbPath.isNullOrEmpty()) return false
        // Copies the local cache.json to acmetv/cache.json on the USB root.
        return PackageUtils.copyFile(File(cachejsonFilePath), "$usbPath/acmetv/cache.json")
    }

    override fun recoveryCacheJson(localCacheJsonPath: String?): Boolean {
        // An empty local path fails first, then a missing USB root; each is logged.
        if (localCacheJsonPath.isNullOrEmpty()) {
            Logger.e("未匹配到指定 type 的 Strategy，跳过恢复 cache.json")
            return false
        }

        val usbPath = VFileUtils.ensureUsbPath()
        if (usbPath.isNullOrEmpty()) {
            Logger.e("U盘未插入，跳过恢复 cache.json")
            return false
        }

        // Runs before the copy so that, if the USB cache.json differs, local type-2 data and
        // cache.json are already gone when the USB file replaces it.
        checkDifferentLocalCache(usbPath, localCacheJsonPath)

        val ret = PackageUtils.copyFile(File("$usbPath/acmetv/cache.json"), localCacheJsonPath)
        return ret
    }

    /**
     * Deletes the USB cache.json when Gson yields null or throws, which also rules out skipping;
     * local data is kept only if both files exist, both parse and their modifyTime values match,
     * and every other case ends in deleteLocalCacheFiles.
     */
    private fun checkDifferentLocalCache(usbPath: String, localCacheJsonPath: String) {
        val usbCacheInfoJsonFile = File("$usbPath/acmetv/cache.json")
        val usbCacheInfoJson = JsonFileUtils.readerFile(usbCacheInfoJsonFile.absolutePath)

        var usbCacheInfo: VCacheInfo? = null
        try {
            if (usbCacheInfoJsonFile.exists()) {
                usbCacheInfo = Gson().fromJson(usbCacheInfoJson, VCacheInfo::class.java)
                Logger.e("U盘中 cache.json data : $usbCacheInfo")
                if (usbCacheInfo == null) {
                    // 直接删除该无用的文件
                    Logger.e("U盘中 cache.json 解析失败, 删除无用文件")
                    usbCacheInfoJsonFile.delete()
                }
            }
        } catch (e: Exception) {
            Logger.e("U盘中 cache.json 解析失败 : ${e.localizedMessage}")
            usbCacheInfoJsonFile.delete()
        }

        Logger.e("U盘中 cache.json 文件合格，进行下一步数据校验")
        val localCacheFile = File(localCacheJsonPath)
        // 先比较时间戳是否相同
        var skipCopy = false
        if (usbCacheInfoJsonFile.exists() && usbCacheInfo != null && localCacheFile.exists()) {
            val localCacheInfoJson = JsonFileUtils.readerFile(localCacheJsonPath)
            // A local cache.json that doesn't parse counts as different from the USB one.
            val localCacheInfo = runCatching { Gson().fromJson(localCacheInfoJson, VCacheInfo::class.java) }.getOrNull()
            if (localCacheInfo != null) {
                // Example: USB modifyTime 1000 and local 1000 returns here keeping local data;
                // local 900 falls through to the wipe.
                skipCopy = usbCacheInfo.modifyTime == localCacheInfo.modifyTime
                if (skipCopy) {
                    Logger.e("文件修改时间一致，无需拷贝")
                    return
                }
            }
        }

        deleteLocalCacheFiles(localCacheFile)
    }

    /**
     * Does nothing if the local cache.json is absent; otherwise deletes it, then all data files of
     * each SDK-cached app whose type is 2.
     */
    private fun deleteLocalCacheFiles(localCacheJsonFile: File) {
        Logger.e("直接删除本地缓存队列中上一次来自于U盘的所有缓存数据")
        if (localCacheJsonFile.exists()) {
            localCacheJsonFile.delete()
            val sdkCacheApps = VirtualControl.getHolder().getCachedApps()
            if (sdkCacheApps != null) {
                sdkCacheApps.filter { it.type == 2 }
                    .forEach {
                        VControlUtils.deletePkgAllDataFiles(
                            it.packageName,
                            2,
                            true,
                            false
                        )
                    }
            }
        }
    }

    override fun remove(packageName: String?) {
        if (packageName.isNullOrEmpty()) return
        val usbPath = VFileUtils.ensureUsbPath()
        if (usbPath.isNullOrEmpty()) return

        // Removes the package from AppTopManager, with type 2 in the model, before deleting its
        // APK and data folder from the USB tree; an empty name or missing USB root stops before
        // any of this.
        AppTopManager.removeApp(AppModel(packageName, null, 0, null, 2))

        // remove usb apk file
        val apk = File(usbPath, "/acmetv/apks/$packageName.apk")
        apk.delete()
        // remove usb data files
        PackageUtils.deleteFolder(File(usbPath, "/acmetv/datas/$packageName"))
    }

    // 不删除备份的 APK
    override fun isDelBackupApk(): Boolean = false

}
