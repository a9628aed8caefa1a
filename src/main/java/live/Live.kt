/*
 * Keeps the last event as a function and replays it to each new observer, so a late subscriber
 * catches up in one call. setValue and setError both go through post, which first replaces that
 * event and then runs it on every observer. Observers are never removed.
 */
package live

import eth.ApiException
import io.reactivex.Observer

/**
 * Holds the latest value, or error, and hands each new one to its observers on the caller's
 * thread. An observer added later gets the latest one at once.
 */
class Live<T> {

    private val observers = ArrayList<Observer<in T>>()
    /**
     * Starts as a no-op, so an observer added before any value or error gets nothing until the
     * next post.
     */
    private var latest: (Observer<in T>) -> Unit = {}

    fun setValue(t: T) = post { it.onNext(t) }

    fun setError(e: ApiException) = post { it.onError(e) }

    /**
     * Same as setValue.
     */
    operator fun invoke(t: T) = setValue(t)

    fun observeForever(observer: Observer<in T>) {
        observers.add(observer)
        latest(observer)
    }

    /**
     * Observes values only; errors are not handed to the block.
     */
    fun observeForever(block: (T) -> Unit) = observeForever(object : Observer<T> {
        override fun onSubscribe(d: io.reactivex.disposables.Disposable) {}
        override fun onNext(t: T) = block(t)
        override fun onError(e: Throwable) {}
        override fun onComplete() {}
    })

    private fun post(event: (Observer<in T>) -> Unit) {
        latest = event
        // Iterating a copy lets an observer add another during dispatch. The new one already gets
        // this event from latest in observeForever, and does not get it a second time from this
        // loop.
        ArrayList(observers).forEach(event)
    }
}
