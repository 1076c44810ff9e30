package com.jalrevio.runtime.helper.virtual

import android.content.Context
import com.jalrevio.runtime.helper.usb.FileStorageUtil
import java.io.File
import tv.huan.cloud.impl.VControlUtils
import tv.huan.cloud.impl.VPathUtils
import tv.huan.cloud.manager.UploadManager
import tv.huan.cloud.utils.PackageUtils

/**
 * The virtual apps' places: the USB drive (apks, datas and cache.json under acmetv/) and the
 * local folder of the cloud store.
 */
object VFileUtils {
    @JvmStatic
    val sContext: Context
        get() = VControlUtils.sContext

    /** The root of the mounted USB drive, or null when none is plugged in. */
    @JvmStatic
    fun ensureUsbPath(): String? = FileStorageUtil.Holder.Instance.devices.lastOrNull { it.isRemovable }?.path

    /** The local folder of the cloud store, or null while the store is not configured. */
    @JvmStatic
    fun ensureCloudPath(): String? {
        val configured = try {
            UploadManager.checkValidInitParams()
        } catch (e: UninitializedPropertyAccessException) {
            false
        }
        if (!configured) return null
        return File(VControlUtils.VIRTUAL_CACHE_JSON_PATH, "3").apply { mkdirs() }.absolutePath
    }

    @JvmStatic
    fun writeFile(content: String, path: String) {
        File(path).apply { parentFile?.mkdirs() }.writeText(content)
    }

    @JvmStatic
    fun backupApk2Usb(packageName: String, apkPath: String, usbPath: String): Boolean =
        PackageUtils.copyFile(File(apkPath), "$usbPath/acmetv/apks/$packageName.apk")

    @JvmStatic
    fun backupUserAppCache(packageName: String, userDataPath: String, usbPath: String): Boolean =
        PackageUtils.copyFolder(userDataPath, "$usbPath/acmetv/datas/$packageName")

    @JvmStatic
    fun recoveryUserAppCache(packageName: String?, usbPath: String): Boolean {
        if (packageName.isNullOrEmpty()) return false
        val src = File("$usbPath/acmetv/datas/$packageName")
        return src.isDirectory && PackageUtils.copyFolder(src.path, VPathUtils.getAppDataDir(packageName).path)
    }
}
