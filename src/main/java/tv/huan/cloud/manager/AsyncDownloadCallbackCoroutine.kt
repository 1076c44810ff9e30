/*
 * Passes the download result to the optional callback; a null callback does nothing.
 */
package tv.huan.cloud.manager

internal suspend fun asyncDownloadCallbackCoroutine(
    callback: ((Boolean) -> Unit)?,
    result: Boolean
) {
    callback?.invoke(result)
}
