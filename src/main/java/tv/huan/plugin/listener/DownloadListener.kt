/*
 * Callback base for plugin download events. Subclasses override only the events they need, and the
 * rest do nothing.
 */
package tv.huan.plugin.listener

import tv.huan.plugin.Plugin

/**
 * Class:插件更新后的业务逻辑
 */
abstract class DownloadListener {
    open fun onError(plugin: Plugin, code: Int, msg: String) {}
    open fun onProgressChange(progress: Double, plugin: Plugin) {}
    open fun onCompletion(plugin: Plugin) {}
    open fun onPreDown(plugin: Plugin) {}
}
