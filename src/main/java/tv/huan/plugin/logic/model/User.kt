package tv.huan.plugin.logic.model

import java.io.Serializable

/**
 *
 * User
 */
data class User (
    var userId: Int?,
    var province: String?,
    var city: String?,
    var latitude: String?,
    var longitude: String,
    var ip: String?,
    var userToken: String?
) : Serializable
