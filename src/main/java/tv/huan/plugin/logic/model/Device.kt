package tv.huan.plugin.logic.model

import java.io.Serializable

/**
 *
 * Device
 * 设备信息对象
 */
data class Device (
    var dnum: String,
    var mac: String?,
    var ethMac: String?,
    var clientType: String,
    var model: String,
    var brand: String,
    var manufacturer: String
) : Serializable
