/*
 * Streams a file into an OkHttp request in reads of up to 8 KiB and calls the listener after each
 * chunk is flushed.
 */
package tv.huan.cloud.manager

import java.io.File
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.Okio

/** A file upload body that reports (bytes written, total) as it is written. */
class FileProgressRequestBody(
    private val file: File,
    private val contentType: String,
    private val listener: (Long, Long) -> Unit
) : RequestBody() {
    override fun contentType(): MediaType? = MediaType.parse(contentType)

    override fun contentLength(): Long = file.length()

    override fun writeTo(sink: BufferedSink) {
        Okio.source(file).use { source ->
            var written = 0L
            while (true) {
                val read = source.read(sink.buffer(), 8192)
                if (read == -1L) break
                written += read
                // Flushing per chunk makes the count track bytes handed on; for example, a
                // 20000-byte file typically reports 8192, 16384, then 20000.
                sink.flush()
                listener(written, contentLength())
            }
        }
    }
}
