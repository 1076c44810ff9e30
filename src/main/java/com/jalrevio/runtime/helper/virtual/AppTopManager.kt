/*
 * Builds one ordered list of pinned ("top") apps from three sources the code labels local (type
 * 1), USB (type 2) and cloud (type 3), and records or clears pins in the store that matches an
 * app's type. getAllTopApps reads each source's apps and its pin list. It drops pins no longer
 * present, puts pins ahead of the rest within each source, then joins the three lists and sorts
 * them by topTime, newest first. Local pins are a JSON string kept in HomeSettings. USB and cloud
 * pins live in a top.json file under a path from VFileUtils, and cloud edits download that file
 * first and upload it afterwards. USB and cloud saves and removals run in GlobalScope coroutines,
 * so a getAllTopApps call made right after them may not see the change yet.
 */
package com.jalrevio.runtime.helper.virtual

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.text.TextUtils
import com.jalrevio.runtime.helper.download.utils.Logger
import com.jalrevio.runtime.helper.install.PackageUtil
import com.jalrevio.runtime.utils.HomeSettings
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dradelor.sdk.support.args.EsMap
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import tv.huan.cloud.manager.CloudManager
import tv.huan.cloud.manager.downloadTopJson
import tv.huan.cloud.manager.uploadTopJson
import tv.huan.cloud.utils.JsonFileUtils

object AppTopManager {

    /**
     * 从不同来源获取app信息
     */
    fun getAllTopApps(config: EsMap? = null, context: Context): List<AppModel>? {
        // Any exception from any source aborts the whole merge and returns null, not a partial
        // list.
        try {
            Logger.e("getAllTopApps : --- ")
            /** 本地安装的app */
            var localInstalledApps: List<AppModel>? = context.getLocalInstalledApps(config?.getMap("local"))
            Logger.e("getAllTopApps : localInstalledApps = $localInstalledApps")
            /** 本地置顶的app */
            val localTopList = AppLocalManager.getTopList()
            Logger.e("getAllTopApps : localTopList = $localTopList")
            /** U盘扫描到的app */
            var virtualCacheApps: List<AppModel>? = AppUsbManager.getVirtualApps()
            Logger.e("getAllTopApps : virtualCacheApps = $virtualCacheApps")
            /** U盘置顶的app */
            val virtualTopList = AppUsbManager.getTopList()
            Logger.e("getAllTopApps : virtualTopList = $virtualTopList")
            /** 云盘扫描到的app */
            var cloudCacheApps: List<AppModel>? = AppCloudManager.getVirtualApps()
            Logger.e("getAllTopApps : cloudCacheApps = $cloudCacheApps")
            /** 云盘置顶的app */
            val cloudTopList = AppCloudManager.getTopList()
            Logger.e("getAllTopApps : cloudTopList = $cloudTopList")
            Logger.e("getAllTopApps : -- start sort!")
            /**
             * 列表的数据过滤 (置顶的app，安装的app，前置的优先级最高) -- 去除已被卸载的应用
             */
            val filterLocalTopList = localTopList?.filter { PackageUtil.isInstalledApp(context, it.packageName) }?.toMutableList()
            Logger.e("getAllTopApps : 本地置顶应用过滤(去除已卸载的应用)：${filterLocalTopList}")
            // 置顶的app在前，其余安装的app追加在后
            filterLocalTopList?.apply {
                // An empty filtered pin list leaves localInstalledApps unchanged, so the installed
                // apps keep their scanned order.
                if (this.isNotEmpty()) {
                    localInstalledApps?.let {
                        // Matching uses AppModel equality, so an installed app that equals a pin
                        // is not added twice. Pins come first, for example pins [B] and installed
                        // [A, B, C] give [B, A, C].
                        val filter = it.filter { model -> !this.contains(model) }
                        this.addAll(filter)
                    }
                    // From here the local list holds the stored pin objects, with their saved
                    // topTime, in place of the matching scanned entries.
                    localInstalledApps = this
                }
            }
            Logger.e("getAllTopApps : 本地过滤后的结果：$localInstalledApps")

            // For USB, a pin is kept only while an equal app is in the scanned list. If
            // virtualCacheApps is null, every pin is dropped.
            val filterVirtualTopList = virtualTopList?.filter { virtualCacheApps?.contains(it) == true }?.toMutableList()
            Logger.e("getAllTopApps : U盘置顶应用过滤(去除已卸载的应用)：${filterVirtualTopList}")
            // 置顶的app在前，其余扫描到的app追加在后
            filterVirtualTopList?.apply {
                if (this.isNotEmpty()) {
                    virtualCacheApps?.let {
                        val filter = it.filter { model -> !this.contains(model) }
                        this.addAll(filter)
                    }
                    virtualCacheApps = this
                }
            }
            Logger.e("getAllTopApps : U盘过滤后的结果：$virtualCacheApps")

            // Same rule as for USB: cloud pins with no equal entry in the cloud scan are discarded
            // before the pins are moved to the front.
            val filterCloudTopList = cloudTopList?.filter { cloudCacheApps?.contains(it) == true }?.toMutableList()
            Logger.e("getAllTopApps : 云盘置顶应用过滤(去除已卸载的应用)：${filterCloudTopList}")
            // 置顶的app在前，其余扫描到的app追加在后
            filterCloudTopList?.apply {
                if (this.isNotEmpty()) {
                    cloudCacheApps?.let {
                        val filter = it.filter { model -> !this.contains(model) }
                        this.addAll(filter)
                    }
                    cloudCacheApps = this
                }
            }
            Logger.e("getAllTopApps : 云盘过滤后的结果：$cloudCacheApps")

            /**
             * 排序数据(新的置顶应用在顶部)
             */
            val list = ArrayList<AppModel>()
            // Concatenation order is local, USB, cloud. That order only survives for entries whose
            // topTime ties in the sort below.
            localInstalledApps?.let { list.addAll(it) }
            virtualCacheApps?.let { list.addAll(it) }
            cloudCacheApps?.let { list.addAll(it) }

            // 置顶时间降序排列
            if (list.size > 1) {
                // sortWith on an ArrayList is stable, so ties keep their joined order. With local
                // pin A at 200, USB pin B at 300 and unpinned C and D with equal topTime, the
                // result is B, A, then C and D in joined order.
                list.sortWith(compareByDescending { it.topTime })
            }

            Logger.e("getAllTopApps : 最终合并的结果：$list")
            Logger.e("getAllTopApps : -- end sort!")
            return list
        } catch (e: Exception) {
            Logger.e("getAllTopApps : onError : ${e.localizedMessage}")
            return null
        }
    }

