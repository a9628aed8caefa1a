/*
 * Adds swipe-refresh delegation and automatic load-more to a RecyclerView-backed scrollable view.
 * initRefreshPlugin must run first: it stores the context the lazy footer needs and, once the view
 * is laid out, attaches a scroll listener and appends the footer to the adapter. An idle scroll
 * near the end calls startLoadMore, which flags loading and invokes the callback. stopLoadMore
 * then sets the footer according to the outcome.
 */
package vector.design.ui.plugin.refresh

import android.content.Context
import android.support.v4.view.ViewCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import vector.cache.ReflectUtil
import vector.listConfig
import vector.design.ui.scroll.OnScrollMixListener
import vector.ui.adapter.HeaderAndFooterWrapper
import vector.view.scrollableView.RecyclerScrollableView
import vector.view.scrollableView.ScrollableView
import vector.view.swipe.Footer.FooterViewState
import vector.view.swipe.SwipeState
import vector.view.swipe.footer.BaseFooter
import vector.view.swipe.footer.DefaultFooter

class ListRefreshPluginImpl : ListRefreshPlugin {

    lateinit var context: Context
    private var listener: LoadMore.Listener? = null
    private var scrollListener: OnScrollMixListener? = null
    /**
     * True from startLoadMore until stopLoadMore or resetLoadMoreState; while it is set, idle
     * scroll events start no further load.
     */
    var isLoadingMore = false
        private set
    private var enableLoadMore = false
    private lateinit var scrollableView: RecyclerScrollableView
    /**
     * Created on first access from the configured footer class by reflection, or as DefaultFooter
     * when no class is set or instantiation yields null; reading it before context is assigned
     * throws.
     */
    private val footer: BaseFooter by lazy {
        val footerClass = listConfig.footerClass
        if (footerClass != null) {
            ReflectUtil.newInstance(footerClass, context)?.let {
                return@lazy it
            }
        }
        DefaultFooter(context)
    }

