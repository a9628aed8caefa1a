/*
 * Builds a GET call whose responses report download progress. run attaches a network interceptor
 * carrying the listener to a client built from eth.builder. DownloadProgressResponseBody wraps a
 * body so that each read through its source adds to a running byte count and notifies the
 * listener. Unlike Task.run, this attaches no retry interceptor.
 */
package eth.http.task

import eth.internal.ProgressListener
import eth.net.interceptor.DownloadProgressInterceptor
import okhttp3.Call
import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Okio
import okio.Source

class DownloadTask : GetTask() {
    override fun run(): Call {
        val realReq = buildRealReq()
        val newClient = eth.builder.addNetworkInterceptor(DownloadProgressInterceptor(listener)).build()
        return newClient.newCall(realReq)
    }

    class DownloadProgressResponseBody(
            private val body: ResponseBody,
            private val listener: ProgressListener? = null): ResponseBody() {

        override fun contentType(): MediaType? {
            return body.contentType()
        }

        override fun contentLength(): Long {
            return body.contentLength()
        }

        override fun source(): BufferedSource {
            if (bufferedSource == null) {
                // The wrapper is cached so repeated source() calls share one counting source and
                // one byte total instead of restarting the count.
                bufferedSource = Okio.buffer(source(body.source()))
            }
            return bufferedSource!!
        }

        private fun source(source: Source): Source = object : ForwardingSource(source) {
            var bytesRead = 0L
            val totalBytes = body.contentLength()

            override fun read(sink: Buffer, byteCount: Long): Long {
                val read = super.read(sink, byteCount)
                // At end of stream read returns -1, which adds nothing to the count.
                bytesRead += if (read != -1L) read else 0L
                // This is a percent, not a fraction: 512 of 2048 bytes gives 25.0.
                val progress = bytesRead.toFloat() / totalBytes * 100
                // Not throttled: fires on every read, including the final end-of-stream read; not
                // at all when the length is unknown (-1).
                if (totalBytes > 0) listener?.onProgress(progress, totalBytes)
                return read
            }
        }

        private var bufferedSource: BufferedSource? = null
    }
}
