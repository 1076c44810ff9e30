/*
 * Checks a list of plugins against stored versions and downloads, verifies and installs the ones
 * that changed, reporting each step to listeners. upgrade registers a listener per plugin path and
 * fires ON_PRE_DOWN, then checkPlugin either reports that nothing is needed or calls
 * downloadPlugin. When the task's state flow reaches h.e, checkFile compares the MD5, copies the
 * file into the plugin dir and records the version. downloadCallBackMap (keyed by url) and taskMap
 * (keyed by plugin name) are shared by all these steps, and both entries are cleared when a plugin
 * reaches ON_COMPLETION or ON_ERROR.
 */
package tv.huan.plugin.jsonParser

import android.content.Context
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.apache.commons.io.FileUtils
import tv.huan.base_lib.downloader.core.j
import tv.huan.base_lib.downloader.helper.h
import tv.huan.plugin.Plugin
import tv.huan.plugin.listener.DownloadListener
import tv.huan.plugin.utils.FileUtil
import tv.huan.plugin.utils.MD5Util
import tv.huan.plugin.utils.PluginLog
import tv.huan.plugin.utils.VersionUtil

object PluginCheckManager {
    const val TAG = "PluginCheckManager"

    /**
     * invokeDownload matches these strings in its when; any other string reaches no listener
     * method.
     */
    object DownloadState {
        const val ON_PRE_DOWN = "onPreDown"
        const val ON_PROGRESS_CHANGE = "onProgressChange"
        const val ON_COMPLETION = "onCompletion"
        const val ON_ERROR = "onError"
    }

    /**
     * Every code goes to listeners through onError, including OLD_PLUGIN and NO_UPGRADE, which are
     * reported without any download being attempted.
     */
    object ERROR_CODE {
        const val NOT_SAVEPATH = 1
        const val NETWORK_ERROR = 2

        /**
         * 插件配置为空
         */
        const val PLUGIN_EMPTY = 3
        const val MD5_EROR = 4
        const val DOWNLOAD_ERROR = 5
        const val OLD_PLUGIN = 6
        const val NO_UPGRADE = 7
        const val OTHER = -1

    }

    /**
     * Because of SupervisorJob, one failing flow collector does not cancel the other collectors in
     * this scope.
     */
    private val downloadScope: CoroutineScope by lazy {
        CoroutineScope(Dispatchers.IO + SupervisorJob())
    }


    //<url, downloadCallBack>
    private val downloadCallBackMap = ConcurrentHashMap<String, ArrayList<DownloadListener>>()
    /**
     * Keyed by plugin name, while listeners are keyed by url. An entry here stops a second task
     * for the same name until a final state removes it.
     */
    private val taskMap = ConcurrentHashMap<String, j>()

    /**
     * Adding the same listener twice stores it twice, so it is called twice per event.
     */
    private fun addDownloadCallback(url: String, downloadCallBack: DownloadListener) {

        val temp = downloadCallBackMap[url] ?: arrayListOf()
        temp.add(downloadCallBack)
        downloadCallBackMap[url] = temp
    }

    /**
     * The comparison is plain string equality, so a digest that differs only in letter case counts
     * as a mismatch.
     */
    internal fun checkFile(context: Context, localPluginFile: File, plugin: Plugin) {
        if (localPluginFile.exists()) {
            val localPlugin = MD5Util.getMd5ByFile(localPluginFile)
            if (plugin.md5 == localPlugin) {
                // The target name matches the localFile that checkPlugin checks, so the next
                // upgrade finds the installed file.
                FileUtils.copyFile(localPluginFile, File(FileUtil.getPluginDir(), "${plugin.name}${plugin.fileType}"))
                // The version is recorded only after the copy into the plugin dir returns, so a
                // throw there leaves the old version and forces a new download next time.
                VersionUtil.setVersion(context, plugin)
                FileUtils.delete(localPluginFile)
                invokeDownload(
                    plugin.path, DownloadState.ON_COMPLETION, plugin
                )
            } else {
                PluginLog.d("Md5check ERROR " + "service: ${plugin.md5}, local: $localPlugin")
                // The mismatched file is deleted so a later attempt does not find a stale file in
                // the temp dir.
                localPluginFile.delete()
                invokeDownload(
                    plugin.path, DownloadState.ON_ERROR, plugin,
                    code = ERROR_CODE.MD5_EROR,
                    msg = "文件md5不一致"
                )
            }
        } else {
            PluginLog.d("${plugin.name} 插件下载异常，请重新下载, localPath = $localPluginFile")
            invokeDownload(
                plugin.path, DownloadState.ON_ERROR, plugin,
                code = ERROR_CODE.DOWNLOAD_ERROR,
                msg = "插件下载异常"
            )
        }

    }

    private fun checkPlugin(context: Context, plugin: Plugin, oldVersion: Any?) {
        val localFile = File(FileUtil.getPluginDir(), "${plugin.name}${plugin.fileType}")
        PluginLog.d("downloadPlugin | plugin: ${plugin.name} | localVersion:${oldVersion} | onLineVersion:${plugin.version}")
        PluginLog.d("local plugin path: \"${localFile.absolutePath}\" exists ? : ${localFile.exists()}")
        // This is a substring match, so any name containing "-plugin-01" is rejected before
        // versions are compared.
        if(plugin.name.contains("-plugin-01")){// 过滤非兼容插件
            PluginLog.d( "过滤3期静默插件: ${plugin.name}")
            invokeDownload(
                plugin.path, DownloadState.ON_ERROR, plugin,
                code = ERROR_CODE.OLD_PLUGIN,
                msg = "不兼容的插件"
            )
        }else {
            val newVersion = plugin.version
            // For example, stored null or a non-Int downloads; stored 3 with online 4 downloads; 3
            // and 3 with the file deleted downloads; 3 and 3 with the file present reports
            // NO_UPGRADE.
            if (oldVersion !is Int || newVersion != oldVersion || !localFile.exists()) {
                downloadPlugin(plugin) { file ->
                    checkFile(context, file, plugin)
                }
            } else {
                invokeDownload(
                    plugin.path,
                    DownloadState.ON_ERROR,
                    plugin,
                    code = ERROR_CODE.NO_UPGRADE,
                    msg = "插件版本一致，不需要下载"
                )
            }
        }
    }

