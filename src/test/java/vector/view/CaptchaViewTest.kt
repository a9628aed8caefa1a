/*
 * Checks that a started CaptchaView stays disabled, counts down a step per second, then shows
 * resend text and re-enables; a TestScheduler replaces RxJava's computation scheduler so time
 * moves only by hand.
 */
package vector.view

import android.os.Looper
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import vector.appContext

@RunWith(RobolectricTestRunner::class)
class CaptchaViewTest {

    @After
    fun tearDown() = RxJavaPlugins.reset()

    @Test
    fun countsDownASecondAStepThenOffersResend() {
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val view = CaptchaView(appContext)
        view.setMaxCount(2)
        view.setResendText("again")
        view.start()
        assertFalse(view.isEnabled)
        val texts = ArrayList<String>()
        repeat(3) {
            clock.advanceTimeBy(1, TimeUnit.SECONDS)
            // Applies main-thread work posted by the tick before reading text.
            shadowOf(Looper.getMainLooper()).idle()
            texts.add(view.text.toString())
        }
        assertEquals(listOf("2秒", "1秒", "again"), texts)
        assertTrue(view.isEnabled)
    }
}
