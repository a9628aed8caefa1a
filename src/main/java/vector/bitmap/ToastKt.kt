/*
 * Extension functions that turn a string, several strings or string resource ids into one message
 * and pass it, with a duration, from a view, context or fragment to Toaster.show.
 */
package vector.bitmap

import android.content.Context
import android.support.annotation.StringRes
import android.support.v4.app.Fragment
import android.view.View
import android.widget.Toast

fun View.toast(text: String?, duration: Int = Toast.LENGTH_SHORT) = Toaster.show(context, text, duration)

fun Context.toast(vararg texts: String?, duration: Int = Toast.LENGTH_SHORT) {
    // With no texts nothing is shown; otherwise texts join with no separator, and a null adds
    // "null", so ("a", null) gives "anull".
    if (texts.isEmpty()) return
    var s = ""
    texts.forEach {
        s += it
    }
    Toaster.show(this, s, duration)
}

fun Context.toast(@StringRes vararg ids: Int, duration: Int = Toast.LENGTH_SHORT) {
    // Ids resolve in order and concatenate, so two ids give both strings back to back.
    if (ids.isEmpty()) return
    var s = ""
    ids.forEach {
        s += getString(it)
    }
    Toaster.show(this, s, duration)
}

fun Fragment.toast(text: String?, duration: Int = Toast.LENGTH_SHORT) {
  val context = this.context
  // A fragment with no context skips the toast silently.
  if (context!=null) {
    Toaster.show(context, text, duration)
  }
}

fun Fragment.toast(@StringRes id: Int, duration: Int = Toast.LENGTH_SHORT) {
  val context = this.context
  if (context!=null) {
    Toaster.show(context, id, duration)
  }
}
