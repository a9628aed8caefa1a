/*
 * Observable base for a single OkHttp call that also reports progress to an optional listener on
 * the main thread. Each subscription is meant to get its own AtomicBoolean from state, which
 * CallDisposable shares so that disposing cancels the call.
 */
package eth.internal.observable

import eth.internal.ProgressListener
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicBoolean
import okhttp3.Call

/**
 * An Observable over one call that also hands the call's progress to a listener, on the main
 * thread.
 */
abstract class BaseCallObservable<T> : Observable<T>(), ProgressListener {

    /**
     * When this is null, progress updates are dropped.
     */
    private var progressListener: ((progress: Float, contentLength: Long) -> Unit)? = null

    fun setProgressListener(listener: ((progress: Float, contentLength: Long) -> Unit)?) {
        progressListener = listener
    }

    override fun onProgress(progress: Float, contentLength: Long) {
        progressListener?.let {
            // The listener runs later on the main thread and gets the values captured at the time
            // of the update.
            AndroidSchedulers.mainThread().scheduleDirect { it(progress, contentLength) }
        }
    }

    /**
     * A new disposed flag, one for each subscription.
     */
    protected fun state() = AtomicBoolean()
}

/**
 * Disposing cancels the call.
 */
internal class CallDisposable(private val call: Call, private val state: AtomicBoolean) : Disposable {
    override fun dispose() {
        // compareAndSet ensures the call is cancelled only once, even if dispose is called
        // repeatedly or from several threads.
        if (state.compareAndSet(false, true)) {
            call.cancel()
        }
    }

    override fun isDisposed() = state.get()
}
