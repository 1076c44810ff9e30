/*
 * Runs tasks on one shared cached pool that adds threads on demand.
 */
package tv.huan.cloud.utils

import java.util.concurrent.Executors

object ThreadPoolUtils {
    private val io = Executors.newCachedThreadPool()

    fun executeByIo(task: () -> Unit) {
        io.execute(task)
    }
}
