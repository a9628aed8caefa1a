/*
 * Sends messages to android.util.Log, either one at a time or gathered by a Builder and written as
 * a single debug entry. The Builder keeps its tag and lines until print, so nothing reaches the
 * log before that call.
 */
package app.config

import android.util.Log

/**
 * Writes to android.util.Log, under AppConfig.logTag unless a tag is given.
 */
object Logger {

    /**
     * Logs a debug message; a null message logs "null".
     */
    fun d(tag: String, msg: String?) {
        Log.d(tag, msg.toString())
    }

    /**
     * Logs an error with its stack trace.
     */
    fun e(tag: String, t: Throwable) {
        Log.e(tag, t.message, t)
    }

    /**
     * Logs an error under AppConfig.logTag.
     */
    fun e(t: Throwable) = e(AppConfig.logTag, t)

    /**
     * Starts a message of several lines, written at once by print.
     */
    fun builder() = Builder()

    /**
     * The tag starts as AppConfig.logTag, read when the Builder is made. Each append ends its line
     * with '\n', so appending "a" and then "b" prints "a\nb\n", with a trailing newline.
     */
    class Builder {
        private var tag = AppConfig.logTag
        private val lines = StringBuilder()

        fun tag(tag: String) = apply { this.tag = tag }

        fun append(line: String) = apply { lines.append(line).append('\n') }

        fun print() = d(tag, lines.toString())
    }
}
