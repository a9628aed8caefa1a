/*
 * Window extensions that make the status and navigation bars translucent on KitKat and later, and
 * expose the layout width as a property.
 */
package vector.bitmap

import android.annotation.TargetApi
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.KITKAT
import android.view.Window
import android.view.WindowManager

@TargetApi(Build.VERSION_CODES.KITKAT)
fun Window.flatStatusBar() {
    if (SDK_INT >= KITKAT) {
        // Passing the flag as both value and mask turns on only that flag.
        setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    }
}

fun Window.flatNavigationBar() {
    if (SDK_INT >= KITKAT) {
        setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
    }
}

var Window.width: Int
    get() = attributes.width
    set(width) {
        // Reassigning attributes hands the changed layout parameters back to the window.
        attributes = attributes.apply { this.width = width }
    }
