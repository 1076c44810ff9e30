/*
 * Drives plugin upgrade and loading. init stores the context and sets up logging, the downloader,
 * the loader, file helpers and the HTTP base address, and it must run before loadPlugin or
 * startDownLoad, which read the lateinit context. loadPlugin hands pluginName to
 * PluginLoadManager.onLoad, and from its callback queries the upgrade endpoint on an IO coroutine,
 * optionally wrapping the request with RSA-encrypted device and user data. The returned plugins,
 * filtered to one name when given, go to PluginCheckManager, whose listener events fill a
 * per-batch map of plugin to state. callBack checks that map after each completion or error and,
 * once nothing is pending, reports back so loadPlugin can initialise the successful auto-load
 * plugins in loadIndex order.
 */
package tv.huan.plugin

import android.content.Context
import android.text.TextUtils
import tv.huan.base_lib.downloader.a_2
import tv.huan.base_lib.downloader.helper.b
import tv.huan.base_lib.downloader.helper.h
import tv.huan.plugin.jsonParser.PluginCheckManager
import tv.huan.plugin.jsonParser.PluginLoadManager
import tv.huan.plugin.listener.DownloadListener
import tv.huan.plugin.logic.Repository
import tv.huan.plugin.logic.http.HttpClient
import tv.huan.plugin.logic.model.Enc
import tv.huan.plugin.logic.model.PluginUpgradeRequest
import tv.huan.plugin.utils.FileUtil
import tv.huan.plugin.utils.GsonUtil
import tv.huan.plugin.utils.PluginLog
import tv.huan.plugin.utils.RSAEncryptV2Util
import tv.huan.plugin.utils.StringUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PluginManager {

    /**
     * Set only by init; reading it before init throws UninitializedPropertyAccessException.
     */
    private lateinit var context: Context

    /**
     * 检测是否全部下载完成，全部完成后回调是否全部下载成功
     */
    internal fun callBack(plugins: Map<Plugin, h>, result: ((result: Boolean) -> Unit)? = null) {
        // Entries holding h.f or h.a_2 count as pending and block the report; h.e keeps success;
        // any other value, such as the h.b stored by onError, marks the batch as failed but still
        // counts as done. For example {A: h.e, B: h.b} reports false, while {A: h.e, B: h.f}
        // reports nothing.
        var isAllCompleted = true
        var isAllSuccess = true
        plugins.forEach {
            PluginLog.d("checkUpgrade 状态：${it.key.name} = " + it.value)
            when (it.value) {
                is h.f -> isAllCompleted = false
                is h.a_2 -> isAllCompleted = false
                is h.e -> Unit
                else -> isAllSuccess = false
            }
        }
        // The map only holds plugins that have already had a listener event, so a plugin with no
        // event yet is not waited for.
        if (isAllCompleted) {
            PluginLog.d("checkUpgrade 全部下载完成-> 更新状态 $isAllSuccess")
            result?.invoke(isAllSuccess)
            return
        }
        PluginLog.d("checkUpgrade 还有未完成的下载，等待 ...")
    }

    /**
     * 查询插件更新并下载
     */
    private fun upgradePlugin(
        checkUrl: String,
        request: PluginUpgradeRequest,
        encode: Boolean,
        name: String?,
        result: ((plugins: Map<Plugin, h>?) -> Unit)? = null
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                PluginLog.d("当前线程2： " + Thread.currentThread().name)
                // With encode set, the request is wrapped in place before it is serialised, and
                // the flag is passed to Repository.upgrade as 1 or 0.
                val paramsJson = GsonUtil.toJson(
                    if (encode) requestWrapper(
                        request
                    ) else request
                )
                val resp = Repository.upgrade(if (encode) 1 else 0, checkUrl, paramsJson)
                if (resp.code == 0) {
                    val plugins = resp.data?.plugins
                    // 插件查询为空
                    if (plugins.isNullOrEmpty()) {
                        tv.huan.base_lib.downloader.utils.d.c("$checkUrl 查询插件为空")
                        result?.invoke(null)
                        return@d
                    }
                    // 更新插件
                    // 是否是单个插件
                    val finalPlugins = if (StringUtil.isNotEmpty(name)) {
                        plugins.filter {
                            it.name == name
                        }
                    } else plugins
                    startDownLoad(finalPlugins, result)
                } else {
                    PluginLog.d("更新接口获取失败" + resp.msg)
                }
            } catch (e: Exception) {
                // Any exception here, including from encryption or the request, is only printed
                // and result is not invoked.
                e.printStackTrace()
            }
        }
    }

    /**
     * 请求 封装
     */
    @Throws(Exception::class)
    internal fun requestWrapper(request: PluginUpgradeRequest): PluginUpgradeRequest {
        PluginLog.d("原始：request $request")
        // Mutates the caller's request in place. The key pair moves to ak/sk and the original
        // fields are cleared; a request that is already wrapped (enc set) is returned as it is.
        if (request.enc != null) return request
        request.developer.ak = request.developer.apikey
        request.developer.sk = request.developer.secretkey
        request.developer.apikey = null
        request.developer.secretkey = null
        /**
         * 对 设备信息/用户信息 封装成 JSON 后加密
         */
        val enc = Enc()
        enc.device = request.device
        enc.user = request.user
        // The public key is obtained from getPublicKey4Pkg using the developer package name, so
        // packagename must be set before wrapping.
        val encJson = RSAEncryptV2Util.encrypt(
            GsonUtil.toJson(enc),
            RSAEncryptV2Util.getPublicKey4Pkg(
                request.developer.packagename
            )
        )
        request.enc = encJson
        request.device = null
        request.user = null
        return request
    }

    /**
     * 下载插件，全部下载完成再更新状态
     */
    internal fun startDownLoad(plugins: List<Plugin>, result: ((plugins: Map<Plugin, h>?) -> Unit)?) {
        // A fresh map for each batch, shared by all listener callbacks below; result receives this
        // same map instance.
        val maps = mutableMapOf<Plugin, h>()
        PluginCheckManager.upgrade(
            context,
            plugins,
            object : DownloadListener() {
                override fun onCompletion(plugin: Plugin) {
                    PluginLog.d("checkUpgrade 下载成功 partKey = ${plugin.name}")
                    // callBack runs on every completion, so it reports whenever the map has no
                    // pending entry; if A and B both started and A finishes first, the check sees
                    // B still pending and waits.
                    maps[plugin] = h.e()
                    callBack(maps) {
                        // 下载完成 更新插件状态
                        result?.invoke(maps)
                    }
                }

                override fun onError(plugin: Plugin, code: Int, msg: String) {
                    PluginLog.d("checkUpgrade onError-> code:$code, msg:${plugin.name} $msg")
                    maps[plugin] = h.b()
                    // 更新插件状态
                    callBack(maps) {
                        result?.invoke(maps)
                    }

                }

                override fun onPreDown(plugin: Plugin) {
                    // Storing a pending state here is what lets callBack wait for this plugin
                    // before reporting.
                    maps[plugin] = h.f()
                }

                override fun onProgressChange(progress: Double, plugin: Plugin) {
                    super.onProgressChange(progress, plugin)
                    // Each progress event replaces the state object, keeping the plugin pending
                    // until completion or error.
                    val state = h.a_2()
                    state.b(progress)
                    maps[plugin] = state
                }
            }
        )
    }

    /**
     * 插件sdk 初始化
     */
    fun init(context: Context, showLog: Boolean) {
        this.context = context
        PluginLog.showLog(showLog)
        // 初始化 下载器
        a_2.b.a().c(context)
        b.a.d(showLog)
        // 初始化 加载插件
        PluginLoadManager.init(context)
        // 初始化 文件工具类
        FileUtil.init(context)
        // 初始化 网络请求基础地址
        HttpClient.instance().init("https://api.appstore.example/")
    }

    /**
     * 加载本地插件
     */
    fun loadLocalPlugin(pluginName: String) {
        // An empty name is logged and ignored.
        if (TextUtils.isEmpty(pluginName)) {
            PluginLog.i("pluginName is empty")
            return
        }
        PluginLoadManager.onLoad(pluginName)
    }

    /**
     * 加载插件
     * upgrade ： 查询、更新、加载
     */
    fun loadPlugin(
        url: String,
        pluginName: String?,
        isEncode: Boolean = false,
        upgradeRequest: PluginUpgradeRequest
    ) {
        PluginLog.d("当前线程0： " + Thread.currentThread().name)
        val downloader = a_2.b.a()
        downloader.c(context)
        // The upgrade query starts only from onLoad's callback, so it depends on onLoad invoking
        // it.
        PluginLoadManager.onLoad(pluginName) {
            PluginLog.d("当前线程1： " + Thread.currentThread().name)
            upgradePlugin(url, upgradeRequest, isEncode, pluginName) { plugins ->
                PluginLog.e("接到下载完成通知：")
                plugins?.let { maps ->
                    val needUpdatePlugins = maps.filter {
                        it.value is h.e
                                && it.key.isAutoLoad
                    }.toList().sortedBy { (key, _) -> key.loadIndex }.map { it.first }
                    needUpdatePlugins.forEach {
                        PluginLoadManager.initPlugin(it)
                    }
                }
            }
        }
    }
}
