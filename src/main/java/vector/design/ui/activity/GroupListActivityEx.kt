/*
 * Builds a screen that shows a view model's grouped data in a GroupListScrollableView, with
 * optional pull-to-refresh and load-more, by handing the work to two plugin objects. setViews
 * wires both plugins to the bound view, the view model and its adapter, then applies the subclass
 * flags to the view. Every GroupListPlugin and GroupListRefreshPlugin member is forwarded: header
 * and footer calls go to the list plugin, while swipe, load-more and scroll-listener calls go to
 * the refresh plugin.
 */
package vector.design.ui.activity

import android.content.Context
import android.support.annotation.CallSuper
import android.view.View
import vector.R
import vector.adapter.MultiGroupAdapterEx
import vector.binding.bindView
import vector.design.ui.scroll.OnScrollMixListener
import vector.design.ui.list.GroupListAction
import vector.design.ui.list.GroupListPlugin
import vector.design.ui.list.GroupListPluginImpl
import vector.design.ui.plugin.refresh.GroupListRefreshPlugin
import vector.design.ui.plugin.refresh.GroupListRefreshPluginImpl
import vector.design.ui.plugin.refresh.LoadMore
import vector.design.viewModel.GroupListViewModelEx
import vector.view.scrollableView.GroupListScrollableView
import vector.view.scrollableView.ScrollableView
import vector.view.swipe.SwipeState

/**
 * Subclasses pick features by overriding the enable flags; the view model type supplies the
 * adapter and is also passed to the list plugin as its GroupListAction.
 */
abstract class GroupListActivityEx<VM : GroupListViewModelEx<*, *, *>> : ActivityEx<VM>(), GroupListPlugin, GroupListRefreshPlugin {

    open val enableLoadMore: Boolean = false
    open val enableRefresh: Boolean = false
    open val enableLongClick: Boolean = false
    open val enableFloatingGroup: Boolean = false

    private val groupListPlugin = GroupListPluginImpl()
    private val groupListRefreshPlugin = GroupListRefreshPluginImpl()
    /**
     * Looked up by the id scrollable_view, so a subclass that overrides layoutId must keep a
     * GroupListScrollableView with that id in its layout.
     */
    val scrollableView by bindView<GroupListScrollableView>(R.id.scrollable_view)

    override val layoutId: Int
        get() = R.layout.layout_scrollable_view_group_list

    /**
     * The flags are read only here, so changing them after this call does not alter the plugins or
     * the refresh layout; overriding methods must call super.
     */
    @CallSuper
    override fun setViews() {
        initGroupListPlugin(scrollableView, viewModel, viewModel.adapter, enableLongClick)
        initRefreshPlugin(this, scrollableView, enableLoadMore)

        scrollableView.refreshLayout.isEnabled = enableRefresh
        scrollableView.scrollable.isFloatingGroupEnabled = enableFloatingGroup
    }

    fun expandAllGroup() {
        // Uses the group count at call time: with groupCount 3 it expands positions 0, 1 and 2,
        // with 0 it does nothing, and groups added later stay collapsed.
        for (position in 0 until viewModel.adapter.groupCount) {
            scrollableView.scrollable.expandGroup(position)
        }
    }

    override fun initRefreshPlugin(context: Context?, view: ScrollableView<GroupListScrollableView>, enableLoadMore: Boolean) {
        groupListRefreshPlugin.initRefreshPlugin(context, view, enableLoadMore)
    }

    override fun initGroupListPlugin(scrollableView: GroupListScrollableView, action: GroupListAction, adapter: MultiGroupAdapterEx<*, *, *>, enableLongClick: Boolean) {
        groupListPlugin.initGroupListPlugin(scrollableView, action, adapter, enableLongClick)
    }

    override fun setOnLoadMoreListener(block: (state: LoadMore.State) -> Unit) {
        groupListRefreshPlugin.setOnLoadMoreListener(block)
    }

    override fun stopLoadMore(state: LoadMore.State) {
        groupListRefreshPlugin.stopLoadMore(state)
    }

    /**
     * Scroll listeners go to the refresh plugin, not the list plugin.
     */
    override fun setOnScrollListener(listener: OnScrollMixListener) {
        groupListRefreshPlugin.setOnScrollListener(listener)
    }

    override fun addFooterView(v: View) {
        groupListPlugin.addFooterView(v)
    }

    override fun addHeaderView(v: View) {
        groupListPlugin.addHeaderView(v)
    }

    override fun setOnSwipeRefreshListener(block: (state: SwipeState) -> Unit) {
        groupListRefreshPlugin.setOnSwipeRefreshListener(block)
    }

    override fun resetLoadMoreState() {
        groupListRefreshPlugin.resetLoadMoreState()
    }

    override fun startSwipeRefresh() {
        groupListRefreshPlugin.startSwipeRefresh()
    }

    override fun stopSwipeRefresh() {
        groupListRefreshPlugin.stopSwipeRefresh()
    }
}
