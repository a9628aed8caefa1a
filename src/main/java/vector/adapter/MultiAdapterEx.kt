/*
 * Keeps its own item list, inflates a layout per view type, builds each holder by reflection from
 * the VH type argument, and leaves binding to refreshView. Mutators change only the list; apart
 * from add with updateUI, the caller must follow them with invalidate so the RecyclerView redraws.
 * Click helpers route clicks from item views to listeners that are set separately, each click
 * carrying the position given when the view was wired.
 */
package vector.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import kotlin.reflect.KClass
import vector.appContext
import vector.bitmap.ViewFactory
import vector.bitmap.toast
import vector.cache.ClassResolver
import vector.cache.ViewHolderFactory

/**
 * RecyclerView adapter over a list of items, with one or more item types. Holders are created
 * from the subclass's VH type argument, which needs a constructor taking the item view.
 */
abstract class MultiAdapterEx<T, VH : ListViewHolderEx> : RecyclerView.Adapter<VH>(), AdapterAction<T> {

    /**
     * Backs getItemCount and getItem, and holds no nulls, since every add skips a null item.
     */
    private val data: MutableList<T> = ArrayList()

    private var onItemClickListener: ((position: Int, v: View) -> Unit)? = null
    private var onItemLongClickListener: ((position: Int, v: View) -> Unit)? = null

    @Suppress("UNCHECKED_CAST")
    private val vhClass: KClass<VH> by lazy {
        // Resolved once, when the first holder is created. The subclass's superclass chain must
        // name a ViewHolder subtype as a type argument, or this throws IllegalArgumentException.
        requireNotNull(ClassResolver.resolve(this, ViewHolder::class) as KClass<VH>?) { "can not find view holder" }
    }

    val context: Context by lazy { appContext }

    abstract fun getLayoutId(itemType: Int): Int

    /**
     * Runs once for each new holder.
     */
    open fun initView(holder: VH, itemType: Int) {
    }

    /**
     * Runs on every bind.
     */
    protected abstract fun refreshView(position: Int, holder: VH, itemType: Int)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        // Inflating with the parent but attach false applies the layout's params from the parent
        // without adding the view; RecyclerView attaches it itself.
        val view = ViewFactory.inflate(context, getLayoutId(viewType), parent, false)
        // Null here means VH has no constructor taking a View, which becomes an
        // IllegalArgumentException.
        val holder = requireNotNull(ViewHolderFactory.create(vhClass, view)) { "can not create view holder" }
        initView(holder, viewType)
        return holder
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        // The view type comes from getItemViewType, so a multi-type subclass overrides it; by
        // default every position has type 0.
        refreshView(position, holder, getItemViewType(position))
    }

    override fun getItemCount() = data.size

    /**
     * Views bound here pass their clicks, with the item position, to the item click listener.
     */
    fun setOnViewClickListener(position: Int, v: View) {
        // The position is fixed when this runs, so call it from refreshView on every bind. A
        // listener set later is still seen, since it is read on each click.
        v.setOnClickListener { onItemClickListener?.invoke(position, it) }
    }

    fun setOnViewLongClickListener(position: Int, v: View) {
        v.setOnLongClickListener {
            onItemLongClickListener?.invoke(position, it)
            // Consumes the long click only when a listener is set; otherwise the view's normal
            // handling goes on.
            onItemLongClickListener != null
        }
    }

    fun setOnItemClickListener(listener: (position: Int, v: View) -> Unit) {
        onItemClickListener = listener
    }

    fun setOnItemLongClickListener(listener: (position: Int, v: View) -> Unit) {
        onItemLongClickListener = listener
    }

    /**
     * Null for a position outside the list, instead of throwing.
     */
    override fun getItem(position: Int): T? = data.getOrNull(position)

    override fun add(position: Int, item: T?) {
        // Throws IndexOutOfBoundsException when position is past the end, and sends no
        // notification.
        if (item != null) data.add(position, item)
    }

    /**
     * With updateUI, the new item is shown at once.
     */
    override fun add(item: T?, updateUI: Boolean) {
        if (item == null) return
        data.add(item)
        // The new item is last, so its index is data.size - 1: with 3 items before, position 3 is
        // inserted.
        if (updateUI) notifyItemInserted(data.size - 1)
    }

    override fun addAll(position: Int, data: List<T>?) {
        if (data != null) this.data.addAll(position, data)
    }

    override fun addAll(data: MutableList<T>?) {
        if (data != null) this.data.addAll(data)
    }

    override fun remove(item: T) {
        // Removes only the first equal item; nothing happens when none matches.
        data.remove(item)
    }

    override fun remove(position: Int) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        data.removeAt(position)
    }

    override fun removeAll() {
        data.clear()
    }

    override fun invalidate() {
        notifyDataSetChanged()
    }

    override fun invalidate(position: Int) {
        notifyItemChanged(position)
    }

    override fun toast(vararg ids: Int, duration: Int) {
        context.toast(*ids, duration = duration)
    }

    override fun toast(vararg texts: String?, duration: Int) {
        context.toast(*texts, duration = duration)
    }
}
