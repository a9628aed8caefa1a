/*
 * Checks that Logger.e logs the throwable under the app tag, and that a builder joins appended
 * parts, each with a trailing newline, under its own tag.
 */
package app.config

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class LoggerTest {

    @Test
    fun writesThroughLogUnderTheGivenOrTheAppTag() {
        val error = IllegalStateException("broken")
        Logger.e(error)
        Logger.builder().tag("net").append("a").append("b").print()
        // Only these two tags are kept, so the indexes follow call order.
        val logs = ShadowLog.getLogs().filter { it.tag == AppConfig.logTag || it.tag == "net" }
        assertEquals(error, logs[0].throwable)
        assertEquals("net" to "a\nb\n", logs[1].tag to logs[1].msg)
    }
}
