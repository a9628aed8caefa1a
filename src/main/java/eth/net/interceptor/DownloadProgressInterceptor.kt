/*
 * Interceptor that wraps each response body in DownloadTask's progress-reporting body and passes
 * the optional listener along.
 */
package eth.net.interceptor

import eth.http.task.DownloadTask
import eth.internal.ProgressListener
import okhttp3.Interceptor
import okhttp3.Response

internal class DownloadProgressInterceptor constructor(private val listener: ProgressListener? = null) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalResponse = chain.proceed(chain.request())
        val body = originalResponse.body()
        // A response without a body is returned unchanged, since there is nothing to wrap.
        return if (body != null) {
            originalResponse.newBuilder()
                    .body(DownloadTask.DownloadProgressResponseBody(body, listener))
                    .build()
        } else {
            originalResponse
        }
    }

}
