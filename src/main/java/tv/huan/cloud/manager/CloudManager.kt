/*
 * Moves a sandboxed app's state between this device and cloud storage through UploadManager:
 * per-package user-data zips, APKs keyed by package and md5, cache.json and top.json, plus delete
 * requests and action reports. Downloads are written under VControlUtils.VIRTUAL_CACHE_JSON_PATH
 * and then unpacked or returned as paths. Uploads go the other way and first zip a data folder
 * into that same directory. Several methods return UploadManager's Boolean result directly, while
 * uploadApk and deleteCloudData report through callbacks. Remote paths are built as CLOUD_PATH
 * followed by either the device id or the APK store path.
 */
package tv.huan.cloud.manager

import android.content.pm.PackageManager

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import com.jalrevio.runtime.helper.virtual.VFileUtils
import tv.huan.cloud.VirtualControl
import tv.huan.cloud.impl.VControlUtils
import tv.huan.cloud.impl.VPathUtils
import tv.huan.cloud.utils.LogUtils
import tv.huan.cloud.utils.PackageUtils

object CloudManager {

    //下载云端文件到本地
    private fun downloadFile(url: String, savePath: String): Boolean {
        LogUtils.e("CloudManager - start download File = url : $url | savePath : $savePath")
        // Returns UploadManager.download's Boolean unchanged; the three recovery methods below all
        // go through here, so these two log lines bracket each of their transfers.
        val result = UploadManager.download(
            url = url,
            savePath = savePath
        )

        LogUtils.e("CloudManager - download File [$savePath] result = $result")

        return result
    }

    //删除云端用户数据
    fun deleteCloudData(deviceId: String, pkgName: String) {
        LogUtils.e("CloudManager - deleteCloudData = deviceId : $deviceId | pkgName : $pkgName")
        // This path is relative and has no CLOUD_PATH or device prefix; the device is passed
        // separately as deviceId.
        val path = "datas/$pkgName.zip"
        // The outcome goes only to DeleteCloudDataCallback, which is built with the same deviceId
        // and relative path; this method itself returns nothing.
        UploadManager.deleteFile(
            cloudPath = path,
            deviceId = deviceId,
            callback = DeleteCloudDataCallback(deviceId, path)
        )
    }

    //恢复本地Apk
    fun recoveryApkFromCloud(
        deviceId: String,
        pkgName: String,
        md5: String
    ): String? {
        // Fetches the APK stored as <pkgName>-<md5>.apk into apks/<pkgName>.apk under the cache
        // directory and returns that local path, or null when the download fails; for example,
        // package com.a with md5 ab12 is read from .../apks/com.a-ab12.apk and saved as
        // .../apks/com.a.apk.
        val startTime = System.currentTimeMillis()

        LogUtils.e("CloudManager recoveryApkFromCloud - start download [$pkgName] apk from cloud")

        val apkFile = File(VControlUtils.VIRTUAL_CACHE_JSON_PATH, "/apks/$pkgName.apk")
        // Creates the apks folder on first use so the download has a directory to write into.
        if (apkFile.parentFile?.exists() == false) {
            apkFile.parentFile?.mkdirs()
        }

        // Removes any earlier copy before downloading, so an old APK for this package does not
        // stay at the returned path.
        if (apkFile.exists()) {
            apkFile.delete()
        }

        // This key is not scoped by device id, so it depends only on the package name and md5.
        val path = "${UploadManager.CLOUD_PATH}${UploadManager.APK_STORE_PATH}/apks/$pkgName-$md5.apk"

        val result = downloadFile(path, apkFile.absolutePath)
        LogUtils.d("time -- CloudManager - 下载apk用时：${System.currentTimeMillis() - startTime} ms")
        return if (result) {
            apkFile.absolutePath
        } else null
    }

