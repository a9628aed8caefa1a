/*
 * Lets any Observable be wrapped fluently as an ELive before loading.
 */
package eth

import io.reactivex.Observable

fun <T> Observable<T>.toLive(): ELive<T> {
    return ELive(this)
}
