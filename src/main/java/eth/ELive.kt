/*
 * Wraps an RxJava Observable so that its result, failure and loading state reach callers through
 * Live holders. Callers chain progress, observe, error and observeState to register listeners,
 * then call load. Load subscribes and routes each outcome to the value holder and the state
 * holder. Dispose cancels through the Disposable captured at subscription.
 */
package eth

import android.arch.lifecycle.LifecycleOwner
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import eth.internal.observable.BaseCallObservable
import eth.internal.observable.EthObserver
import eth.internal.observable.applyScheduler
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import live.Live

open class ELive<T>(protected open val observable: Observable<T>? = null) {

    enum class State {
        SUCCESS, ERROR, LOADING
    }

    private val live = Live<T>()
    private val liveState = Live<State>()
    private var error: Error? = null
    private var disposable: Disposable? = null

    fun setState(state: State) {
        liveState.setValue(state)
    }

    fun setValue(t: T) {
        live.setValue(t)
    }

    fun dispose() {
        disposable?.dispose()
    }

    /**
     * Null errors are skipped; otherwise the error is wrapped as an ApiException carrying its
     * code, message and data.
     */
    private fun setError(error: Error?) {
        if (error != null) {
            this.error = error
            live.setError(ApiException(error.code, error.message, error.data))
        }
    }

    /**
     * Only a BaseCallObservable receives the listener; for any other observable, including null,
     * the block is silently ignored.
     */
    fun progress(block: ((progress: Float, contentLength: Long) -> Unit)? = null): ELive<T> {
        (observable as? BaseCallObservable<*>)?.setProgressListener(block)
        return this
    }

    /**
     * Each call adds another forever observer that reacts only to successes.
     */
    fun observe(block: (t: T) -> Unit): ELive<T> {
        this.live.observeForever(object : EthObserver<T>() {
            override fun onSuccess(t: T) {
                block(t)
            }

            override fun onError(error: Error) {}
        })
        return this
    }

    fun error(block: (err: Error) -> Unit): ELive<T> {
        this.live.observeForever(object : EthObserver<T>() {
            override fun onError(error: Error) {
                block(error)
            }

            override fun onSuccess(t: T) {}
        })
        return this
    }

    fun observeState(block: (s: State) -> Unit): ELive<T> {
        this.liveState.observeForever(block)
        return this
    }

    /**
     * State becomes LOADING first; with a null observable nothing subscribes and the state stays
     * LOADING.
     */
    open fun load(owner: LifecycleOwner? = null) {
        liveState.setValue(State.LOADING)
        // bind to the owner's lifecycle when one is given, otherwise use the plain observable
        val obs = owner?.let { observable?.bindToLifecycle(it) } ?: observable
        // The subscription's Disposable is kept so dispose can cancel it; before load runs,
        // dispose does nothing.
        obs?.applyScheduler()?.doOnSubscribe { d: Disposable -> disposable = d }
                ?.subscribe(object : EthObserver<T>() {
                    override fun onSuccess(t: T) {
                        live.setValue(t)
                        liveState.setValue(State.SUCCESS)
                    }

                    override fun onError(error: Error) {
                        setError(error)
                        liveState.setValue(State.ERROR)
                    }
                })
    }
}
