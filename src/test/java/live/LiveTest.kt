/*
 * Checks Live in both directions: values set by setValue or by invoking the Live reach a plain
 * observer, and errors reach an rx Observer's onError. It also checks that an observer added later
 * is called at once with the latest value.
 */
package live

import eth.ApiException
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.junit.Assert.assertEquals
import org.junit.Test

class LiveTest {

    @Test
    fun valuesAndErrorsReachObserversAndTheLatestReachesLateOnes() {
        val live = Live<String>()
        val seen = ArrayList<Any>()
        live.observeForever { seen.add(it) }
        live.observeForever(object : Observer<String> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(t: String) {}
            override fun onError(e: Throwable) { seen.add((e as ApiException).code) }
            override fun onComplete() {}
        })
        live.setValue("a")
        // Invoking the Live as a function sets a value, just as setValue does.
        live("b")
        live.setError(ApiException("-9001"))
        // The lambda gets only values and the Observer only the error, so one shared list shows
        // the order of delivery.
        assertEquals(listOf("a", "b", "-9001"), seen)

        live("c")
        var late: String? = null
        // Registered after c was set, this observer must still receive c immediately.
        live.observeForever { late = it }
        assertEquals("c", late)
    }
}
