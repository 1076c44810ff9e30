/*
 * Sends plugin upgrade requests by wrapping a JSON string in a request body. It passes the body
 * with the enc value and URL to one shared UpgradeNetWork and returns the parsed response.
 */
package tv.huan.plugin.logic

import okhttp3.MediaType
import okhttp3.RequestBody

import tv.huan.plugin.logic.model.PluginUpgradeResponse
import tv.huan.plugin.logic.network.UpgradeNetWork

object Repository {
    private val upgradeNetWork = UpgradeNetWork()

    suspend fun upgrade(enc: Int, url: String, request: String): PluginUpgradeResponse {
        val mediaType = MediaType.get("application/json; charset=utf-8")
        val body = RequestBody.create(mediaType, request)
        return upgradeNetWork.upgrade(enc, url, body)
    }

}
