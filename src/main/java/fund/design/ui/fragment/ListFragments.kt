/*
 * Paged lists of forms and messages. A pull-to-refresh reloads from the start, and reaching the
 * end loads the next page. The refresh and load-more states are tied together through withLoadMore
 * and withSwipe. A refresh starts when the screen opens, and for messages again after each login.
 */
package fund.design.ui.fragment

import fund.bus.Bus
import fund.bus.EventId
import fund.design.viewModel.HomeViewModel
import fund.design.viewModel.MsgViewModel
import fund.ext.withLoadMore
import fund.ext.withSwipe
import vector.design.ui.fragment.ListFragment
import vector.design.ui.plugin.refresh.LoadMore

/**
 * The forms, a page at a time: a pull reloads page 0, the list's end loads the next page.
 */
class HomeFragment : ListFragment<HomeViewModel>() {
    override val enableLoadMore = true
    override val enableRefresh = true

    override fun setViews() {
        // withLoadMore links the refresh to the load-more footer, so the footer's state follows
        // the reload.
        setOnSwipeRefreshListener { viewModel.refresh().withLoadMore(this).load(this) }
        startSwipeRefresh()
    }

    override fun onLoadMore(lastState: LoadMore.State) {
        // The flag is true when the last load-more failed, so that page is requested again.
        viewModel.loadPage(lastState == LoadMore.State.ERROR).withSwipe(this).load(this)
    }
}

/**
 * The messages, paged as the forms are; they load again after a login.
 */
class MsgFragment : ListFragment<MsgViewModel>() {
    override val enableLoadMore = true
    override val enableRefresh = true

    override fun setViews() {
        setOnSwipeRefreshListener { viewModel.refresh().withLoadMore(this).load(this) }
        // A login refreshes the messages, so the list shows the new user's data.
        Bus.get().with(this).accept(EventId.LOGIN).subscribe { startSwipeRefresh() }
        startSwipeRefresh()
    }

    override fun onLoadMore(lastState: LoadMore.State) {
        viewModel.loadPage(lastState == LoadMore.State.ERROR).withSwipe(this).load(this)
    }
}
