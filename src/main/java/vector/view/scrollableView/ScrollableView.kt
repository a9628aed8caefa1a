/*
 * A FrameLayout base that holds a SwipeRefreshLayout, to which subclasses add their scrolling
 * child. A pull and startRefresh both reach the same swipe listener with REFRESHING, while
 * stopRefresh only hides the circle.
 */
package vector.view.scrollableView

import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.util.AttributeSet
import android.widget.FrameLayout
import vector.view.swipe.SwipeState

/**
 * A scrolling view a refresh plugin works on; self is the view itself.
 */
interface ScrollableView<T : ScrollableView<T>> {
    /**
     * The self-type bound lets callers get the concrete view back without a cast.
     */
    val self: T
}

/**
 * A scrolling view inside a SwipeRefreshLayout.
 */
abstract class SwipeScrollableView<T : ScrollableView<T>>(context: Context, attrs: AttributeSet?)
    : FrameLayout(context, attrs), ScrollableView<T> {

    val refreshLayout = SwipeRefreshLayout(context)
    /**
     * Kept so that startRefresh can notify. It is null until setOnSwipeRefreshListener is called,
     * so a refresh started earlier tells nobody.
     */
    private var swipeListener: ((SwipeState) -> Unit)? = null

    init {
        addView(refreshLayout, LayoutParams(-1, -1))
    }

    /**
     * Shows the refresh circle and tells the swipe listener, as a pull does.
     */
    fun startRefresh() {
        refreshLayout.isRefreshing = true
        swipeListener?.invoke(SwipeState.REFRESHING)
    }

    fun stopRefresh() {
        refreshLayout.isRefreshing = false
    }

    fun setOnSwipeRefreshListener(block: (state: SwipeState) -> Unit) {
        swipeListener = block
        refreshLayout.setOnRefreshListener { block(SwipeState.REFRESHING) }
    }
}
