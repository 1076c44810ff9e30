/*
 * Lists launcher-visible installed packages as AppModel entries, optionally leaving out the
 * current app and system apps as the config flags ask; a missing config or flag counts as false.
 */
package com.jalrevio.runtime.helper.virtual

import android.content.Context

import com.jalrevio.runtime.helper.install.PackageUtil

import dradelor.sdk.support.args.EsMap

fun Context.getLocalInstalledApps(config: EsMap? = null): List<AppModel>? {
    // 过滤当前应用
    val isFilterCurrentApp = config?.getBoolean("filterCurrentApp") ?: false
    // 过滤系统应用
    val isFilterSystemApp = config?.getBoolean("filterSystemApp") ?: false

    // 获取启动器中的应用列表
    val packageInfoList =
        PackageUtil.getAllAppsLauncher(this, isFilterCurrentApp, isFilterSystemApp, false)
    // An empty result becomes null, not an empty list.
    if (packageInfoList.isNullOrEmpty()) return null
    return packageInfoList.map {
        val pkgName = it.packageName //包名
        val versionCode = it.versionCode //版本号
        val versionName = it.versionName //版本名称
        val label = PackageUtil.getPkgLabel(this, pkgName) //应用名称
        // Each model carries 1 as its last argument and is flagged from PackageUtil.isSystemApp.
        AppModel(pkgName, versionName, versionCode, label, 1).also { model ->
            model.isSystemApp = PackageUtil.isSystemApp(it)
        }
    }.toMutableList()
}
