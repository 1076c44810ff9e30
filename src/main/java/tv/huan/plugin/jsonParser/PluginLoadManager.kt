/*
 * Loads plugin packages into the running app and keeps a registry of loaded plugins keyed by name.
 * init must run first to store the application context. onLoad then uses that context on a
 * background IO coroutine to list local plugins and passes each chosen one to initPlugin.
 * initPlugin builds a class loader for the plugin's apk and hands the plugin to onPluginLoad,
 * which runs each init class's onLoad and records the plugin. A hot-load plugin replaces an
 * existing one by first running unLoadPlugin on the old instance. release drops the stored
 * context.
 */
package tv.huan.plugin.jsonParser

import android.content.Context

import java.io.File
import java.util.HashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import tv.huan.plugin.Plugin
import tv.huan.plugin.utils.ClassLoaderHookUtils
import tv.huan.plugin.utils.ErrorUtil
import tv.huan.plugin.utils.FileUtil
import tv.huan.plugin.utils.PluginLog
import tv.huan.plugin.utils.StringUtil
import tv.huan.plugin.utils.VersionUtil

/**
 * PluginLoadManager
 * @desc Plugin Load manager
 */
object PluginLoadManager {
    /**
     * Registry of loaded plugins by name; it is written only in onPluginLoad, so it holds a plugin
     * only once at least one of its init classes has loaded without throwing.
     */
    private val allPlugins = HashMap<String, Plugin>()
    private var applicationContext: Context? = null

    /**
     * get plugin
     * @param [name] 设定插件名称
     * @return [Plugin]
     */
    private fun getPlugin(name: String): Plugin? {
        return allPlugins[name] ?: return null
    }

    /**
     * Plugin load
     * @param plugin 设定插件
     */
    private fun onPluginLoad(plugin: Plugin) {
        // This check repeats the one in initPlugin. A non-hot-load duplicate is ignored, while a
        // hot-load one unloads the old instance before the new one runs.
        val oldPlugin = getPlugin(plugin.name)
        if (oldPlugin != null) {
            if (!plugin.isHotLoad) {
                PluginLog.i("插件 [" + oldPlugin.name + "]已存在，不重复加载！！")
                return
            }
            PluginLog.i("插件 [" + plugin.name + "]热更新！！")
            unLoadPlugin(oldPlugin)
        }

        PluginLog.i(plugin.name + " 开始加载插件")
        PluginLog.i("classLoader:" + plugin.classLoader)

        // 初始化pci
        val classes = plugin.getInitClasses(applicationContext)
        if (null != classes) {
            PluginLog.i(plugin.name + " -----classes === " + classes.size)
            for (cls in classes) {
                if (cls != null) {
                    try {
                        cls!!.onLoad()
                        // The registry entry is set inside the loop, so one failing class does not
                        // stop the others, and the plugin counts as loaded after its first
                        // success.
                        allPlugins[plugin.name] = plugin
                        PluginLog.v("加载..." + cls.javaClass.toString() + ", code = " + cls.javaClass.hashCode())
                    } catch (e: Throwable) {
                        PluginLog.e("load exception: " + ErrorUtil.e(e))
                    }

                } else {
                    PluginLog.e(plugin.name + " - 插件主类必须继承于PluginClass")
                }
            }
        } else {
            PluginLog.i(plugin.name + " 没有要加载的类")
        }

    }

    /**
     * Plugin unload
     * @param plugin 定义插件
     */
    private fun unLoadPlugin(plugin: Plugin) {
        // 卸载pci
        val classes = plugin.getInitClasses()
        classes?.let {
            PluginLog.i(plugin.name + " -----classes === " + it.size)
            for (cls in it) {
                if (cls != null) {
                    try {
                        cls!!.onUnLoad()
                        PluginLog.v("卸载插件...onUnLoad " + cls.javaClass.toString() + ", code = " + cls.javaClass.hashCode())
                    } catch (e: Throwable) {
                        PluginLog.e("load exception: " + ErrorUtil.e(e))
                    }

                } else {
                    PluginLog.e(plugin.name + " - 插件主类必须继承于PluginClass")
                }
            }
        }

        // 卸载dex
        plugin.classLoader = null
        System.gc()

    }

    /**
     *  init
     *  @param context application context
     */
    fun init(context: Context?) {
        this.applicationContext = context?.applicationContext
    }

    /**
     * Plugin init; synchronized, so loads started by concurrent onLoad calls share allPlugins one
     * at a time.
     * @param [plugin]
     */
    @Synchronized
    fun initPlugin(plugin: Plugin) {
        if (plugin.name.contains("-plugin-01")) return
        // Hot-load plugins pass even when already registered, so onPluginLoad can swap them in.
        if ( getPlugin(plugin.name) != null && !plugin.isHotLoad) {
            PluginLog.i("插件 [" + plugin.name+ "]已存在，不重复加载！！")
            return
        }
        if(!plugin.isAutoLoad){
            PluginLog.i(plugin.name+" 插件未配置auto-load字段或auto-load=false，不加载插件")
            return
        }
        PluginLog.i(plugin.name + " 插件就绪，准备加载！isHostDex:${plugin.isHostDex}, autoLoad: ${plugin.isAutoLoad}")
        val dexFileName = plugin.name + ".apk"
        var cacheDir: String? = null
        // For a plugin named video, this reads video.apk from FileUtil.pluginDir and uses a
        // private directory named video.apk---runtime. Without a context, cacheDir stays null.
        val dir = applicationContext?.getDir(dexFileName + "---runtime", Context.MODE_PRIVATE)
        if (null != dir) {
            cacheDir = dir.absolutePath
        }
        val classLoader = ClassLoaderHookUtils.init(
            File(FileUtil.pluginDir, dexFileName).absolutePath,
            cacheDir, plugin.isHostDex, plugin.isHotLoad
        )
        if (null != classLoader) {
            plugin.classLoader = classLoader
            PluginLog.i(plugin.name + " 插件classLoader 加载成功！")
            onPluginLoad(plugin)
        } else {
            PluginLog.i(plugin.name + " 插件classLoader 加载失败！")
        }
    }

    /**
     * Plugin load
     * @param pluginName 插件名称
     * @param upgradeRemote 远程升级回调
     */
    fun onLoad(pluginName: String?, upgradeRemote: (() -> Unit)? = null) {
        // Loading runs off the caller's thread, so this returns before any plugin is loaded.
        GlobalScope.launch(Dispatchers.IO) {
            val plugins: List<Plugin> = VersionUtil.findLocalPlugins(applicationContext)
            if (plugins.isNotEmpty()) {
                PluginLog.i("从本地拉取！pluginName = " + pluginName)
                for (plugin in plugins) {
                    // With a non-empty name, only that plugin and host-dex plugins load. An empty
                    // or null name loads every local plugin.
                    if(!StringUtil.isEmpty(pluginName)){
                        if(!(plugin.name == pluginName || plugin.isHostDex))
                        continue
                    }
                    PluginLog.i("load local plugins for " + plugin.name)
                    initPlugin(plugin)
                }
                // The remote upgrade callback runs on the IO coroutine after all local loads
                // finish, or right away when no local plugins exist.
                upgradeRemote?.let {
                    PluginLog.i("开始异步检查")
                    it()
                }
            } else {
                upgradeRemote?.let {
                    PluginLog.i("没有本地缓存，从服务器拉取！")
                    it()
                }
            }
        }
    }


    /**
     * release
     */
    fun release() {
        // After this, initPlugin gets no runtime cache directory and init classes receive a null
        // context.
        this.applicationContext = null
    }
}
