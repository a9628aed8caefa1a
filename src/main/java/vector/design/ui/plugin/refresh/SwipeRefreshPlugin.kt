/*
 * Contracts for a pull-to-refresh plugin and a load-more plugin, plus the three footer states. A
 * refresh is reported through a SwipeState callback, and each load ends with a LoadMore.State that
 * says whether another may follow.
 */
package vector.design.ui.plugin.refresh

import vector.view.swipe.SwipeState

interface SwipeRefreshPlugin {
    /**
     * Shows the refresh circle and tells the swipe listener, as a pull does.
     */
    fun startSwipeRefresh()

    fun stopSwipeRefresh()

    fun setOnSwipeRefreshListener(block: (state: SwipeState) -> Unit)
}

interface LoadMorePlugin {
    /**
     * Ends the load in progress: CONTINUE waits for the next one, ERROR for a tap on the footer,
     * END loads no more.
     */
    fun stopLoadMore(state: LoadMore.State)

    fun resetLoadMoreState()

    fun setOnLoadMoreListener(block: (state: LoadMore.State) -> Unit)
}

/**
 * The footer: loading, failed (tap to retry) or hidden.
 */
enum class FooterState {
    LOADING, ERROR, GONE
}
