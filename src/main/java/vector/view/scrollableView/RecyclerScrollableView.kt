/*
 * A RecyclerView filling the pull-to-refresh layout. adapter reads and writes straight through to
 * it, and self returns this for plugins typed on ScrollableView.
 */
package vector.view.scrollableView

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet

/**
 * A RecyclerView under pull to refresh.
 */
class RecyclerScrollableView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : SwipeScrollableView<RecyclerScrollableView>(context, attrs) {

    val scrollable = RecyclerView(context)

    override val self: RecyclerScrollableView
        get() = this

    var adapter: RecyclerView.Adapter<*>?
        get() = scrollable.adapter
        set(value) {
            scrollable.adapter = value
        }

    init {
        refreshLayout.addView(scrollable, LayoutParams(-1, -1))
    }
}
