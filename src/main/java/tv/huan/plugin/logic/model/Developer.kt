/*
 * Developer keys sent with upgrade requests.
 */
package tv.huan.plugin.logic.model

/**
 *
 *  Developer
 * 开发者密钥信息。
 */
data class Developer (
    var apikey: String?,
    var secretkey: String?,
    var packagename: String,
    var vercode: Long,
    var cc: String? = null
){
    /**
     * ak and sk are body properties, so equals, hashCode and copy ignore them.
     */
    var ak: String? = null
    var sk: String? = null
}