    //恢复缓存配置文件
    fun recoveryCacheJson(deviceId: String, cacheJsonPath: String): Boolean {
        // The existence check is only logged; the download below runs whether or not a local file
        // is present.
        LogUtils.e("CloudManager - recoveryCacheJson cacheFile exist = ${File(cacheJsonPath).exists()}")

        // Fetches <CLOUD_PATH><deviceId>/cache.json straight to the caller's path and returns the
        // download result.
        val srcPath = "${UploadManager.CLOUD_PATH}$deviceId/cache.json"
        val result = downloadFile(srcPath, cacheJsonPath)

        LogUtils.d("CloudManager - recoveryCacheJson cacheJson result = $result")

        return result
    }

    //恢复本地某个包名用户数据
    fun recoveryUserDataByPkg(deviceId: String, pkgName: String, unzip: Boolean): Boolean {
        // Restores one package's data folder from <CLOUD_PATH><deviceId>/datas/<pkgName>.zip only
        // when the local folder has no entries. Returns true only when both the download and the
        // unzip succeed; a skip, a failure, unzip=false or any exception gives false.
        try {

            val startTime = System.currentTimeMillis()
            /**
             * 获取App应用数据目录
             */
            val appDataDir = VPathUtils.getAppDataDir(pkgName)

            /**
             * 本地存在数据，跳过此次恢复
             */
            if (!PackageUtils.isDirectoryEmpty(appDataDir.absoluteFile) && appDataDir.exists() && appDataDir.listFiles() != null) {
                // A folder that already holds files keeps its contents and the restore is skipped.
                if (appDataDir.listFiles()?.isNotEmpty() == true) {
                    LogUtils.e("CloudManager recoveryUserData - 本地存在缓存，跳过本次拷贝")
                    return false
                }
            }

            // The zip is staged as <pkgName>.zip in the cache directory, the same name
            // syncUploadUserData uses for its temporary zip, so a stale file is deleted first.
            val tmpZip = File(VControlUtils.VIRTUAL_CACHE_JSON_PATH, "$pkgName.zip")
            if (tmpZip.exists()) {
                tmpZip.delete()
            }

            val path = "${UploadManager.CLOUD_PATH}$deviceId/datas/$pkgName.zip"
            val downloadResult = downloadFile(path, tmpZip.absolutePath)

            if (downloadResult) {
                // The data folder is cleared before unpacking even when unzip is false; in that
                // case the folder stays cleared and the downloaded zip remains in the cache
                // directory.
                PackageUtils.deleteFolder(appDataDir)

                val result = if (unzip) {
                    LogUtils.e("CloudManager recoveryUserData - 云盘用户数据下载完成，开始解压")
                    val unzipResult = PackageUtils.unZip4J(tmpZip.absolutePath, appDataDir.absolutePath)
                    LogUtils.e("CloudManager recoveryUserData - 云盘用户数据解压结果 : $unzipResult")
                    // The staged zip is deleted whatever the unzip result.
                    tmpZip.delete()
                    unzipResult
                } else false

                LogUtils.d("time -- CloudManager - 恢复用户数据用时：${System.currentTimeMillis() - startTime} ms")
                return result
            }
        }catch (e:Exception){
            LogUtils.e("recoveryUserDataByPkg : error - [${e.localizedMessage}]")
        }
        return false
    }

    /**
     * 上报动作
     * @param deviceId String               设备码
     * @param operationType Int             操作类型
     * @param tPackageName String?          添加或者删除的包名
     * @param tAppName String?              添加或者删除的应用名称
     * @param tAppVersion String?           添加或者删除的应用版本
     */
    fun reportAction(
        deviceId: String,
        operationType: Int,
        tPackageName: String?,
        tAppName: String?,
        tAppVersion: String?
    ) {
        // Describes the host app (its own package, label and versionName) alongside the target app
        // passed in, and sends both with operationType; any failure is only logged.
        try {
            val pm = VControlUtils.sContext.packageManager
            val packageName = VControlUtils.sContext.packageName

            // A missing label falls back to an empty name instead of aborting the report.
            val appName = try {
                pm.getApplicationInfo(packageName, 0).loadLabel(pm).toString()
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                ""
            }

            // getPackageInfo can throw NameNotFoundException here as well; the outer catch then
            // drops the report.
            val appVersion = pm.getPackageInfo(packageName, 0).versionName

            UploadManager.reportAction(
                deviceId = deviceId,
                appPkg = packageName,
                appName = appName,
                appVersion = appVersion,
                targetAppPkg = tPackageName,
                targetAppName = tAppName,
                targetAppVersion = tAppVersion,
                operationType = operationType
            )
        }catch (e:Exception){
            LogUtils.e("reportAction -- error : {${e.localizedMessage}}")
        }
    }

