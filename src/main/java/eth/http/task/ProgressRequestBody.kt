/*
 * Wraps a request body so that writing it reports upload progress. writeTo routes the delegate's
 * output through a counting sink, buffers it and flushes so all bytes reach the real sink. The
 * time field throttles the reports.
 */
package eth.http.task

import eth.internal.ProgressListener
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Okio
import okio.Sink

class ProgressRequestBody(
        private val body: RequestBody,
        private val listener: ProgressListener? = null
) : RequestBody() {
    /**
     * Holds the time of the last report. It lives on the body, so it carries over if writeTo runs
     * again.
     */
    private var time = 0L

    override fun contentType(): MediaType? {
        return body.contentType()
    }

    override fun contentLength(): Long {
        return body.contentLength()
    }

    override fun writeTo(sink: BufferedSink) {
        bufferedSink = Okio.buffer(sink(sink))
        body.writeTo(bufferedSink)
        bufferedSink.flush()
    }

    private fun sink(sink: Sink): Sink = object : ForwardingSink(sink) {
        var bytesWritten = 0L
        var totalBytes = 0L

        override fun write(source: Buffer, byteCount: Long) {
            super.write(source, byteCount)
            if (totalBytes == 0L) {
                totalBytes = contentLength()
            }
            bytesWritten += byteCount
            // 最多每500毫秒回调一次，写完时再回调一次
            val now = System.currentTimeMillis()
            // When contentLength is -1, the last test holds on every write, so every write
            // reports.
            if (time == 0L || now - time > 500 || bytesWritten >= totalBytes) {
                time = now
                // This is a fraction, unlike the download percent: 1024 of 4096 bytes gives 0.25.
                val progress = bytesWritten.toFloat() / totalBytes
                listener?.onProgress(progress, totalBytes)
            }

        }
    }

    private lateinit var bufferedSink: BufferedSink
}
