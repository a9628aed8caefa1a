/*
 * Attaches an adapter to a RecyclerScrollableView behind a header and footer wrapper, and sorts
 * raw click positions into header, item and footer events for a ListAction. initListPlugin stores
 * the view and the wrapper, and every later call uses them, so calling one first throws
 * UninitializedPropertyAccessException.
 */
package vector.design.ui.list

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import vector.adapter.MultiAdapterEx
import vector.adapter.RecyclerClickSupport
import vector.ui.adapter.HeaderAndFooterWrapper
import vector.view.scrollableView.RecyclerScrollableView

interface ListPlugin {
    /**
     * Must run before the other methods, which use the view it stores.
     */
    fun initListPlugin(v: RecyclerScrollableView, action: ListAction, adapter: MultiAdapterEx<*, *>, enableLongClick: Boolean)
    fun addItemDecoration(decoration: RecyclerView.ItemDecoration)
    fun setLayoutManager(layoutStyle: RecyclerView.LayoutManager?)
    fun addHeaderView(v: View)
    fun addFooterView(v: View)
    fun scrollTo(position: Int)
    fun smoothScrollTo(position: Int)
}

/**
 * Shows the adapter, behind a HeaderAndFooterWrapper, in a vertical list, and hands item, header
 * and footer clicks to the action, items by their position in the adapter.
 */
class ListPluginImpl : ListPlugin {
    private lateinit var view: RecyclerScrollableView
    private lateinit var wrapper: HeaderAndFooterWrapper

    override fun initListPlugin(v: RecyclerScrollableView, action: ListAction, adapter: MultiAdapterEx<*, *>, enableLongClick: Boolean) {
        view = v
        wrapper = HeaderAndFooterWrapper(adapter)
        // A layout manager already set on the view is kept.
        if (v.scrollable.layoutManager == null) v.scrollable.layoutManager = LinearLayoutManager(v.context)
        v.adapter = wrapper
        val support = RecyclerClickSupport.with(v.scrollable)
        // Positions count the wrapper's rows. With 2 headers and 5 items, 0 and 1 are headers, 2
        // to 6 are items 0 to 4, and 7 onward are footers.
        support.setOnItemClickListener { itemView, position ->
            when {
                position < wrapper.headerCount -> action.onHeaderClick(itemView)
                position >= wrapper.headerCount + adapter.itemCount -> action.onFooterClick(itemView)
                else -> action.onItemClick(itemView, position - wrapper.headerCount)
            }
        }
        if (enableLongClick) {
            // For headers and footers this returns false, leaving the long click unconsumed. The
            // bounds are checked first, so the action only ever sees item positions.
            support.setOnItemLongClickListener { itemView, position ->
                position >= wrapper.headerCount && position < wrapper.headerCount + adapter.itemCount &&
                        action.onItemLongClick(itemView, position - wrapper.headerCount)
            }
        }
    }

    override fun addItemDecoration(decoration: RecyclerView.ItemDecoration) {
        view.scrollable.addItemDecoration(decoration)
    }

    /**
     * Null keeps the current layout manager.
     */
    override fun setLayoutManager(layoutStyle: RecyclerView.LayoutManager?) {
        if (layoutStyle != null) view.scrollable.layoutManager = layoutStyle
    }

    override fun addHeaderView(v: View) {
        wrapper.addHeader(v)
        // Notifies the wrapper rather than the inner adapter, because header rows exist only in
        // the wrapper and shift every position.
        wrapper.notifyDataSetChanged()
    }

    override fun addFooterView(v: View) {
        wrapper.addFooter(v)
        wrapper.notifyDataSetChanged()
    }

    override fun scrollTo(position: Int) {
        // The position is passed on as it is, counting header rows, whereas item clicks subtract
        // them.
        view.scrollable.scrollToPosition(position)
    }

    override fun smoothScrollTo(position: Int) {
        view.scrollable.smoothScrollToPosition(position)
    }
}