    /**
     * 根据app类型保存数据
     */
    fun saveTopApp(app: AppModel) {
        // Any type other than 1, 2 or 3 is ignored without logging.
        when (app.type) {
            1 -> AppLocalManager.saveTopApp(app)
            2 -> AppUsbManager.saveTopApp(app)
            3 -> AppCloudManager.saveTopApp(app)
        }
    }

    /**
     * 根据app类型缓存移除置顶
     */
    fun removeApp(app: AppModel) {
        // Dispatches like saveTopApp, and unknown types are likewise ignored.
        when (app.type) {
            1 -> AppLocalManager.removeApp(app)
            2 -> AppUsbManager.removeApp(app)
            3 -> AppCloudManager.removeApp(app)
        }
    }

    /**
     * Keeps local pins as a JSON array of AppModel in HomeSettings. Each call parses the whole
     * list and rewrites it in full.
     */
    private object AppLocalManager {

        /** 当前应用自身的信息 */
        private fun getHelperAppInfo(): AppModel? {
            // Describes the host application itself as a type-1 AppModel, using
            // VFileUtils.sContext. Returns null if the package manager cannot find that package.
            return try {
                val pm = VFileUtils.sContext.packageManager
                val packageInfo: PackageInfo = pm.getPackageInfo(VFileUtils.sContext.packageName, 0)
                val packageName = packageInfo.packageName
                val versionCode = packageInfo.versionCode
                val versionName = packageInfo.versionName
                val pkgLabel = PackageUtil.getPkgLabel(VFileUtils.sContext, packageName)
                AppModel(packageName, versionName, versionCode, pkgLabel, 1)
            } catch (e: PackageManager.NameNotFoundException) {
                Logger.e("insert error : ${e.message}")
                null
            }
        }

