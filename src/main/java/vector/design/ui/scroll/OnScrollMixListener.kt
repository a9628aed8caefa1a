/*
 * Lets one listener serve AbsListView and RecyclerView scrolling; the overloads are told apart by
 * the type of their view parameter.
 */
package vector.design.ui.scroll

import android.support.v7.widget.RecyclerView
import android.widget.AbsListView

/**
 * The scroll callbacks of both list kinds; every one has an empty default.
 */
interface OnScrollMixListener {
    fun onScrollStateChanged(view: AbsListView, scrollState: Int) {}

    fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {}

    fun onScrollStateChanged(view: RecyclerView, newState: Int) {}

    fun onScrolled(view: RecyclerView?, dx: Int, dy: Int) {}
}
