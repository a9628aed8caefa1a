/*
 * Adapts an RxJava Observer so that each emitted item goes to onSuccess. Any error becomes an
 * Error whose code comes from an ApiException, or is -9003 for a refused connection.
 */
package eth.internal.observable

import eth.ApiException
import eth.Error
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.net.ConnectException

/**
 * Eth请求网络回调
 */
internal abstract class EthObserver<T> : Observer<T> {

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: T) {
        onSuccess(t)
    }

    override fun onError(e: Throwable) {
        // Any other throwable keeps this default code.
        var code = "-9001"
        if (e is ApiException) {
            code = e.code
        } else if (e is ConnectException) {
            code = "-9003"
        }
        onError(Error(code, e.message, e.cause))
    }

    override fun onComplete() {

    }

    /**
     *
     * 处理请求结果
     */
    abstract fun onSuccess(t: T)

    /**
     *
     * 处理请求失败
     */
    abstract fun onError(error: Error)

}
