/*
 * Robolectric tests of Bus subscriptions bound to a lifecycle owner. The Owner starts resumed, and
 * send posts ids and then idles the main looper so that queued deliveries run before the asserts.
 */
package app.resourceids

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LifecycleRegistry
import android.os.Looper
import fund.bus.Bus
import fund.bus.EventId
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RxBusTest {

    private class Owner : LifecycleOwner {
        val registry = LifecycleRegistry(this).apply { handleLifecycleEvent(Lifecycle.Event.ON_RESUME) }
        override fun getLifecycle() = registry
    }

    private fun send(vararg ids: Int) {
        ids.forEach { Bus.get().send(it) }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun deliversAcceptedIdsUntilTheGivenEvent() {
        val owner = Owner()
        val got = ArrayList<Int>()
        // accept keeps LOGIN only, and bindUntil ON_STOP keeps delivering through ON_PAUSE.
        Bus.get().with(owner).accept(EventId.LOGIN).bindUntil(Lifecycle.Event.ON_STOP).subscribe { got.add(it.id) }
        send(EventId.LOGIN, EventId.LOGOUT)
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        send(EventId.LOGIN)
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        send(EventId.LOGIN)
        // Two LOGINs arrive, one from the first send and one after the pause; LOGOUT is filtered
        // out and the LOGIN after stop is dropped.
        assertEquals(listOf(EventId.LOGIN, EventId.LOGIN), got)
    }

    @Test
    fun releaseEndsEverySubscription() {
        val got = ArrayList<Any?>()
        Bus.get().with(Owner()).subscribe { got.add(it.any) }
        Bus.get().send(EventId.REFRESH_HOME, "first")
        // After close, the event sent before it has arrived and the one sent after does not.
        Bus.close()
        send(EventId.REFRESH_HOME)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf<Any?>("first"), got)
    }
}
