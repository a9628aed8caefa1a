/*
 * Builds intents for an activity class and starts them for a result from a fragment.
 */
package vector.cache

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import kotlin.reflect.KClass

object ActivityLauncher {

    fun startActivityForResult(fragment: Fragment, clz: KClass<*>, code: Int, vararg extras: Bundle) {
        // requireContext throws when the fragment is not attached.
        fragment.startActivityForResult(intent(fragment.requireContext(), clz, *extras), code)
    }

    /**
     * An intent for the activity with the extras of every bundle; from a context that is no
     * activity, it starts a new task.
     */
    fun intent(context: Context, clz: KClass<*>, vararg extras: Bundle): Intent {
        val intent = Intent(context, clz.java)
        // Bundles are merged in order, so a key in a later bundle overwrites the same key from an
        // earlier one.
        extras.forEach { intent.putExtras(it) }
        // Android needs this flag to start an activity from a context that is not an activity.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
    }
}
