package vector.design.ui.activity

import b.a.a.b.a_2
import b.a.ab
import java.util.concurrent.TimeUnit

abstract class SplashActivityEx : SimpleActivityEx() {
    open override fun setViews() {
        // Waits for the first pre-draw, so the timer starts only once the window is about to draw.
        doOnPreDraw { pass() }
    }

    private fun pass() {
        ab.c(Runnable {
            this@SplashActivityEx.goPast()
            finish()
        })
            .e(pastDelay, TimeUnit.MILLISECONDS)
            .a(a_2.a())
            .j { obj: Runnable -> obj.run() }
    }

    /**
     * In milliseconds; subclasses may override the 800 ms default.
     */
    open val pastDelay: Long
        get() {
            return 800L
        }

    abstract fun goPast()
}
