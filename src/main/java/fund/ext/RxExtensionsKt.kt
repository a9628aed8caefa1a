/*
 * Chainable ELive helpers that tie request state to a loading view, an activity or fragment view
 * state, and a refresh plugin's swipe and load-more indicators; each returns an ELive so calls can
 * be stacked.
 */
package fund.ext

import android.content.Context
import eth.ELive
import vector.design.ui.activity.SimpleActivityEx
import vector.design.ui.loading.LoadingHelper
import vector.design.ui.decor.ViewState
import vector.design.ui.fragment.DecorFragment
import vector.design.ui.plugin.refresh.LoadMore
import vector.design.ui.plugin.refresh.RefreshPlugin
import vector.listConfig

fun <T> ELive<T>.withLoading(context: Context): ELive<T> {
    val loading = LoadingHelper(context)
    observeState {
        // Gives the loading helper a callback that disposes this ELive; it is set again on each
        // state change.
        loading.onDispose { dispose() }
        when (it) {
            ELive.State.LOADING -> loading.showLoading()
            else -> {
                loading.hideLoading()
            }
        }
    }
    return this
}

fun <T> ELive<T>.withViewState(act: SimpleActivityEx): ELive<T> {
    observeState {
        // Success and error both restore the normal view, so a failure does not leave the page
        // loading.
        act.viewState = when (it) {
            ELive.State.LOADING -> ViewState.LOADING
            ELive.State.SUCCESS, ELive.State.ERROR -> ViewState.NORMAL
        }
    }
    return this
}

fun <T> ELive<T>.withViewState(frag: DecorFragment): ELive<T> {
    observeState {
        frag.viewState = when (it) {
            ELive.State.LOADING -> ViewState.LOADING
            ELive.State.SUCCESS, ELive.State.ERROR -> ViewState.NORMAL
        }
    }
    return this
}

fun <T> ELive<List<T>>.withLoadMore(plugin: RefreshPlugin<*>): ELive<List<T>> = observe {
    // A page shorter than listConfig.pageSize means no more data: with a page size of 20, 12 items
    // end load-more, while 20 reset it.
    if (it.size < listConfig.pageSize) {
        plugin.stopLoadMore(LoadMore.State.END)
    } else {
        plugin.resetLoadMoreState()
    }
}.error {
    plugin.stopSwipeRefresh()
    plugin.stopLoadMore(LoadMore.State.END)

}.observeState {
    // Any state other than loading ends the swipe spinner.
    if (it != ELive.State.LOADING) {
        plugin.stopSwipeRefresh()
    }
}

fun <T> ELive<List<T>>.withSwipe(plugin: RefreshPlugin<*>): ELive<List<T>> = observe {
    if (it.size < listConfig.pageSize) {
        plugin.stopLoadMore(LoadMore.State.END)
    } else {
        plugin.stopLoadMore(LoadMore.State.CONTINUE)
    }
}.error {
    // Here an error marks load-more as failed rather than ended.
    plugin.stopLoadMore(LoadMore.State.ERROR)
}