        /**
         * Takes out any equal entry, stamps the caller's app object with the current time, and
         * inserts it at index 0, so the stored list runs newest first. Returns the app, or null if
         * reading, parsing or writing throws.
         */
        fun saveTopApp(app: AppModel): AppModel? {
            val result = try {
                val topList = HomeSettings.getLocalTopApps()
                var list = Gson().fromJson<MutableList<AppModel>>(
                    topList, object : TypeToken<MutableList<AppModel>>() {}.type
                )
                Logger.e("saveTopApp ：get local list : $list")
                if (list.isNullOrEmpty()) {
                    list = ArrayList()
                    app.topTime = System.currentTimeMillis()
                    list.add(0, app)
                } else {
                    if (list.contains(app)) {
                        Logger.e("saveTopApp ：list.contains : ${app.packageName}")
                        list.remove(app)
                    }
                    app.topTime = System.currentTimeMillis()
                    list.add(0, app) // app置顶为最新，需要把最新的放在第一个
                }
                HomeSettings.setLocalTopApps(Gson().toJson(list))

                Logger.e("saveTopApp ：新的置顶列表 : $list")

                app
            } catch (e: Exception) {
                Logger.e("saveTopApp onError : ${e.localizedMessage}")
                null
            }
            return result
        }

        /**
         * Runs on the caller's thread and may write to HomeSettings as a side effect.
         */
        fun getTopList(): List<AppModel>? {
            val topList = HomeSettings.getLocalTopApps()
            var list = Gson().fromJson<MutableList<AppModel>>(
                topList, object : TypeToken<MutableList<AppModel>>() {}.type
            )
            Logger.e("saveTopApp ：get local list : $list")
            // 没有置顶的app时，默认置顶当前应用
            val topApp = list?.find { it.topTime > 0 }
            if (topApp == null) {
                val helperAppInfo = getHelperAppInfo()
                helperAppInfo?.let {
                    val saveTopApp = saveTopApp(it)
                    // The returned list is replaced only when it was null or empty. Otherwise the
                    // list read before saving the host app is returned, and the host app appears
                    // in storage only.
                    if ((list.isNullOrEmpty()) && saveTopApp != null) list = mutableListOf(saveTopApp)
                }
            }
            return list
        }

        fun removeApp(app: AppModel) {
            val topList = HomeSettings.getLocalTopApps()
            val list = Gson().fromJson<MutableList<AppModel>>(
                topList, object : TypeToken<MutableList<AppModel>>() {}.type
            )
            Logger.e("removeApp ：get local list : $list")
            // Nothing is written back when the app is not stored, so removing an unpinned app
            // leaves HomeSettings untouched.
            if (!list.isNullOrEmpty() && list.contains(app)) {
                val result = list.remove(app)
                Logger.e("removeApp ：${app.packageName} | result = $result")
                HomeSettings.setLocalTopApps(Gson().toJson(list))
                Logger.e("removeApp ：新的置顶列表 : $list")
            }
        }

    }

    /**
     * Keeps USB pins in an AppTopCacheInfo wrapper serialized to a JSON file at the USB path plus
     * CACHE_APP_JSON. If ensureUsbPath gives null or empty, every method here does nothing or
     * returns null.
     */
    private object AppUsbManager {

        /** usb缓存app的json名称 */
        const val CACHE_APP_JSON = "/yecao/top.json"

        /**
         * Returns at once; the file work happens later in a GlobalScope coroutine. Failures,
         * including a missing USB path, are only logged, never reported to the caller.
         */
        fun saveTopApp(app: AppModel) {
            GlobalScope.launch {
                try {
                    val usbPath = VFileUtils.ensureUsbPath() // U盘缓存路径
                    Logger.e("usb saveTopApp ：U 盘缓存路径：$usbPath")
                    if (usbPath.isNullOrEmpty()) return@launch
                    val usbCache = "$usbPath$CACHE_APP_JSON"

                    val cache = JsonFileUtils.readerFile(usbCache)
                    var info = Gson().fromJson(cache, AppTopCacheInfo::class.java)
                    // A missing file that parses to null starts a fresh wrapper with no apps, so
                    // the first pin creates the file's content.
                    if (info == null) info = AppTopCacheInfo(null)
                    var list = info.apps
                    Logger.e("usb saveTopApp ：get usb app list : $list")

                    if (list.isNullOrEmpty()) {
                        list = ArrayList()
                        app.topTime = System.currentTimeMillis()
                        list.add(0, app)
                    } else {
                        // Same ordering rule as the local store: remove the equal entry, stamp the
                        // time, and insert at the front.
                        if (list.contains(app)) {
                            Logger.e("usb saveTopApp ：list.contains : ${app.packageName}")
                            list.remove(app)
                        }
                        app.topTime = System.currentTimeMillis()
                        list.add(0, app) // app置顶为最新，需要把最新的放在第一个
                    }
                    info.apps = list

                    // The whole wrapper is written back, which keeps any other data it parsed from
                    // the file.
                    VFileUtils.writeFile(Gson().toJson(info), usbCache)

                    Logger.e("usb saveTopApp ：新的置顶列表 : $list")
                } catch (e: Exception) {
                    Logger.e("usb saveTopApp onError : ${e.localizedMessage}")
                }
            }
        }

