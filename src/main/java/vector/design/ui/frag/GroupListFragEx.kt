/*
 * An abstract fragment showing a grouped list in a GroupListScrollableView. It joins two helper
 * objects, one for the group list and one for swipe refresh and load more. setViews initialises
 * the list helper with the view model as action and with the view model's adapter, then
 * initialises the refresh helper. After that it applies the open flags to the views. The remaining
 * interface methods only forward to the matching helper, so they should be called after setViews.
 * expandAllGroup opens every group the adapter reports at the time of the call.
 */
package vector.design.ui.frag

import android.content.Context
import android.support.annotation.CallSuper
import android.view.View
import vector.R
import vector.adapter.MultiGroupAdapterEx
import vector.design.ui.scroll.OnScrollMixListener
import vector.design.ui.list.GroupListAction
import vector.design.ui.list.GroupListPlugin
import vector.design.ui.list.GroupListPluginImpl
import vector.design.ui.plugin.refresh.GroupListRefreshPlugin
import vector.design.ui.plugin.refresh.GroupListRefreshPluginImpl
import vector.design.ui.plugin.refresh.LoadMore
import vector.design.viewModel.GroupListViewModelEx
import vector.binding.bindView
import vector.view.scrollableView.GroupListScrollableView
import vector.view.scrollableView.ScrollableView
import vector.view.swipe.SwipeState

/**
 * 通用的分组列表页面
 */
abstract class GroupListFragEx<VM : GroupListViewModelEx<*, *, *>> :
    FragEx<VM>(),
    GroupListPlugin,
    GroupListRefreshPlugin {

    /**
     * scrollableView below reads its value through this delegate, so it needs the layout view with
     * R.id.scrollable_view to exist before it is used.
     */
    private val scrollableViewDelegate =
        bindView<GroupListScrollableView>(R.id.scrollable_view)
    private val groupListPlugin: GroupListPluginImpl =
        GroupListPluginImpl()

    private val refreshPlugin: GroupListRefreshPluginImpl =
        GroupListRefreshPluginImpl()

    /**
     * These flags are read once in setViews. Subclasses override the getters to switch features
     * on, and changing the values afterwards does not update the views.
     */
    open val enableLongClick = false
    open val enableRefresh = false
    open val enableFloatingGroup = false
    open val enableLoadMore = false

    val scrollableView: GroupListScrollableView by scrollableViewDelegate

    override val layoutId: Int
        get() = R.layout.layout_scrollable_view_group_list

    @CallSuper
    override fun setViews() {
        // The view model is passed both as the GroupListAction and as the source of the adapter.
        // The list helper is set up before the refresh helper.
        initGroupListPlugin(
            scrollableView,
            viewModel,
            viewModel.adapter,
            enableLongClick
        )
        // context is nullable here and is passed on unchanged to the refresh helper.
        initRefreshPlugin(context, scrollableView, enableLoadMore)
        // Swipe refresh stays off unless enableRefresh is overridden to true. This is set after
        // the refresh helper is initialised.
        scrollableView.refreshLayout.isEnabled = enableRefresh
        scrollableView.scrollable.isFloatingGroupEnabled = enableFloatingGroup
    }

    fun expandAllGroup() {
        // A groupCount of 3 expands positions 0, 1 and 2, and a count of 0 expands nothing. Groups
        // added later stay collapsed.
        for (position in 0 until viewModel.adapter.groupCount) {
            scrollableView.scrollable.expandGroup(position)
        }
    }

    override fun initRefreshPlugin(
        context: Context?,
        view: ScrollableView<GroupListScrollableView>,
        enableLoadMore: Boolean
    ) {
        refreshPlugin.initRefreshPlugin(
            context,
            view,
            enableLoadMore
        )
    }

    /**
     * The block is called with a LoadMore.State each time load more is triggered.
     */
    override fun setOnLoadMoreListener(block: (state: LoadMore.State) -> Unit) {
        refreshPlugin.setOnLoadMoreListener(block)
    }

    /**
     * Takes the state to report when a load-more request finishes.
     */
    override fun stopLoadMore(state: LoadMore.State) {
        refreshPlugin.stopLoadMore(state)
    }

    override fun setOnScrollListener(listener: OnScrollMixListener) {
        refreshPlugin.setOnScrollListener(listener)
    }

    override fun initGroupListPlugin(
        scrollableView: GroupListScrollableView,
        action: GroupListAction,
        adapter: MultiGroupAdapterEx<*, *, *>,
        enableLongClick: Boolean
    ) {
        groupListPlugin.initGroupListPlugin(
            scrollableView,
            action,
            adapter,
            enableLongClick
        )
    }

    override fun addFooterView(v: View) {
        groupListPlugin.addFooterView(v)
    }

    override fun addHeaderView(v: View) {
        groupListPlugin.addHeaderView(v)
    }

    override fun setOnSwipeRefreshListener(block: (state: SwipeState) -> Unit) {
        refreshPlugin.setOnSwipeRefreshListener(block)
    }

    override fun startSwipeRefresh() {
        refreshPlugin.startSwipeRefresh()
    }

    /**
     * Forwards to the refresh helper, for example when the list is loaded again from the start.
     */
    override fun resetLoadMoreState() {
        refreshPlugin.resetLoadMoreState()
    }

    override fun stopSwipeRefresh() {
        refreshPlugin.stopSwipeRefresh()
    }
}
