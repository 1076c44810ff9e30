/*
 * Upgrade request; enc sits outside the constructor, so equals and copy ignore it.
 */
package tv.huan.plugin.logic.model

data class PluginUpgradeRequest(
    var action: String = "appStorePlugin",
    var developer: Developer,
    var device: Device? = null,
    var user: User? = null,
    var param: Param? = null,
) {
    var enc:String? = null
}