    private fun downloadPlugin(plugin: Plugin, back: (file: File) -> Unit) {
        val url = plugin.path
        val filename = plugin.name
        // For a name already in taskMap, this returns without starting a task and without
        // reporting anything for this call.
        val task = taskMap[plugin.name]
        if (task != null) {
            PluginLog.d("${plugin.path} 已在下载队列中 return")
            return
        }
        val downloadTask: j = tv.huan.base_lib.downloader.utils.a_2.b(
            downloadScope, url, filename,
            FileUtil.getPluginTmpDir().absolutePath
        )
        // The task is stored before its flows are collected, so a concurrent call for the same
        // name sees it.
        taskMap[plugin.name] = downloadTask
        PluginLog.d("downloadTask id = ${downloadTask.javaClass.hashCode()}")
        downloadTask.z().onEach { state ->
                when (state) {
                    is h.c -> PluginLog.d("未开始任务")
                    is h.f -> PluginLog.d("等待中")
                    is h.a_2 -> PluginLog.d("下载中")
                    is h.b -> {
                        PluginLog.d("下载失败")
                        invokeDownload(
                            plugin.path, DownloadState.ON_ERROR, plugin,
                            code = ERROR_CODE.DOWNLOAD_ERROR,
                            msg = "下载失败"
                        )
                    }
                    is h.d -> PluginLog.d("下载已暂停")
                    is h.e -> {
                        PluginLog.d("下载成功")
                        // The temp file is named by plugin.name alone, while checkFile's copy adds
                        // fileType to the name.
                        back(File(FileUtil.getPluginTmpDir(), filename))
                    }
                }
                PluginLog.d("state : $state")
            }.launchIn(downloadScope)
        downloadTask.w().onEach {
                PluginLog.d("name : $filename , progress : ${it.d()}")
                // Each emission forwards it.c() as the progress value to every listener for the
                // url.
                invokeDownload(plugin.path, DownloadState.ON_PROGRESS_CHANGE, plugin, progress = it.c())
            }.launchIn(downloadScope)
        downloadTask.x()
    }

    private fun getDownLoadCallback(url: String): ArrayList<DownloadListener>? {
        return downloadCallBackMap[url]
    }

    /**
     * Sends one event to every listener registered for the url. A final state drops the map entry
     * inside the loop, but the loop keeps the list it already fetched, so all listeners still get
     * the event. onProgressChange needs a non-null progress (default 0.0), and ON_ERROR calls must
     * pass msg because its null default fails msg!!.
     */
    private fun invokeDownload(
        url: String,
        method: String,
        plugin: Plugin,
        progress: Double? = 0.0,
        code: Int? = 0,
        msg: String? = null)  {
        val callbacks = getDownLoadCallback(url)
        PluginLog.d("invokeDownload  message: ${plugin.name}, method = $method")
        callbacks?.let {
            for (downloadCallback in it) {
                when (method) {
                    DownloadState.ON_PROGRESS_CHANGE ->
                        downloadCallback.onProgressChange(
                            progress!!,
                            plugin
                        )
                    DownloadState.ON_COMPLETION -> {
                        downloadCallback.onCompletion(plugin)
                        removeDownLoadCallback(url)
                        taskMap.remove(plugin.name)
                    }
                    DownloadState.ON_ERROR -> {
                        downloadCallback.onError(plugin, code!!, msg!!)
                        removeDownLoadCallback(url)
                        taskMap.remove(plugin.name)
                    }
                    DownloadState.ON_PRE_DOWN -> {
                        downloadCallback.onPreDown(plugin)
                    }
                }
            }

        }
        // A final state clears the task entry even when no listener was registered for the url.
        if (method == DownloadState.ON_COMPLETION || method == DownloadState.ON_ERROR) {
            taskMap.remove(plugin.name)
        }
    }

    /**
     * This drops every listener for the url at once, so a later upgrade must register its listener
     * again.
     */
    private fun removeDownLoadCallback(url: String) {
        downloadCallBackMap.remove(url)
    }

    /**
     * 插件检查更新
     *
     * @param context Context
     * @param plugins List<Plugin>
     * @param downloadListener DownloadListener?
     */

    fun upgrade(context: Context, plugins: List<Plugin>, downloadListener: DownloadListener?) {

        // Listeners are registered before ON_PRE_DOWN fires, since invokeDownload only reaches
        // listeners already in the map. A null path throws at path!!.
        plugins.forEach {
            downloadListener?.let {listener->
                this@PluginCheckManager.addDownloadCallback(it.path!!, listener)
            }
            invokeDownload(it.path!!, DownloadState.ON_PRE_DOWN, it)
        }

        val localPluginVersions = VersionUtil.getVersions(context)

        // Plugins are checked one after another. Callbacks triggered from the flow collectors
        // arrive on Dispatchers.IO threads, not the caller's thread.
        plugins.forEach {
            checkPlugin(context, it, localPluginVersions[it.name])
        }
    }
}
