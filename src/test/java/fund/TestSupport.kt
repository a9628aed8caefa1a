/*
 * Gives the fund tests a running server and a way to wait for it. The server is a Python process
 * started once per JVM, and its printed output is captured so that captcha codes can be read back.
 * Every asynchronous step is awaited by polling a condition while pumping Robolectric's main
 * looper. The ELive and login helpers are built on that polling, so none of them returns before
 * its result arrives or the 10 second limit passes.
 */
package fund

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import eth.ELive
import fund.design.repo.UserRepo
import fund.design.ui.activity.CaptchaType
import fund.model.User
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread
import org.robolectric.Shadows.shadowOf

/**
 * The API stand-in of stubs/, started once, with the app pointed at it.
 */
object StubServer {
    /**
     * Every line the server prints after its first line, kept for smsCode; it is a copy-on-write
     * list because the reader thread appends while test code searches it.
     */
    private val output = CopyOnWriteArrayList<String>()

    /**
     * Started on first read and kept for the rest of the JVM; the shutdown hook kills the process
     * when the JVM exits.
     */
    val url: String by lazy {
        // Port 0 lets the server pick a free port, and merging stderr lets one reader see all of
        // its output.
        val process = ProcessBuilder("python3", "stubs/server.py", "--port", "0").redirectErrorStream(true).start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val reader = process.inputStream.bufferedReader()
        // readLine blocks until the first line appears, and everything after the announcement text
        // is the base URL that tests append paths such as h5/about to.
        val url = reader.readLine().substringAfter("listening on ").trim()
        // A daemon thread, so that reading the server's output never keeps the JVM alive.
        thread(isDaemon = true) { reader.forEachLine { output.add(it) } }
        // Set before url is returned, so anything built after the first read sees the server's
        // address.
        System.setProperty("fund.api.host", url)
        url
    }

    /**
     * The last captcha the SMS stand-in printed for the phone.
     */
    fun smsCode(phone: String): String {
        // Waits for a line for this phone, then takes the last such line so a repeated request
        // yields the newest code; for example, SMS to 13800000003: 123456 gives 123456.
        waitFor { output.any { it.startsWith("SMS to $phone:") } }
        return output.last { it.startsWith("SMS to $phone:") }.substringAfterLast(' ')
    }
}

/**
 * Runs the main looper until the condition holds, for up to 10 seconds.
 */
fun waitFor(condition: () -> Boolean) {
    // The condition is checked before each sleep, so one that already holds returns at once; on
    // timeout the function returns silently and the caller's assert reports the failure.
    val end = System.currentTimeMillis() + 10000
    while (!condition() && System.currentTimeMillis() < end) {
        Thread.sleep(10)
        // Idling runs the UI work that other threads have posted to the main looper, such as
        // delivered results.
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/**
 * Blocks until the load delivers a value or an error; an error or a timeout gives null, so callers
 * that use !! fail at that point.
 */
fun <T> ELive<T>.await(): T? {
    var value: T? = null
    var done = false
    // done is set in both callbacks, so an error also ends the wait.
    observe { value = it; done = true }.error { done = true }.load()
    waitFor { done }
    return value
}

/**
 * Logs the phone in through the server, as LoginActivity does.
 */
fun login(phone: String): User {
    // Requests the captcha first, so the server prints a code for this phone.
    UserRepo().captcha(phone, CaptchaType.LOGIN).await()
    // Stores the user in Session; this helper itself sends nothing on the Bus.
    return UserRepo().login(phone, StubServer.smsCode(phone)).await()!!.also { Session.login(it) }
}

/**
 * Every text under the view that is not hidden.
 */
fun View.texts(): List<String> = when {
    // A hidden or gone view hides its whole subtree.
    visibility != View.VISIBLE -> emptyList()
    this is TextView -> listOf(text.toString())
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}
