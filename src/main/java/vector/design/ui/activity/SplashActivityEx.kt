/*
 * Splash base: when the decor view is about to draw, it waits pastDelay milliseconds, then calls
 * goPast and finishes the activity on the main thread.
 */
package vector.design.ui.activity

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

abstract class SplashActivityEx : SimpleActivityEx() {
    open override fun setViews() {
        doOnPreDraw { pass() }
    }

    private fun pass() {
        Observable.just(Runnable {
            this@SplashActivityEx.goPast()
            finish()
        })
            .delay(pastDelay, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { obj: Runnable -> obj.run() }
    }

    /**
     * Defaults to 800 ms. Subclasses override it to change the splash duration.
     */
    open val pastDelay: Long
        get() {
            return 800L
        }

    abstract fun goPast()
}
