/*
 * Adds load-more paging to a GroupListScrollableView and passes swipe-refresh calls straight
 * through to that view. initRefreshPlugin must run first, since it sets the lateinit context and
 * list, then attaches the footer and installs the scroll listener. When scrolling stops at the end
 * of the list, startLoadMore marks loading and calls the load-more listener. The caller reports
 * the outcome through stopLoadMore, which switches the footer between loading, error and gone.
 */
package vector.design.ui.plugin.refresh

import android.content.Context
import android.view.View
import android.widget.AbsListView
import vector.Constants
import vector.cache.DeviceInfo
import vector.cache.ReflectUtil
import vector.listConfig
import vector.design.ui.scroll.OnScrollMixListener
import vector.view.scrollableView.GroupListScrollableView
import vector.view.scrollableView.ScrollableView
import vector.view.swipe.Footer.FooterViewState
import vector.view.swipe.SwipeState
import vector.view.swipe.footer.BaseFooter
import vector.view.swipe.footer.DefaultFooter

class GroupListRefreshPluginImpl(): GroupListRefreshPlugin {

  private lateinit var scrollableView: GroupListScrollableView

  // 优先使用全局配置的footer,没有配置时使用默认footer
  private val footer: BaseFooter by lazy {
    // Built on first use, which reads context, so context must already be assigned;
    // initRefreshPlugin sets it before touching the footer.
    listConfig.footerClass?.let { ReflectUtil.newInstance(it, context) } ?: DefaultFooter(context)
  }

  private lateinit var context: Context

  private var listener: LoadMore.Listener? = null

  /**
   * True from startLoadMore until stopLoadMore or resetLoadMoreState, so idle scroll events do not
   * start a second request meanwhile.
   */
  private var loadingMore = false
  private var scrollListener: OnScrollMixListener? = null

  /**
   * 是否允许加载更多 默认允许
   */
  private var enableLoadMore: Boolean = true

  override fun initRefreshPlugin(context: Context?, view: ScrollableView<GroupListScrollableView>, enableLoadMore: Boolean) {
    this.context = requireNotNull(context)
    scrollableView = view.self
    this.enableLoadMore = enableLoadMore
    if (enableLoadMore) {
      changeFooterState(FooterState.LOADING)
    } else {
      // GONE leaves the footer IDLE, so the scroll check, which needs LOADING, never fires.
      changeFooterState(FooterState.GONE)
    }
    scrollableView.scrollable.addFooterView(footer)
    // 3.监听滚动到了底部
    setOnListScrollListener(scrollableView.scrollable)
  }

  private fun changeFooterState(state: FooterState) {
    when (state) {
      FooterState.LOADING -> {
        footer.show()
        footer.updateState(FooterViewState.LOADING)
        //点击事件处理
        footer.setOnClickListener(null)
      }

      FooterState.ERROR -> {
        footer.show()
        footer.updateState(FooterViewState.ERROR)
        //当前处于错误状态时,点击底部加载更多
        footer.setOnClickListener(object : View.OnClickListener {
          override fun onClick(v: View?) {
            startLoadMore(LoadMore.State.ERROR)
          }
        })
      }

      FooterState.GONE -> {
        footer.hide()
        footer.updateState(FooterViewState.IDLE)
        footer.setOnClickListener(null)
      }
    }
  }

  fun isLoadingMore(): Boolean {
    return loadingMore
  }

  private fun updateLoadingMore(value: Boolean) {
    loadingMore = value
  }

  /**
   * Does not check loadingMore itself; the scroll path checks it, while a click on the error
   * footer calls here directly.
   */
  fun startLoadMore(lastState: LoadMore.State) {
    updateLoadingMore(true)
    changeFooterState(FooterState.LOADING)
    listener?.onLoadMore(lastState)
  }

  private fun setOnListScrollListener(view: AbsListView) {
    // Replaces any scroll listener already on the list; other listeners are reached only through
    // scrollListener, which gets every event forwarded.
    view.setOnScrollListener(object : AbsListView.OnScrollListener {
      var firstVisibleItem = 0
      var visibleItemCount = 0
      var totalItemCount = 0

      override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
        scrollListener?.onScrollStateChanged(view,scrollState)
        if (null != listener && !isLoadingMore() && footer.state == FooterViewState.LOADING
                && enableLoadMore
                && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
          //计算最后一个可见的item之后的位置
          val lastVisibleItem = firstVisibleItem + visibleItemCount
          // Example: firstVisibleItem 10 and visibleItemCount 5 give 15, so the load starts at a
          // total of 15 normally, or 16 when the manufacturer equals Constants.BRAND_MEIZU.
          if (DeviceInfo.getManufacturer() == Constants.BRAND_MEIZU) {
            if (lastVisibleItem == totalItemCount - 1) {
              // 加载更多
              startLoadMore(LoadMore.State.CONTINUE)
            }
          } else {
            if (lastVisibleItem == totalItemCount) {
              // 加载更多
              startLoadMore(LoadMore.State.CONTINUE)
            }
          }
        }
      }

      // Only caches the positions; the load check waits for the idle state in
      // onScrollStateChanged.
      override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        this.firstVisibleItem = firstVisibleItem
        this.visibleItemCount = visibleItemCount
        this.totalItemCount = totalItemCount
        scrollListener?.onScroll(view,firstVisibleItem,visibleItemCount,totalItemCount)
      }
    })
  }

  override fun startSwipeRefresh() {
    scrollableView.startRefresh()
  }

  override fun stopSwipeRefresh() {
    scrollableView.stopRefresh()
  }

  override fun setOnSwipeRefreshListener(block: (SwipeState) -> Unit) {
    scrollableView.setOnSwipeRefreshListener(block)
  }

  /**
   * CONTINUE keeps the footer LOADING so the next scroll to the bottom loads again; END hides it,
   * stopping further loads until resetLoadMoreState.
   */
  override fun stopLoadMore(state: LoadMore.State) {
    updateLoadingMore(false)

    when (state) {
      LoadMore.State.CONTINUE -> changeFooterState(FooterState.LOADING)

      LoadMore.State.ERROR -> changeFooterState(FooterState.ERROR)

      LoadMore.State.END -> changeFooterState(FooterState.GONE)
    }
  }

  override fun resetLoadMoreState() {
    updateLoadingMore(false)
    changeFooterState(FooterState.LOADING)
  }

  override fun setOnLoadMoreListener(block: (LoadMore.State) -> Unit) {
   // Only one listener is kept; each call replaces the previous one.
   listener = object : LoadMore.Listener {
     override fun onLoadMore(lastState: LoadMore.State) {
      block(lastState)
     }
   }
  }

  override fun setOnScrollListener(listener: OnScrollMixListener) {
    scrollListener = listener
  }
}
