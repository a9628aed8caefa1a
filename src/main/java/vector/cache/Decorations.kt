/*
 * Builds RecyclerView item decorations from dp values.
 */
package vector.cache

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

object Decorations {
    /**
     * Space, in dp, around every item.
     */
    fun spacing(dp: Int) = Spacing(dp)

    class Spacing(private val dp: Int) {
        fun build(context: Context): RecyclerView.ItemDecoration {
            // Converted once, when built: 8 dp at density 2.75 gives 22 px, truncated toward zero.
            val px = (dp * context.resources.displayMetrics.density).toInt()
            return object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    // Every side gets the same offset, so two neighbouring items sit 2 * px apart.
                    outRect.set(px, px, px, px)
                }
            }
        }
    }
}