    /**
     * 用户数据上传
     * @param filePath String 沙箱用户数据路径
     * @param pkgName String? 包名
     * @param deviceId String 设备号
     * @param delApk Boolean 上传完成后是否删除缓存的Apk
     */
    fun syncUploadUserData(
        filePath: String,
        pkgName: String? = null,
        deviceId: String,
        delApk: Boolean = false
    ) {
        LogUtils.e("syncUploadUserData -- : filePath = $filePath | pkgName = $pkgName | deviceId = $deviceId | delApk = $delApk")

        // Zips filePath into <cache dir>/<pkgName>.zip and uploads it synchronously as type 1. The
        // temporary zip is removed whether zipping or uploading failed. With a null pkgName the
        // string template produces null.zip.
        try {
            val startTime = System.currentTimeMillis()

            val srcFile = File(filePath)

            val tempZipDir = File(VControlUtils.VIRTUAL_CACHE_JSON_PATH)
            val tempZipFile = File("${tempZipDir.absolutePath}/${pkgName}.zip")

            // A missing or empty folder is skipped entirely: nothing is zipped or uploaded, and no
            // timing is logged.
            if (!PackageUtils.isDirectoryEmpty(srcFile) && srcFile.exists()) {
                if ((srcFile.listFiles()?.size ?: 0) > 0) {
                    val result = PackageUtils.zip4J(srcFile, tempZipFile.absolutePath)
                    LogUtils.d("CloudManager - zipFile result = $result")
                    if (result) {
                        LogUtils.d("CloudManager - start upload $pkgName.zip")
                        val syncUploadResult = UploadManager.syncUpload(
                            filePath = tempZipFile.absolutePath,
                            deviceId = deviceId,
                            type = 1,
                            fileName = tempZipFile.name,
                            pkgName = pkgName
                        )
                        LogUtils.d("CloudManager - syncUploadUserData result = $syncUploadResult :: [ pkgName = $pkgName | filePath = ${tempZipFile.absolutePath}]")
                        // The source folder is removed only once the upload has succeeded.
                        if (syncUploadResult) {
                            LogUtils.d("CloudManager - 删除原始用户数据目录 : ${srcFile.absolutePath}")
                            PackageUtils.deleteFolder(srcFile)
                        }
                    }

                    LogUtils.d("CloudManager - 删除临时zips目录 : ${tempZipFile.absolutePath}")
                    tempZipFile.delete()
                    LogUtils.d("time -- CloudManager - 上传用户数据用时：${System.currentTimeMillis() - startTime} ms")
                }
            }

            /**
             * zip包压缩上传完成后，删除缓存的Apk文件
             */
            if (delApk) {
                // This runs even when the folder was empty or the upload failed, because it sits
                // outside the upload branch.
                val cachedApkDir = File(VControlUtils.VIRTUAL_CACHE_JSON_PATH + "/apks/")

                if (cachedApkDir.exists()) {
                    // Only the package's own "<pkgName>.apk" matches. A null or empty pkgName
                    // deletes nothing.
                    cachedApkDir.listFiles()?.filter {
                        if (pkgName.isNullOrEmpty()) {
                            false
                        } else {
                            it.name == "$pkgName.apk"
                        }
                    }?.forEach {
                        it.delete()
                        LogUtils.d("CloudManager - 删除 [$pkgName] 缓存的apk文件  : ${it.absolutePath}")
                    }
                }
            }
        }catch (e:Exception){
            LogUtils.e("syncUploadUserData -- error : ${e.localizedMessage}")
        }
    }

