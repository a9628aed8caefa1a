/*
 * Base for request tasks. init must set req and eth before run is called. run asks the subclass
 * for the Request through buildRealReq and passes it to eth.newCall, adding a RetryInterceptor
 * only when req.retry is set.
 */
package eth.http.task

import eth.Eth
import eth.internal.ProgressListener
import eth.internal.model.Req
import eth.net.interceptor.RetryInterceptor
import okhttp3.Call
import okhttp3.Request

abstract class Task {
    lateinit var req: Req
    var listener: ProgressListener? = null

    open fun run(): Call {
        val realReq = buildRealReq()
        return eth.newCall(realReq, req.retry?.let {  RetryInterceptor(it.retryCount, it.delay) } )
    }

    abstract fun buildRealReq(): Request
    lateinit var eth: Eth


    fun init(req: Req, eth: Eth): Task {
        this.req = req
        this.eth = eth
        return this
    }

    protected fun addHeaders(builder: Request.Builder) {
        req.headers?.let {
            if (!it.isEmpty) {
                // addHeader keeps duplicate header names instead of replacing them.
                it.forEach { entry ->
                    builder.addHeader(entry.key, entry.value)
                }
            }
        }
    }

}
