/*
 * Feeds a single IProgressListener a simulated percentage. start() reports 0 and launches a
 * background loop that raises the value by one per tick up to a ceiling. stop() reports 100, drops
 * the listener and cancels the loop.
 */
package tv.huan.cloud.manager

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import tv.huan.cloud.inf.IProgressListener
import tv.huan.cloud.utils.LogUtils

internal object SimulationProgressManager {

    private var job: Job? = null

    private var listener: IProgressListener? = null

    /**
     * Ceiling held until stop(), so 100 is only ever reported by stop().
     */
    private const val maxPercent = 98

    private var percent = 0

    private suspend fun poll(
        period: Long = 10L,
        context: CoroutineContext = Dispatchers.Default,
    ) =
        coroutineScope {
            // join keeps poll suspended for the loop's whole life, and the loop ends only when its
            // job is cancelled.
            job = launch(context) {
                if (!isActive) return@launch
                delay(period)
                while (true) {
                    when {
                        // With poll(200) the first tick comes after 200 ms at 1 and tick n at
                        // about n×200 ms, so 98 is reached near 19.6 s and then repeated every 200
                        // ms.
                        percent >= maxPercent -> {
                            percent = maxPercent
                        }
                        else -> {
                            percent++
                        }
                    }
                    listener?.progress(percent)
                    LogUtils.e("Simulation poll ---- percent = $percent")
                    if (!isActive) break
                    delay(period)
                }
            }
            job?.join()
        }

    fun start(mListener: IProgressListener?) {
        mListener ?: return
        LogUtils.e("Simulation start ---- percent = $percent")
        percent = 0
        listener = mListener
        mListener.progress(percent)
        // Cancelling the previous run keeps two loops from incrementing the shared percent at
        // once.
        job?.cancel()
        job = null
        job = CoroutineScope(Dispatchers.Default).launch {
            poll(200)
        }
    }

    fun stop() {
        percent = 0
        // Reports 100 to the current listener before clearing it, so later ticks from a loop that
        // is still finishing reach nobody.
        listener?.progress(100)
        LogUtils.e("Simulation stop ---- percent = 100")
        listener = null
        job?.cancel()
        job = null
    }

}
