/*
 * Extension that runs an Observable through SchedulerTransformer's thread switching.
 */
package eth.internal.observable

import io.reactivex.Observable


internal fun <T> Observable<T>.applyScheduler(): Observable<T> {
    return this.compose(SchedulerTransformer.apply())
}
