/*
 * Interceptor that repeats a request, pausing delay milliseconds between tries, while it keeps
 * failing or throwing. Exceptions during these tries are only logged; just the final fallback call
 * can throw to the caller.
 */
package eth.net.interceptor

import app.config.Logger
import eth.internal.NETWORK_TAG
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * 自定义重试拦截器
 */
internal class RetryInterceptor(private var retryCount: Int,
                                private val delay: Long) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var response: Response? = null
        val request = chain.request()
        try {
            response = chain.proceed(request)
        } catch (ex: Exception) {
            Logger.e(NETWORK_TAG,ex)
        }

        // The count is checked before it is decremented, so a count of 2 allows three retries and
        // ends at -1.
        while (isNeedRetry(response)) {
            try {
                retryCount--
                Thread.sleep(delay)
                // The answer that asked for this retry is closed first, so its connection can
                // serve the retry.
                response?.close()
                response = null
                response = chain.proceed(request)
                Logger.d(NETWORK_TAG,"重试 = $retryCount")
            } catch (ex: Exception) {
                Logger.e("intercept",ex)
            }

        }

        //最后一次尝试使用原始request请求
        if (response == null) {
            // If every try threw, one last call is made outside any catch, so its exception
            // reaches the caller.
            response = chain.proceed(request)
        }

        return response!!
    }

    /**
     *
     * 判断是否需要重试
     */
    private fun isNeedRetry(response: Response?): Boolean {
        return if (response == null) {
            retryCount >= 0
        } else {
            !response.isSuccessful && retryCount >= 0
        }
    }

}
