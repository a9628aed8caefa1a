/*
 * RxJava extensions that choose schedulers. mainThread uses observeOn, so only emissions further
 * downstream move to the Android main thread. ioThread and newThread use subscribeOn instead,
 * which moves the subscription and upstream work.
 */
package vector.bitmap

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

inline fun <T> Observable<T>.mainThread(): Observable<T> {
    return observeOn(AndroidSchedulers.mainThread())
}

inline fun <T> Observable<T>.ioThread(): Observable<T> {
    return subscribeOn(Schedulers.io())
}

inline fun <T> Observable<T>.newThread(): Observable<T> {
    return subscribeOn(Schedulers.newThread())
}

inline fun <T> Flowable<T>.mainThread(): Flowable<T> {
    return observeOn(AndroidSchedulers.mainThread())
}
