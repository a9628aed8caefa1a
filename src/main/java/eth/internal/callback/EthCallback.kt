package eth.internal.callback

import eth.ApiException
import eth.Config
import okhttp3.Call
import okhttp3.Callback
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.net.UnknownServiceException

/**
 * Eth异步请求回调适配层
 */
internal abstract class EthCallback(val config: Config? = null) : Callback {

    /**
     * Timeouts, unknown hosts and unknown services are reported as ApiException "-9002", carrying
     * the configured timeout toast, which may be null; a refused connection as "-9003", carrying the
     * disconnect toast.
     */
    final override fun onFailure(call: Call, e: IOException) {
        if (e is SocketTimeoutException
                || e is UnknownHostException
                || e is UnknownServiceException) {
            failure(call, ApiException("-9002", config?.timeoutToast))
        } else if (e is ConnectException) {
            failure(call, ApiException("-9003", config?.disconnectToast))
        } else if (call.isCanceled) {
            return/* 取消异步请求，失败是必然结果 */
        } else {
            failure(call, e)
        }
    }

    /**
     *
     * 异步请求失败处理
     */
    abstract fun failure(call: Call, e: Exception)

}
