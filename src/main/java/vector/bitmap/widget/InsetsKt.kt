package vector.bitmap.widget

import android.support.v4.view.ViewCompat
import android.view.View

/**
 * Asks for the window insets to be dispatched to this view again.
 */
fun View.applyInsets() = ViewCompat.requestApplyInsets(this)
