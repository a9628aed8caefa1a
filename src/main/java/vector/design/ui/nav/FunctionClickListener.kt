/*
 * Runs a View-receiver lambda as a click listener, with the clicked view as receiver.
 */
package vector.design.ui.nav

import android.view.View

internal class FunctionClickListener(
        private val function: View.() -> Unit

) : View.OnClickListener {
    override fun onClick(v: View) = function(v)
}
