/*
 * Runs a suspending transform over a collection with a fixed number of worker coroutines and
 * gathers the results. Items are fed through one channel, and results come back through another.
 * Also computes floored percentages and parses longs with a fallback.
 */
package tv.huan.base_lib.downloader.utils

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach

/**
 * Suspends until every item is transformed, and returns results in completion order rather than
 * input order.
 */
suspend fun <T, R> mapConcurrently(
    items: Collection<T>,
    dispatcher: CoroutineDispatcher = Dispatchers.Default,
    concurrency: Int = 2,
    transform: suspend CoroutineScope.(T) -> R
): Iterable<R> {
    // Without this early return, no worker would ever close resultChannel, and the collecting loop
    // would suspend forever.
    if (items.isEmpty()) {
        return emptyList()
    }
    return coroutineScope {
        val inputChannel = Channel<T>()
        val resultChannel = Channel<R>()
        val resultCount = AtomicInteger(0)
        launch {
            items.forEach { inputChannel.send(it) }
            inputChannel.close()
        }
        repeat(concurrency) {
            launch(dispatcher) {
                inputChannel.consumeEach { input ->
                    resultChannel.send(transform(input))
                    // the worker delivering the last result closes the result channel
                    if (resultCount.incrementAndGet() == items.size) {
                        resultChannel.close()
                    }
                }
            }
        }
        // Both channels are rendezvous channels, so each worker's send waits until this loop takes
        // the value.
        mutableListOf<R>().apply {
            for (output in resultChannel) {
                add(output)
            }
        }
    }
}

fun Long.percentOf(bottom: Long): Double {
    if (bottom <= 0) {
        return 0.0
    }
    // Truncates to two decimals, for example 1.percentOf(3) gives 33.33 and 25.percentOf(200)
    // gives 12.5.
    return BigDecimal((this * 100.0).toString()).divide(
        BigDecimal(bottom.toDouble().toString()),
        2,
        RoundingMode.FLOOR
    ).toDouble()
}

/**
 * Non-numeric, empty or out-of-range text yields defaultValue.
 */
fun String.parseLongOrDefault(defaultValue: Long) =
    try {
        toLong()
    } catch (exception: NumberFormatException) {
        defaultValue
    }
