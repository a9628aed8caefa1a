/*
 * Holds one weak reference to the last registered activity; each register replaces it.
 */
package vector.cache

import android.app.Activity
import android.support.v4.app.Fragment
import java.lang.ref.WeakReference

/**
 * Remembers the newest activity, so a start from outside one has an activity to start from.
 */
object ActivityUtils {
    /**
     * Weak, so a destroyed activity can still be collected; top turns null then.
     */
    private var current: WeakReference<Activity>? = null

    /**
     * The newest registered activity that is still alive.
     */
    val top: Activity?
        get() = current?.get()?.takeUnless { it.isFinishing }

    fun register(activity: Activity) {
        current = WeakReference(activity)
    }

    /**
     * Registers the fragment's activity.
     */
    fun prepare(fragment: Fragment) {
        // Nothing changes when the fragment is not attached, so the previously registered activity
        // stays.
        fragment.activity?.let { register(it) }
    }
}
