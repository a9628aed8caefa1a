/*
 * Adapter wrapper that maps positions onto three regions: headers first, then the inner adapter,
 * then footers. Header and footer views get view types offset from HEADER and FOOTER by their
 * index, and onCreateViewHolder turns such a type back into the stored view.
 */
package vector.ui.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

/**
 * Shows header views, then the inner adapter's items, then footer views. Changes of the inner
 * adapter show as a change of the whole list.
 */
@Suppress("UNCHECKED_CAST")
class HeaderAndFooterWrapper(inner: RecyclerView.Adapter<*>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The cast lets inner view holders pass straight through onCreateViewHolder and
     * onBindViewHolder.
     */
    private val inner = inner as RecyclerView.Adapter<RecyclerView.ViewHolder>
    private val headers = ArrayList<View>()
    private val footers = ArrayList<View>()

    val headerCount: Int
        get() = headers.size

    init {
        inner.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = notifyDataSetChanged()
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = notifyDataSetChanged()
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = notifyDataSetChanged()
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = notifyDataSetChanged()
            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = notifyDataSetChanged()
        })
    }

    /**
     * Adding a view triggers no notify, so a header added after the list is shown appears only on
     * the next change.
     */
    fun addHeader(v: View) {
        headers.add(v)
    }

    fun addFooter(v: View) {
        footers.add(v)
    }

    override fun getItemCount() = headers.size + inner.itemCount + footers.size

    /**
     * With two headers and three inner items, position 1 gives HEADER+1, position 3 gives the
     * inner type of item 1, and position 5 gives FOOTER+0.
     */
    override fun getItemViewType(position: Int): Int {
        val item = position - headers.size
        return when {
            item < 0 -> HEADER + position
            item >= inner.itemCount -> FOOTER + item - inner.itemCount
            else -> inner.getItemViewType(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = when {
            // FOOTER is checked first because it is the larger base, and a footer type would also
            // pass the HEADER test.
            viewType >= FOOTER -> footers[viewType - FOOTER]
            viewType >= HEADER -> headers[viewType - HEADER]
            else -> return inner.onCreateViewHolder(parent, viewType)
        }
        // Full width and content height, replacing any params the view had.
        view.layoutParams = RecyclerView.LayoutParams(-1, -2)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = position - headers.size
        // Header and footer views carry their own content, so only inner positions are bound.
        if (item >= 0 && item < inner.itemCount) inner.onBindViewHolder(holder, item)
    }

    companion object {
        private const val HEADER = 100000
        private const val FOOTER = 200000
    }
}
