/*
 * Extension functions that adjust an Activity's window: transition animations, plus size and
 * gravity through one helper that the screen-width and full-screen variants reuse.
 */
package vector.bitmap

import android.app.Activity
import android.graphics.Point
import android.support.annotation.AnimRes
import android.view.Gravity
import android.view.WindowManager.LayoutParams
import vector.screen.ScreenInfo

fun Activity.startAnim(@AnimRes enter: Int, @AnimRes exit: Int) {
    overridePendingTransition(enter, exit)
}

fun Activity.setWindowAttr(gravity: Int = Gravity.CENTER, width: Int = LayoutParams.MATCH_PARENT, height: Int = LayoutParams.MATCH_PARENT) {
    with(window) {
        val attr: LayoutParams = attributes
        attr.width = width
        attr.height = height
        attr.gravity = gravity
        // Writing the params back is what applies the new width, height and gravity.
        attributes = attr
    }
}

@Suppress("DEPRECATION")
fun Activity.matchScreenWidth(gravity: Int) {
    windowManager.defaultDisplay.let { display ->
        val point = Point()
        display.getSize(point)
        // Height stays MATCH_PARENT; only width is pinned to the display's pixel width.
        setWindowAttr(gravity, point.x)
    }

}

fun Activity.fullScreen() {
    @Suppress("DEPRECATION")
    setWindowAttr(Gravity.CENTER, ScreenInfo.width(), ScreenInfo.height())
}
