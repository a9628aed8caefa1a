/*
 * Starts activities from the top tracked activity when there is one, otherwise from the
 * application context.
 */
package vector.navigation

import android.content.Context
import android.content.Intent
import vector.appContext
import vector.cache.ActivityUtils

/**
 * Starts activities from the newest activity, or from the app in a new task.
 */
object Navigator {
    @JvmStatic
    fun start(clz: Class<*>) {
        start(Intent(context(), clz))
    }

    @JvmStatic
    fun start(intent: Intent) {
        val context = context()
        // Starting from a non-activity context requires FLAG_ACTIVITY_NEW_TASK, otherwise
        // startActivity throws.
        if (context === appContext) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    private fun context(): Context = ActivityUtils.top ?: appContext
}
