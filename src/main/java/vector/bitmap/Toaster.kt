/*
 * Shows a toast at once from text or a string resource, with a Toast duration such as LENGTH_SHORT
 * or LENGTH_LONG.
 */
package vector.bitmap

import android.content.Context
import android.support.annotation.StringRes
import android.widget.Toast

object Toaster {
    fun show(context: Context, text: String?, duration: Int) {
        Toast.makeText(context, text, duration).show()
    }

    fun show(context: Context, @StringRes id: Int, duration: Int) {
        Toast.makeText(context, id, duration).show()
    }
}
