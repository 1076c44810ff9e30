/*
 * Request parameter holding the channel code; being a data class, it compares by value.
 */
package tv.huan.plugin.logic.model

data class Param(var channelCode: String)