    override fun initRefreshPlugin(context: Context?, view: ScrollableView<RecyclerScrollableView>, enableLoadMore: Boolean) {
        // Throws IllegalArgumentException on null, and is assigned before the footer is first
        // touched.
        this.context = requireNotNull(context)
        scrollableView = view.self
        this.enableLoadMore = enableLoadMore
        changeFooterState(FooterState.LOADING)
        val layoutView = scrollableView as View
        // Attaches now only if the view is laid out with no layout pending; otherwise the same
        // work runs on the next layout change.
        if (ViewCompat.isLaidOut(layoutView) && !layoutView.isLayoutRequested) {
            addOnRecyclerScrollListener(scrollableView.scrollable)
            if (enableLoadMore) {
                (scrollableView.adapter as HeaderAndFooterWrapper).run {
                    addFooter(footer)
                    notifyDataSetChanged()
                }
            }
        } else {
            // Wait for the first layout pass before attaching the scroll listener and footer
            layoutView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Removed first so the scroll listener and footer are added once, not on every
                    // later layout change.
                    view.removeOnLayoutChangeListener(this)
                    addOnRecyclerScrollListener(scrollableView.scrollable)
                    if (enableLoadMore) {
                        (scrollableView.adapter as HeaderAndFooterWrapper).run {
                            addFooter(footer)
                            notifyDataSetChanged()
                        }
                    }
                }
            })
        }
    }

    /**
     * Only ERROR makes the footer clickable, retrying with lastState ERROR; LOADING and GONE clear
     * the click listener.
     */
    private fun changeFooterState(state: FooterState) {
        when (state) {
            FooterState.LOADING -> {
                footer.show()
                footer.updateState(FooterViewState.LOADING)
                footer.setOnClickListener(null)
            }
            FooterState.ERROR -> {
                footer.show()
                footer.updateState(FooterViewState.ERROR)
                footer.setOnClickListener { startLoadMore(LoadMore.State.ERROR) }
            }
            FooterState.GONE -> {
                footer.hide()
                footer.updateState(FooterViewState.IDLE)
                footer.setOnClickListener(null)
            }

        }
    }

    /**
     * The flag is set before the callback so further idle scroll events do not start a second load
     * while this one is pending.
     */
    fun startLoadMore(lastState: LoadMore.State) {
        isLoadingMore = true
        changeFooterState(FooterState.LOADING)
        listener?.onLoadMore(lastState)
    }

    /**
     * CONTINUE keeps the footer in LOADING so a later idle scroll can trigger again; ERROR shows a
     * tap-to-retry footer; END hides it.
     */
    override fun stopLoadMore(state: LoadMore.State) {
        isLoadingMore = false
        when (state) {
            LoadMore.State.CONTINUE -> {
                changeFooterState(FooterState.LOADING)
            }
            LoadMore.State.ERROR -> {
                changeFooterState(FooterState.ERROR)
            }
            LoadMore.State.END -> {
                changeFooterState(FooterState.GONE)
            }
        }
    }

    private fun addOnRecyclerScrollListener(view: RecyclerView) {
        view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                // Forwarded to the outside listener for every state change, whether or not
                // load-more is enabled.
                scrollListener?.onScrollStateChanged(rv, newState)
                // Needs settled scrolling, a callback, a footer reporting LOADING and no load
                // already running.
                if (enableLoadMore
                    && newState == RecyclerView.SCROLL_STATE_IDLE
                    && listener != null
                    && footer.state == FooterViewState.LOADING
                    && !isLoadingMore
                ) {
                    val layoutManager = requireNotNull(rv.layoutManager)
                    val lastCompletelyVisibleItemPosition: Int
                    val childCount = layoutManager.childCount
                    val itemCount = layoutManager.itemCount
                    val isGrid = layoutManager is GridLayoutManager
                    lastCompletelyVisibleItemPosition = if (isGrid) {
                        (layoutManager as GridLayoutManager).findLastVisibleItemPosition()
                    } else if (layoutManager is LinearLayoutManager) {
                        layoutManager.findLastVisibleItemPosition()
                    } else if (layoutManager is StaggeredGridLayoutManager) {
                        layoutManager.findFirstVisibleItemPositions(
                            null
                        )[0]
                    } else {
                        // Other layout managers use 0, which reduces the test to childCount >=
                        // itemCount.
                        0
                    }
                    // Example: 10 children, last visible position 42 and 50 items give 52 >= 50,
                    // so loading starts.
                    if (childCount + lastCompletelyVisibleItemPosition >= itemCount) {
                        startLoadMore(LoadMore.State.CONTINUE)
                    }
                }
            }

            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                scrollListener?.onScrolled(rv, dx, dy)
            }
        })
    }


    /**
     * These delegate to the scrollable view and need initRefreshPlugin to have run first.
     */
    override fun startSwipeRefresh() {
        scrollableView.startRefresh()
    }

    override fun stopSwipeRefresh() {
        scrollableView.stopRefresh()

    }

    override fun setOnSwipeRefreshListener(block: (state: SwipeState) -> Unit) {
        scrollableView.setOnSwipeRefreshListener(block)
    }

    /**
     * Clears the loading flag and returns the footer to LOADING so idle scrolls can trigger
     * load-more again.
     */
    override fun resetLoadMoreState() {
        isLoadingMore = false
        changeFooterState(FooterState.LOADING)
    }

    /**
     * Replaces any previous callback; until one is set, the scroll check never starts a load.
     */
    override fun setOnLoadMoreListener(block: (state: LoadMore.State) -> Unit) {
        listener = object : LoadMore.Listener {
            override fun onLoadMore(lastState: LoadMore.State) {
                block.invoke(lastState)
            }
        }
    }

    override fun setOnScrollListener(listener: OnScrollMixListener) {
        scrollListener = listener
    }
}
