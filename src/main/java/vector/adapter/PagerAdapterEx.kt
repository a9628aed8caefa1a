/*
 * Base ViewPager adapter that shows a mutable list as pages, inflating each page from a layout
 * chosen by item type and tagging it with a view holder of the subclass's resolved holder class.
 * instantiateItem calls initView only on a freshly inflated view and refreshView on every
 * instantiation. In loop mode a list of two or more items reports Integer.MAX_VALUE pages, and
 * positions wrap by the real size. notifyDataSetChanged arms a one-round flag so that
 * getItemPosition makes the pager rebuild its pages.
 */
package vector.adapter

import android.content.Context
import android.support.annotation.DrawableRes
import android.support.v4.view.PagerAdapter
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import kotlin.reflect.KClass
import vector.appContext
import vector.cache.ClassResolver
import vector.bitmap.ViewFactory
import vector.cache.ViewHolderFactory
import vector.ext.widget.ViewVisibilityHelper
import vector.view.pager.indicator.IconPagerAdapter

/**
 * PagerAdapter基类
 */
abstract class PagerAdapterEx<T, in VH : ViewHolder> : PagerAdapter(), IconPagerAdapter {
    /**
     * Resolved on first use from this instance's class; requireNotNull throws if no ViewHolder
     * subtype can be found.
     */
    private val vhClass: KClass<VH> by lazy {
        requireNotNull(ClassResolver.resolve(this, ViewHolder::class) as KClass<VH>)
    }

    /**
     * 获取Context
     */
    val context: Context by lazy {
        appContext
    }
    var data: MutableList<T>? = null

    private var modify: Boolean = false
    private var updateCount = 0

    private var mapLoop: SparseArray<View> = SparseArray()

    /**
     * 最后一项的位置
     */
    val lastItemPosition: Int
        get() {
            val count = getCount()
            // An empty list and a single item both give 0, and in loop mode with two or more items
            // this is Integer.MAX_VALUE - 1.
            return if (count == 0) 0 else count - 1
        }

    /**
     * 获取数据
     */
    fun getItem(position: Int): T? {
        @Suppress("NAME_SHADOWING")
        var position = position
        if (isLoop()) {
            // Position 7 with 3 real items maps to index 1.
            position %= getRealCount()
        }
        return data?.get(position)
    }

    /**
     * 添加数据
     */
    fun add(item: T?) {
        // While data is null, every mutator silently does nothing, and none of them notifies the
        // pager, so the caller must call notifyDataSetChanged.
        if (item != null) {
            data?.add(item)
        }
    }

    /**
     * 添加数据集合
     */
    fun addAll(data: List<T>?) {
        if (data != null) {
            this.data?.addAll(data)
        }
    }

    /**
     * 添加数据集合，设定位置
     */
    fun addAll(position: Int, data: List<T>?) {
        if (data != null) {
            this.data?.addAll(position, data)
        }
    }

    /**
     * 删除数据
     */
    fun remove(item: T) {
        data?.remove(item)
    }

    /**
     * 移除数据
     */
    fun remove(position: Int) {
        data?.removeAt(position)
    }

    /**
     * 清空数据
     */
    fun removeAll() {
        data?.clear()
    }

    /**
     * {@inheritDoc}
     */
    override fun getCount(): Int {
        // In loop mode a single item keeps a count of 1, so that page cannot be scrolled.
        var count = data?.size ?: 0
        if (isLoop()) {
            // 只有一页时不循环
            if (count >= 2) {
                count = Integer.MAX_VALUE
            }
        }
        return count
    }

    /**
     * 真正的数据大小
     */
    override fun getRealCount(): Int {
        return data?.size ?: 0
    }

    /**
     * 是否为循环模式
     */
    override fun isLoop(): Boolean {
        return false
    }

    /**
     * {@inheritDoc}
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    /**
     * {@inheritDoc}
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        var index = position
        var item: View? = null
        if (isLoop()) {
            index = position % getRealCount()
            // The cache is keyed by the real index and is only read in loop mode, though non-loop
            // pages are stored too.
            item = mapLoop[index]
        }
        val itemType = getItemViewType(position)
        // A cached view is reused only when detached, and one still shown elsewhere under the same
        // index is replaced by a new inflation.
        if (item == null || item.parent != null) {
            if (item != null) {
                mapLoop.remove(index)
            }
            item = ViewFactory.inflate(context, getLayoutId(itemType))
            ViewVisibilityHelper.show(item)
            val holder = ViewHolderFactory.create(vhClass, item)
            if (holder != null) {
                item.tag = holder
                initView(index, holder as VH)
            }
            mapLoop.put(index, item)
        }
        val holder = item.tag as VH
        // refreshView gets the wrapped index, while getItemViewType above got the raw position.
        refreshView(index, holder, itemType)

        container.addView(item)
        return item
    }

    /**
     * {@inheritDoc}
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The view is only detached and stays in mapLoop for reuse.
        container.removeView(`object` as View)
    }

    /**
     * 清除所有的view
     */
    fun onDestroy() {
        mapLoop.clear()
    }

    /**
     * {@inheritDoc}
     */
    override fun notifyDataSetChanged() {
        // The flag and counter are set before super so that the getItemPosition calls it triggers
        // see them.
        modify = true
        updateCount = 0
        super.notifyDataSetChanged()
    }

    /**
     * {@inheritDoc}
     */
    override fun getItemPosition(`object`: Any): Int {
        // 只在刷新后的第一轮中生效
        if (updateCount >= getCount()) modify = false
        // With getCount 3, the first three calls return POSITION_NONE and the fourth clears the
        // flag and returns POSITION_UNCHANGED.
        updateCount++
        //返回POSITION_NONE，强制当前所有页面销毁并重新创建
        return if (modify) PagerAdapter.POSITION_NONE else PagerAdapter.POSITION_UNCHANGED
    }

    abstract fun getLayoutId(itemType: Int): Int

    open fun getItemViewType(position: Int): Int {
        return 0
    }

    /**
     * Runs once per newly inflated view, before its first refreshView.
     */
    open fun initView(position: Int, holder: VH) {
    }

    protected abstract fun refreshView(position: Int, holder: VH, itemType: Int)

    /** {@inheritDoc}  */
    @DrawableRes
    abstract override fun getIndicatorResId(index: Int): Int
}