        /**
         * Synchronous read with no fallback. It returns null when there is no USB path or the file
         * parses to null, and it does not filter out apps that are gone.
         */
        fun getTopList(): List<AppModel>? {
            val usbPath = VFileUtils.ensureUsbPath() // U盘缓存路径
            Logger.e("usb getTopList ：U 盘缓存路径：$usbPath")
            if (usbPath.isNullOrEmpty()) return null
            val usbCache = "$usbPath$CACHE_APP_JSON"
            val cache = JsonFileUtils.readerFile(usbCache)
            val info = Gson().fromJson(cache, AppTopCacheInfo::class.java)
            val list = info?.apps
            Logger.e("usb getTopList ：get usb app list : $list")
            return list
        }

        /**
         * Converts VApkManager's type-2 entries into AppModel type 2, carrying the icon. An empty
         * result returns null rather than an empty list.
         */
        fun getVirtualApps(): List<AppModel>? {
            val usbPath = VFileUtils.ensureUsbPath() // U盘缓存路径
            Logger.e("usb getTopList ：U 盘缓存路径：$usbPath")
            if (usbPath.isNullOrEmpty()) return null

            val virtualApps = VApkManager.getInstallApps(2)
            if (virtualApps.isNullOrEmpty()) return null

            return virtualApps.map { AppModel(it.packageName, it.versionName, it.versionCode, it.appName, 2, it.apkIcon) }.toMutableList()
        }

        /**
         * Asynchronous like saveTopApp. It exits without writing if the file is missing, has no
         * apps, or does not contain the app.
         */
        fun removeApp(app: AppModel) {
            GlobalScope.launch {
                try {
                    val usbPath = VFileUtils.ensureUsbPath() // U盘缓存路径
                    Logger.e("usb removeApp ：U 盘缓存路径：$usbPath")
                    if (usbPath.isNullOrEmpty()) return@launch
                    val usbCache = "$usbPath$CACHE_APP_JSON"

                    val cache = JsonFileUtils.readerFile(usbCache)
                    val info = Gson().fromJson(cache, AppTopCacheInfo::class.java) ?: return@launch
                    val list = info.apps
                    Logger.e("usb removeApp ：get usb app list : $list")
                    if (list.isNullOrEmpty()) return@launch

                    if (list.contains(app)) {
                        val result = list.remove(app)
                        Logger.e("usb removeApp ：${app.packageName} | result = $result")
                        // Writes a new AppTopCacheInfo built from the list, not the parsed info
                        // object.
                        VFileUtils.writeFile(Gson().toJson(AppTopCacheInfo(list)), usbCache)
                        Logger.e("usb removeApp ：新的置顶列表 : $list")
                    }
                } catch (e: Exception) {
                    Logger.e("usb removeApp onError : ${e.localizedMessage}")
                }
            }
        }
    }

    /**
     * Same file layout as the USB store, at the cloud path plus CACHE_APP_JSON. The local copy is
     * refreshed from the cloud with downloadTopJson(3) and pushed back with uploadTopJson(3).
     */
    private object AppCloudManager {

        /** 云盘缓存app的json名称 */
        const val CACHE_APP_JSON = "/top.json"

        /**
         * 保存到本地Json缓存，然后上传到云盘
         */
        fun saveTopApp(app: AppModel) {
            // The download result is not checked here. If it fails, the pin is applied to whatever
            // local top.json already exists and is still uploaded.
            GlobalScope.launch {
                try {
                    val cloudPath = VFileUtils.ensureCloudPath() // 云盘缓存路径
                    Logger.e("cloud saveTopApp ：云盘缓存路径：$cloudPath")
                    if (cloudPath.isNullOrEmpty()) return@launch

                    val cloudCache = "$cloudPath$CACHE_APP_JSON"

                    // 先下载最新的置顶列表数据，再保存
                    CloudManager.downloadTopJson(3)
                    // Read after the download, so the edit works on the latest list when the
                    // download succeeded.
                    val cache = JsonFileUtils.readerFile(cloudCache)
                    var info = Gson().fromJson(cache, AppTopCacheInfo::class.java)
                    if (info == null) info = AppTopCacheInfo(null)
                    var list = info.apps
                    Logger.e("cloud saveTopApp ：get cloud app list : $list")
                    if (list.isNullOrEmpty()) {
                        list = ArrayList()
                        app.topTime = System.currentTimeMillis()
                        list.add(0, app)
                    } else {
                        if (list.contains(app)) {
                            Logger.e("cloud saveTopApp ：list.contains : ${app.packageName}")
                            list.remove(app)
                        }
                        app.topTime = System.currentTimeMillis()
                        list.add(0, app) // app置顶为最新，需要把最新的放在第一个
                    }
                    info.apps = list

                    VFileUtils.writeFile(Gson().toJson(info), cloudCache)

                    Logger.e("cloud saveTopApp ：新的置顶列表 : $list")
                    Logger.e("cloud saveTopApp ：upload 新的置顶列表到云盘！")
                    // Upload runs only after the local write. An exception in either step skips
                    // the upload and is only logged.
                    CloudManager.uploadTopJson(3)
                } catch (e: Exception) {
                    Logger.e("cloud saveTopApp onError : ${e.localizedMessage}")
                }
            }
        }

