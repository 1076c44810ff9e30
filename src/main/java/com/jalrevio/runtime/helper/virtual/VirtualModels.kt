package com.jalrevio.runtime.helper.virtual

import com.jalrevio.runtime.debug.ApiHostConfig
import dradelor.sdk.support.module.device.DeviceInfoManager
import tv.huan.cloud.entity.HPackageInfo

/** top.json: the pinned apps of one store, newest pin first. */
class AppTopCacheInfo(var apps: MutableList<AppModel>?)

/** The most recently opened virtual app first. */
class HPackageInfoComparator : Comparator<HPackageInfo> {
    override fun compare(a: HPackageInfo, b: HPackageInfo): Int = b.openTime.compareTo(a.openTime)
}

/** One instance, made by create() on first get(). */
abstract class Singleton<T> {
    private val instance: T by lazy { create() }

    abstract fun create(): T

    fun get(): T = instance
}

object AssetUrls {
    /** The helper API host: the app's server setting when set, else the online host. */
    val HOST: String
        get() = ApiHostConfig.getInstance().host.ifEmpty { ReportManager.HOST_ONLINE }
}

/** A report to the helper API: the device it comes from and its data. */
class BaseRequest(val data: Map<String, String?>) {
    val deviceId: String? = DeviceInfoManager.getInstance().deviceInfo?.deviceId
}

class BaseResponse(val code: Int, val msg: String?)
