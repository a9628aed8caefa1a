/*
 * Reads a system dimension by its name.
 */
package vector.cache

import vector.appContext

object UiUtil {
    /**
     * The status bar's height in pixels, 0 when the system names none.
     */
    fun getStatusBarHeight(): Int {
        val res = appContext.resources
        // getIdentifier returns 0 when the resource is not found, hence the check below.
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }
}
