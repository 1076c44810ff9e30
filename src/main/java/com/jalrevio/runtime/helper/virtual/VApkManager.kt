/*
 * Delegates virtual-app install, listing, opening, uninstall and clearing to the VirtualControl
 * holder, where an int type selects the strategy registered in init: 2 for UsbStrategy, 3 for the
 * cloud store strategy. init builds the holder's config from device info and API host settings.
 * Most methods are @Synchronized on this object, so those calls run one at a time across threads.
 */
package com.jalrevio.runtime.helper.virtual

import android.content.Context
import android.content.Intent
import android.os.Build

import com.jalrevio.runtime.debug.ApiHostConfig
import com.jalrevio.runtime.helper.download.utils.Logger
import com.jalrevio.runtime.helper.install.PackageUtil
import com.jalrevio.runtime.helper.virtual.strategy.UsbStrategy

import dradelor.sdk.support.module.device.DeviceInfoManager

import tv.huan.cloud.VirtualControl
import tv.huan.cloud.VirtualInitConfig
import tv.huan.cloud.entity.HPackageInfo
import tv.huan.cloud.entity.LocalVirtualCache
import tv.huan.cloud.strategy.HuaweiStrategy
import tv.huan.plugin.loader.entity.InstallApkResult

object VApkManager {

    @Synchronized
    fun init(context: Context, deviceId: String?): Boolean {
        return try {
            // Device info is needed for the store config; if none exists yet, the manager is
            // initialized once and asked again.
            var baseConfig = DeviceInfoManager.getInstance().getDeviceInfo()
            if (baseConfig == null) {
                DeviceInfoManager.getInstance().init(context)
                baseConfig = DeviceInfoManager.getInstance().getDeviceInfo()
            }

            // An empty configured host falls back to a built-in default for each store URL; the
            // second URL always gets /project/cloud/ appended.
            val virtualInitConfig = VirtualInitConfig.Builder()
                .setMaxCacheSize(PackageUtil.calculateMaxCacheSize())
                .addStrategy(2, UsbStrategy())
                .addStrategy(
                    3, HuaweiStrategy()
                        .withStoreConfig(
                            ApiHostConfig.getInstance().host.ifEmpty { "https://cloud.acmetv.example" },
                            ApiHostConfig.getInstance().host.ifEmpty { "https://storage.acmetv.example" } + "/project/cloud/",
                            "upload_apks",
                            false,
                            baseConfig.getDeviceId(),
                            baseConfig.getMac(),
                            baseConfig.getEthMac(),
                            Build.MODEL,
                            "ACMETVHELPER"
                        )
                )
                .setDeviceId(deviceId)
                .setOpenLog(true)
                .build()
            VirtualControl.getHolder().init(context, virtualInitConfig)
            true
        } catch (e: Exception) {
            // Any exception while building or initializing is logged and reported as false rather
            // than thrown.
            Logger.d("initCloud :: error -- " + e.localizedMessage)
            false
        }
    }

    @Synchronized
    fun getCacheLocalApps(): MutableList<LocalVirtualCache>? {
        return VirtualControl.getHolder().getCachedApps()
    }

    @Synchronized
    fun getInstallApps(type: Int): MutableList<HPackageInfo>? {
        // Passes true as the second argument, whereas getAllInstallApps passes false.
        return VirtualControl.getHolder().getInstallApps(type, true)
    }

    @Synchronized
    fun getAllInstallApps(): MutableList<HPackageInfo> {
        // U 盘应用，仅在 U 盘可用时获取
        val usbApps = if (!VFileUtils.ensureUsbPath().isNullOrEmpty()) {
            VirtualControl.getHolder().getInstallApps(2, false)
        } else {
            null
        }
        // 云端应用
        val cloudApps = VirtualControl.getHolder().getInstallApps(3, false)

        // USB apps go before cloud apps; sorting only runs with two or more entries, and the list
        // is empty rather than null when neither source has apps.
        val results = mutableListOf<HPackageInfo>().apply {
            if (!usbApps.isNullOrEmpty()) addAll(usbApps)
            if (!cloudApps.isNullOrEmpty()) addAll(cloudApps)
            if (this.size > 1) {
                sortWith(HPackageInfoComparator())
            }
        }

        return results
    }

    @Synchronized
    fun openApp(packageName: String, type: Int, paramsIntent: Intent? = null): Boolean {
        // A null result from the holder counts as not opened.
        return VirtualControl.getHolder().openApp(packageName, type, paramsIntent, null)?.isOpen()
            ?: false
    }

    @Synchronized
    fun install(
        apkPath: String,
        apkIcon: String?,
        type: Int
    ): InstallApkResult? {
        // The holder takes type before the icon, unlike this method's parameter order.
        return VirtualControl.getHolder().install(apkPath, type, apkIcon, null)
    }

    @Synchronized
    fun uninstall(packageName: String, type: Int): Boolean {
        return VirtualControl.getHolder().uninstall(packageName, type)
    }

    fun clearTypeData(type: Int, enableBackupUserData: Boolean = false): Boolean {
        // enableBackupUserData defaults to false and goes straight to clearVirtualByType with the
        // type.
        return VirtualControl.getHolder().clearVirtualByType(type, enableBackupUserData)
    }
}
