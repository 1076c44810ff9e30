/*
 * A fun interface, so a lambda can stand in; it receives a percent.
 */
package tv.huan.cloud.inf

fun interface IProgressListener {
    fun progress(percent: Int)
}
