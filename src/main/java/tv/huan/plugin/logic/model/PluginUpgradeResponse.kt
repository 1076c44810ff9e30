/*
 * Upgrade response; the SerializedName tags map the JSON key message onto msg.
 */
package tv.huan.plugin.logic.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PluginUpgradeResponse: Serializable {
    @SerializedName("code")
    var code = 0
    @SerializedName("message")
    var msg = ""
    @SerializedName("data")
    var data: DataBean? = null
    /**
     * These carry no SerializedName tag, so Gson matches them by field name.
     */
    var encData: String? = null
    var responseTime: Long = 0
}
