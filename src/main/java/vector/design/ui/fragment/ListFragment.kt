/*
 * Abstract list fragment that takes its list and pull-to-refresh behaviour from delegated plugin
 * implementations and also listens for load-more events. Its initPlugins passes the bound
 * scrollable view, the view model and that model's adapter to both plugins, then sends load-more
 * events to an overridable hook. Subclasses choose behaviour by overriding the three enable flags
 * and, if needed, the layout id.
 */
package vector.design.ui.fragment

import android.support.annotation.CallSuper
import vector.R
import vector.binding.bindView
import vector.design.ui.list.ListPlugin
import vector.design.ui.list.ListPluginImpl
import vector.design.ui.plugin.refresh.ListRefreshPlugin
import vector.design.ui.plugin.refresh.ListRefreshPluginImpl
import vector.design.ui.plugin.refresh.LoadMore
import vector.design.viewModel.ListViewModelEx
import vector.view.scrollableView.RecyclerScrollableView

/**
 * 实现了[ListPlugin]以及[ListRefreshPlugin]接口的[vector.design.ui.fragment.BaseListFragment]子类
 */
abstract class ListFragment<VM : ListViewModelEx<*, *>> : BaseListFragment<VM>(),
        ListPlugin by ListPluginImpl(),
        ListRefreshPlugin by ListRefreshPluginImpl(),
        LoadMore.Listener {

    /**
     * 是否允许加载更多，默认为false
     */
    open val enableLoadMore = false
    /**
     * 是否允许刷新，默认为false
     */
    open val enableRefresh = false
    /**
     * 是否允许长按，默认为false
     */
    open val enableLongClick = false

    /**
     * [RecyclerScrollableView]子类布局文件的id,在子类中覆写此属性可自定义布局
     */
    override val layoutId: Int
        get() = R.layout.layout_scrollable_view_list


    /**
     * 初始化插件
     */
    @CallSuper
    override fun initPlugins() {
        // The enable flags are read only during this setup, so subclasses must override them as
        // fixed values.
        initListPlugin(scrollableView, viewModel, viewModel.adapter, enableLongClick)
        // The load-more flag goes to the refresh plugin, not the list plugin, together with the
        // same scrollable view.
        initRefreshPlugin(context, scrollableView, enableLoadMore)
        // Each load-more event's state is passed to onLoadMore as lastState; that method does
        // nothing unless a subclass overrides it.
        setOnLoadMoreListener { onLoadMore(it) }
        // With the default enableRefresh of false, the view's refresh layout is disabled here.
        scrollableView.refreshLayout.isEnabled = enableRefresh
    }

    /**
     * [RecyclerScrollableView]子类的实例
     */
    val scrollableView: RecyclerScrollableView by bindView(R.id.scrollable_view)

    /**
     * 加载更多时回调，默认不做处理
     */
    override fun onLoadMore(lastState: LoadMore.State) {

    }

}
