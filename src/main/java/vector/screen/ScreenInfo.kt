/*
 * Reads the application resources' display metrics afresh on every call instead of caching them.
 */
package vector.screen

import vector.appContext

/**
 * The display in pixels, as the app's resources see it.
 */
object ScreenInfo {
    fun density(): Float = appContext.resources.displayMetrics.density

    fun width(): Int = appContext.resources.displayMetrics.widthPixels

    fun height(): Int = appContext.resources.displayMetrics.heightPixels
}
