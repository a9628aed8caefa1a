/*
 * Logs a start line when a page resumes and an end line when it pauses, naming the page; the
 * context is not read.
 */
package vector.analytics

import android.content.Context
import vector.fitter.log.HostLogger

/**
 * Stand-in for a page analytics service: records each page's start and end in HostLogger.
 */
object ActivityTracker {
    fun resume(context: Context?, name: String) {
        HostLogger.add("start $name")
    }

    fun pause(context: Context?, name: String) {
        HostLogger.add("end $name")
    }
}
