package vector.binding

import android.support.annotation.IdRes
import android.view.View
import vector.design.ui.UIHost

/**
 * The host's view with that id, looked up on first read.
 */
fun <V : View> UIHost<*>.bindView(@IdRes id: Int): Lazy<V> = lazy { hostView.findViewById<V>(id) }
