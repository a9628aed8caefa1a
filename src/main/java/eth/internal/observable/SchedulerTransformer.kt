/*
 * Transformer that moves subscription and disposal onto the IO scheduler and delivers results on
 * the Android main thread; instances come only from the companion apply().
 */
package eth.internal.observable

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.JvmStatic

/**
 * RxJava线程切换
 */
internal class SchedulerTransformer<T> private constructor() : ObservableTransformer<T, T> {

    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        return upstream.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    companion object {
        @JvmStatic
        fun <T> apply(): SchedulerTransformer<T> {
            // Each call builds a new instance typed to the caller's element type.
            return SchedulerTransformer()
        }
    }
}
