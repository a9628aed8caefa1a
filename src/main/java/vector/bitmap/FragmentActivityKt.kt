/*
 * Extension helpers that start an activity named by its Kotlin class, passing along extra bundles,
 * either from a Fragment or from a Context. The intent is built by ActivityLauncher.
 */
package vector.bitmap

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import vector.cache.ActivityLauncher
import kotlin.reflect.KClass

fun Fragment.startActivity(clz: KClass<*>, vararg extras: Bundle) {
    // A detached fragment has a null context, so the call is skipped silently.
    context?.startActivity(clz, *extras)
}

fun Fragment.startActivityForResult(clz: KClass<*>, code: Int, vararg extras: Bundle) {
    ActivityLauncher.startActivityForResult(this, clz, code, *extras)
}

/**
 * Starts the activity with the extras of every bundle.
 */
fun Context.startActivity(clz: KClass<*>, vararg extras: Bundle) {
    startActivity(ActivityLauncher.intent(this, clz, *extras))
}