    /**
     * Apk 上传
     * @param filePath String      文件路径
     * @param pkgName String?      包名
     * @param deviceId String      设备号
     */
    fun uploadApk(
        filePath: String,
        pkgName: String? = null,
        deviceId: String
    ) {
        // Without a package name no remote file name can be formed, so nothing is uploaded and no
        // callback fires.
        if (pkgName.isNullOrEmpty()) return

        val srcFile = File(filePath)

        if (srcFile.exists()) {
            // The work runs in GlobalScope, so this method returns at once and any result arrives
            // only through UploadApkCallback.
            GlobalScope.launch {
                lateinit var md5: String

                // 计算文件md5并检查云端是否已存在相同Apk
                val isHasSameApk = withContext(Dispatchers.IO) {
                    // md5 is assigned only when getFileMd5 succeeds, which is why the code below
                    // reads it only after the null check; reading the unset lateinit would throw.
                    md5 = PackageUtils.getFileMd5(filePath) ?: return@withContext null
                    UploadManager.checkApkIsUpload(pkgName, md5)
                }

                // An unreadable file has no md5: the upload reports failure.
                if (isHasSameApk == null) {
                    UploadApkCallback(pkgName, filePath)(false)
                    return@launch
                }
                // An APK already present in the bucket ends the job without calling the callback.
                if (isHasSameApk) {
                    LogUtils.e("uploadApk -- [ $pkgName-${md5}.apk ] 存储桶中已经存在相同文件，停止重复上传...")
                    return@launch
                }

                // Uses the same <pkgName>-<md5>.apk naming that recoveryApkFromCloud requests.
                UploadManager.upload(
                    filePath = filePath,
                    deviceId = deviceId,
                    type = 0,
                    fileName = "$pkgName-${md5}.apk",
                    pkgName = pkgName,
                    callback = UploadApkCallback(
                        pkgName = pkgName,
                        filePath = filePath
                    )
                )
            }
        }
    }

    /**
     * 缓存文件(cache.json)上传
     * @param cacheJsonPath String          缓存文件路径
     * @param deviceId String               设备CNN
     *
     */
    fun uploadCacheJson(cacheJsonPath: String, deviceId: String): Boolean {
        // Uploads the file synchronously as type 2 with no package name and returns the result; a
        // missing file returns false without any request.
        val cacheFile = File(cacheJsonPath)
        if (cacheFile.exists()) {
            LogUtils.d("CloudManager - start upload cache.json")
            val syncUploadResult =
                UploadManager.syncUpload(
                    cacheFile.absolutePath,
                    deviceId,
                    2,
                    cacheFile.name,
                    null
                )

            LogUtils.d("CloudManager - uploadCacheJson result = $syncUploadResult :: [ filePath = ${cacheFile.absolutePath} ]")

            return syncUploadResult
        }
        return false
    }
}

/** The cloud copy of the pinned-apps list (top.json under the device's cloud folder), fetched into the local cloud folder. */
fun CloudManager.downloadTopJson(type: Int): Boolean {
    // Needs both a configured deviceId and a local cloud folder from ensureCloudPath; if either is
    // missing it returns false before any request.
    val deviceId = VirtualControl.getHolder().config?.deviceId ?: return false
    val localPath = VFileUtils.ensureCloudPath() ?: return false
    return UploadManager.download("${UploadManager.CLOUD_PATH}$deviceId/top.json", "$localPath/top.json")
}

/** Sends the local pinned-apps list to the device's cloud folder. */
fun CloudManager.uploadTopJson(type: Int): Boolean {
    val deviceId = VirtualControl.getHolder().config?.deviceId ?: return false
    val localPath = VFileUtils.ensureCloudPath() ?: return false
    // Uses upload type 2, as cache.json does, with the fixed name top.json.
    return UploadManager.syncUpload("$localPath/top.json", deviceId, 2, "top.json")
}