        /**
         * Blocks on downloadTopJson on the caller's thread. A failed download yields null, so
         * getAllTopApps then shows cloud apps without pins.
         */
        fun getTopList(): List<AppModel>? {
            val cloudPath = VFileUtils.ensureCloudPath() // 云盘缓存路径
            Logger.e("cloud getTopList ：云盘缓存路径：$cloudPath")
            if (cloudPath.isNullOrEmpty()) return null
            val result = CloudManager.downloadTopJson(3)
            if (!result) return null

            val cloudCache = "$cloudPath$CACHE_APP_JSON"
            val cache = JsonFileUtils.readerFile(cloudCache)
            val info = Gson().fromJson(cache, AppTopCacheInfo::class.java)
            val list = info?.apps
            Logger.e("cloud getTopList ：get cloud app list : $list")
            return list
        }

        fun getVirtualApps(): List<AppModel>? {
            val cloudPath = VFileUtils.ensureCloudPath() // 云盘缓存路径
            Logger.e("cloud getTopList ：云盘缓存路径：$cloudPath")
            if (cloudPath.isNullOrEmpty()) return null

            // The cloud apps are listed only when HomeSettings holds a non-empty cloud user id.
            val userId = HomeSettings.getCloudUserId()
            if (TextUtils.isEmpty(userId)) {
                Logger.e("cloud getTopList ：云盘用户未登录")
                return null
            }

            // Type 3 on both the query and the AppModel ties these entries to AppCloudManager in
            // saveTopApp and removeApp.
            val virtualApps = VApkManager.getInstallApps(3)
            if (virtualApps.isNullOrEmpty()) return null

            return virtualApps.map { AppModel(it.packageName, it.versionName, it.versionCode, it.appName, 3, it.apkIcon) }.toMutableList()
        }

        /**
         * 先保存到本地Json缓存，然后上传到云盘
         */
        fun removeApp(app: AppModel) {
            GlobalScope.launch {
                try {
                    val cloudPath = VFileUtils.ensureCloudPath() // 云盘缓存路径
                    Logger.e("cloud removeApp ：云盘缓存路径：$cloudPath")
                    if (cloudPath.isNullOrEmpty()) return@launch
                    val cloudCache = "$cloudPath$CACHE_APP_JSON"

                    // 先下载最新的置顶列表数据，再删除
                    val result = CloudManager.downloadTopJson(3)
                    // Unlike saveTopApp, a failed download cancels the removal, so a stale local
                    // file is never uploaded from here.
                    if (!result) return@launch
                    val cache = JsonFileUtils.readerFile(cloudCache)
                    val info = Gson().fromJson(cache, AppTopCacheInfo::class.java) ?: return@launch
                    val list = info.apps
                    Logger.e("cloud removeApp ：get cloud app list : $list")
                    if (list.isNullOrEmpty()) return@launch

                    if (list.contains(app)) {
                        val removed = list.remove(app)
                        Logger.e("cloud removeApp ：${app.packageName} | result = $removed")
                        // Writes, then uploads, only when the app was present. Removing an
                        // unpinned app causes no upload.
                        VFileUtils.writeFile(Gson().toJson(AppTopCacheInfo(list)), cloudCache)

                        Logger.e("cloud removeApp ：新的置顶列表 : $list")
                        Logger.e("cloud removeApp ：upload 新的置顶列表到云盘！")
                        CloudManager.uploadTopJson(3)
                    }
                } catch (e: Exception) {
                    Logger.e("cloud removeApp onError : ${e.localizedMessage}")
                }
            }
        }

    }

}
