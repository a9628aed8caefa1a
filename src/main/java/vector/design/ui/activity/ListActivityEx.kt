/*
 * Builds a screen that shows a view model's list in a RecyclerScrollableView, with optional
 * pull-to-refresh and load-more, by handing all the work to a ListPluginImpl and a
 * ListRefreshPluginImpl. setViews passes the bound view, the view model as ListAction and its
 * adapter to the list plugin, then the view and the load-more flag to the refresh plugin, and last
 * sets whether the refresh layout is enabled. Decoration, layout-manager, header, footer and
 * scroll-position calls go to the list plugin; swipe, load-more and scroll-listener calls go to
 * the refresh plugin.
 */
package vector.design.ui.activity

import android.content.Context
import android.support.annotation.CallSuper
import android.support.v7.widget.RecyclerView
import android.view.View
import vector.R
import vector.adapter.MultiAdapterEx
import vector.binding.bindView
import vector.design.ui.scroll.OnScrollMixListener
import vector.design.ui.list.ListAction
import vector.design.ui.list.ListPlugin
import vector.design.ui.list.ListPluginImpl
import vector.design.ui.plugin.refresh.ListRefreshPlugin
import vector.design.ui.plugin.refresh.ListRefreshPluginImpl
import vector.design.ui.plugin.refresh.LoadMore
import vector.design.viewModel.ListViewModelEx
import vector.view.scrollableView.RecyclerScrollableView
import vector.view.scrollableView.ScrollableView
import vector.view.swipe.SwipeState

/**
 * Unlike the grouped screen there is no floating-group flag; subclasses turn features on by
 * overriding the three enable flags.
 */
abstract class ListActivityEx<VM : ListViewModelEx<*, *>> : ActivityEx<VM>(), ListPlugin, ListRefreshPlugin {

    open val enableLoadMore: Boolean = false
    open val enableRefresh: Boolean = false
    open val enableLongClick: Boolean = false

    private val listPlugin = ListPluginImpl()
    private val listRefreshPlugin = ListRefreshPluginImpl()
    /**
     * Looked up by the id scrollable_view, so a subclass that overrides layoutId must keep a
     * RecyclerScrollableView with that id in its layout.
     */
    val scrollableView by bindView<RecyclerScrollableView>(R.id.scrollable_view)

    override val layoutId: Int
        get() = R.layout.layout_scrollable_view_list

    /**
     * The flags are read only here, so later changes have no effect; overriding methods must call
     * super.
     */
    @CallSuper
    override fun setViews() {
        initListPlugin(scrollableView, viewModel, viewModel.adapter, enableLongClick)
        initRefreshPlugin(this, scrollableView, enableLoadMore)

        scrollableView.refreshLayout.isEnabled = enableRefresh
    }

    override fun initRefreshPlugin(context: Context?, view: ScrollableView<RecyclerScrollableView>, enableLoadMore: Boolean) {
        listRefreshPlugin.initRefreshPlugin(context, view, enableLoadMore)
    }

    override fun addItemDecoration(decoration: RecyclerView.ItemDecoration) {
        listPlugin.addItemDecoration(decoration)
    }

    /**
     * A null manager is passed on unchanged; how it is handled is left to the list plugin.
     */
    override fun setLayoutManager(layoutStyle: RecyclerView.LayoutManager?) {
        listPlugin.setLayoutManager(layoutStyle)
    }

    override fun setOnLoadMoreListener(block: (state: LoadMore.State) -> Unit) {
        listRefreshPlugin.setOnLoadMoreListener(block)
    }

    override fun stopLoadMore(state: LoadMore.State) {
        listRefreshPlugin.stopLoadMore(state)
    }

    override fun setOnScrollListener(listener: OnScrollMixListener) {
        listRefreshPlugin.setOnScrollListener(listener)
    }

    override fun initListPlugin(v: RecyclerScrollableView, action: ListAction, adapter: MultiAdapterEx<*, *>, enableLongClick: Boolean) {
        listPlugin.initListPlugin(v, action, adapter, enableLongClick)
    }

    override fun addFooterView(v: View) {
        listPlugin.addFooterView(v)
    }

    override fun addHeaderView(v: View) {
        listPlugin.addHeaderView(v)
    }

    override fun setOnSwipeRefreshListener(block: (state: SwipeState) -> Unit) {
        listRefreshPlugin.setOnSwipeRefreshListener(block)
    }

    override fun scrollTo(position: Int) {
        listPlugin.scrollTo(position)
    }

    override fun smoothScrollTo(position: Int) {
        listPlugin.smoothScrollTo(position)
    }

    override fun resetLoadMoreState() {
        listRefreshPlugin.resetLoadMoreState()
    }

    override fun startSwipeRefresh() {
        listRefreshPlugin.startSwipeRefresh()
    }

    override fun stopSwipeRefresh() {
        listRefreshPlugin.stopSwipeRefresh()
    }
}
