/*
 * Factories for layout params: RelativeLayout by default, any class by reflection, or the base
 * ViewGroup type.
 */
package vector.ui.layout

import android.view.ViewGroup
import android.widget.RelativeLayout

/**
 * Sizes are pixels, or -1 (match parent) and -2 (wrap content).
 */
object LayoutParamsHelper {
    fun create(width: Int, height: Int) = RelativeLayout.LayoutParams(width, height)

    /**
     * Params of the given class, made through its (width, height) constructor.
     */
    inline fun <reified T : ViewGroup.LayoutParams> create(width: Int, height: Int): T {
        // T needs a public (Int, Int) constructor; otherwise getConstructor throws
        // NoSuchMethodException.
        return T::class.java.getConstructor(Int::class.java, Int::class.java).newInstance(width, height)
    }

    fun createLayoutParams(width: Int, height: Int) = ViewGroup.LayoutParams(width, height)
}
