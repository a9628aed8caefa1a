/*
 * Buffers lines under a lock and prints them as one log entry tagged HostLogger on flush, then
 * empties the buffer; an empty buffer prints nothing.
 */
package vector.fitter.log

import app.config.Logger

/**
 * Collects the page starts and ends ActivityTracker records and writes them out on flush.
 */
object HostLogger {
    private val lines = ArrayList<String>()

    @Synchronized
    fun add(line: String) {
        lines.add(line)
    }

    @Synchronized
    fun flush() {
        if (lines.isEmpty()) return
        val builder = Logger.builder().tag("HostLogger")
        lines.forEach { builder.append(it) }
        builder.print()
        lines.clear()
    }
}
