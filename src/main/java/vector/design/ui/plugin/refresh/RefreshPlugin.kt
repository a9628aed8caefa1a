/*
 * Combines the swipe-refresh and load-more contracts with setup against a scrollable view and a
 * way to forward scroll events.
 */
package vector.design.ui.plugin.refresh

import android.content.Context
import vector.design.ui.scroll.OnScrollMixListener
import vector.view.scrollableView.ScrollableView

interface RefreshPlugin<T : ScrollableView<T>> : SwipeRefreshPlugin, LoadMorePlugin {

    fun initRefreshPlugin(context: Context?, view: ScrollableView<T>, enableLoadMore: Boolean)

    fun setOnScrollListener(listener: OnScrollMixListener)

}
