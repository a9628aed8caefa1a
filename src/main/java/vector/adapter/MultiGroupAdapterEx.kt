/*
 * Adapts a mutable list of groups, each holding its own children, to a BaseExpandableListAdapter
 * whose group and child rows can use several layout types. getGroupView and getChildView inflate a
 * layout by type only when the list supplies no convertView. They then build a holder of the
 * resolved VH class and keep it in the view tag. Next they record that holder's current position
 * in a keeper map and call the subclass refresh hook. Click and long-click listeners are cached
 * per View, so rebinding a recycled view only updates the positions it reports. Data changes edit
 * groups directly and reach the screen only after invalidate calls notifyDataSetChanged.
 */
package vector.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import vector.appContext
import vector.bitmap.ViewFactory
import vector.bitmap.toast
import vector.cache.ViewHolderFactory
import vector.cache.ClassResolver
import vector.ext.widget.ViewVisibilityHelper
import vector.model.Group
import kotlin.reflect.KClass

/**
 * 多类型Group适配器实现类扩展
 */
abstract class MultiGroupAdapterEx<GROUP : Group<CHILD>, CHILD, VH : GroupListViewHolderEx> :
    BaseExpandableListAdapter(), GroupAdapterAction<GROUP, CHILD> {
    //=============================Adapter================================
    private var onAdapterGroupClickListener: ((groupPosition: Int, v: View) -> Unit)? = null
    /**
     * Set through setOnAdapterChildClickListener and invoked by ChildViewClickListener after
     * onChildViewClick; while null, only the overridable hook runs.
     */
    private var onAdapterChildClickListener: ((groupPosition: Int, childPosition: Int, v: View) -> Unit)? = null
    private var onAdapterGroupLongClickListener: ((groupPosition: Int, v: View) -> Unit)? = null
    private var onAdapterChildLongClickListener: ((groupPosition: Int, childPosition: Int, v: View) -> Unit)? = null
    /**
     * 缺省groups列表
     * @see [getAll]
     */
    var groups: MutableList<GROUP> = ArrayList()

    /**
     * 组View点击事件列表
     */
    private val mapGroupClickLsn: HashMap<View, GroupViewClickListener> by lazy { hashMapOf<View, GroupViewClickListener>() }
    /**
     * 子View点击事件列表
     */
    private val mapChildClickLsn: HashMap<View, ChildViewClickListener> by lazy { hashMapOf<View, ChildViewClickListener>() }
    /**
     * 组View长点击事件列表
     */
    private val mapGroupLongClickLsn: HashMap<View, GroupViewLongClickListener> by lazy { hashMapOf<View, GroupViewLongClickListener>() }
    /**
     * 子View长点击事件列表
     */
    private val mapChildLongClickLsn: HashMap<View, ChildViewLongClickListener> by lazy { hashMapOf<View, ChildViewLongClickListener>() }
    /**
     * ViewHolder的类型，由子类的泛型参数查找
     */
    private val vhClass: KClass<VH> by lazy {
        // The cast is unchecked. If ClassResolver returns null, requireNotNull throws
        // IllegalArgumentException with this message the first time vhClass is read, which is the
        // first inflation in getGroupView or getChildView.
        requireNotNull(ClassResolver.resolve(this, ViewHolder::class) as KClass<VH>?, { "can not find view holder" })
    }
    /**
     * 该映射用于缓存组ViewHolder
     */
    private var mapGroupVH: MutableMap<VH, GroupVHKeeper> = hashMapOf<VH, GroupVHKeeper>()
    /**
     * 该映射用于缓存子ViewHolder
     */
    private var mapChildVH: MutableMap<VH, ChildVHKeeper> = hashMapOf<VH, ChildVHKeeper>()

    /**
     * 获取适配器上下文
     */
    val context: Context by lazy { appContext }

    /**
     * Indexes groups directly, so a position outside 0 until groups.size throws
     * IndexOutOfBoundsException; getChildrenCount and getChild both go through here.
     */
    override fun getGroup(groupPosition: Int): GROUP {
        return groups[groupPosition]
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        // The type is read before the recycle check because it picks the layout for a new view and
        // is also passed to the keeper and the refresh hook on every call.
        val groupType: Int = getGroupType(groupPosition)
        var result: View? = convertView
        // Only a view the list did not supply is inflated and initialised. A recycled convertView
        // keeps its earlier holder and skips initGroupView, so one-time setup belongs there and
        // per-position binding belongs in refreshGroupView.
        if (null == result) {
            result = ViewFactory.inflate(context, getGroupLayoutId(groupType))
            ViewVisibilityHelper.show(result)
            val holder: VH = requireNotNull(ViewHolderFactory.create(vhClass, result), { "can not find group view holder" })
            // Storing the holder in the tag is what lets the cast below recover it when this view
            // comes back as convertView.
            result.tag = holder
            initGroupView(groupPosition, isExpanded, holder, groupType)
        }
        val vh: VH = result.tag as VH
        // Runs before the refresh, so getCacheGroupVH(groupPosition) already finds this holder
        // inside refreshGroupView; a reused holder just has its recorded group position moved.
        setGroupVHKeeper(groupPosition, vh, groupType)
        refreshGroupView(groupPosition, isExpanded, vh, groupType)
        return result
    }

    /**
     * 初始化组上的视图
     * @see [initChildView]
     */
    protected open fun initGroupView(groupPosition: Int, isExpanded: Boolean, holder: VH, groupType: Int) {
    }

    /**
     * 获取组布局资源ID
     * @param groupType 组类型
     */
    abstract fun getGroupLayoutId(groupType: Int): Int

    /**
     * 组View刷新事件
     */
    protected abstract fun refreshGroupView(groupPosition: Int, isExpanded: Boolean, holder: VH, groupType: Int)

    override fun getGroupCount(): Int {
        return groups.size
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return getGroup(groupPosition).getChildCount()
    }

    override fun getChild(groupPosition: Int, childPosition: Int): CHILD {
        return getGroup(groupPosition).getChild(childPosition)
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        // As in getGroupView, the child type chooses the layout for a new view and is handed to
        // the keeper and the refresh hook for recycled ones too.
        val childType: Int = getChildType(groupPosition, childPosition)
        var result: View? = convertView
        // initChildView runs once per inflated view; refreshChildView runs on every bind,
        // including recycled views.
        if (null == result) {
            result = ViewFactory.inflate(context, getChildLayoutId(childType))
            ViewVisibilityHelper.show(result)
            val holder: VH = requireNotNull(ViewHolderFactory.create(vhClass, result), { "can not find child view holder" })
            result.tag = holder
            initChildView(groupPosition, childPosition, isLastChild, holder, childType)
        }
        val vh: VH = result.tag as VH
        // Records the holder against both positions before refreshing, so getCacheChildVH can find
        // it during refreshChildView.
        setChildVHKeeper(groupPosition, childPosition, vh, childType)
        refreshChildView(groupPosition, childPosition, isLastChild, vh, childType)
        return result
    }

    /**
     * 初始化子View上的视图
     * @see [initGroupView]
     */
    protected open fun initChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        holder: VH,
        childType: Int
    ) {
    }

    /**
     * 获取子布局资源ID
     * @param childType 子类型
     */
    abstract fun getChildLayoutId(childType: Int): Int

    /**
     * 子View刷新事件
     */
    protected abstract fun refreshChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        holder: VH,
        childType: Int
    )

    /**
     * 绑定组点击事件到指定视图上
     */
    fun setOnGroupViewClickListener(groupPosition: Int, v: View?) {
        // Null views are ignored. Each view keeps one listener object from the map. When a
        // recycled row moves from group 3 to group 7, only groupPosition is overwritten and
        // setOnClickListener is not called again, so a click then reports 7.
        if (null == v) return
        var lsn: GroupViewClickListener? = mapGroupClickLsn[v]
        if (null == lsn) {
            lsn = GroupViewClickListener(groupPosition)
            v.setOnClickListener(lsn)
            mapGroupClickLsn.put(v, lsn)
        } else {
            lsn.groupPosition = groupPosition
        }
    }

    /**
     * 绑定组长点击事件到指定视图上
     */
    fun setOnGroupViewLongClickListener(groupPosition: Int, v: View?) {
        // Same caching as the click variant but in a separate map, so one view can hold both a
        // click and a long-click listener.
        if (null == v) return
        var lsn: GroupViewLongClickListener? = mapGroupLongClickLsn[v]
        if (null == lsn) {
            lsn = GroupViewLongClickListener(groupPosition)
            v.setOnLongClickListener(lsn)
            mapGroupLongClickLsn.put(v, lsn)
        } else {
            lsn.groupPosition = groupPosition
        }
    }

    /**
     * 绑定子View点击事件到指定视图上
     */
    fun setOnChildViewClickListener(groupPosition: Int, childPosition: Int, v: View?) {
        if (null == v) return
        // On rebinding, both positions are overwritten together so the listener never pairs a new
        // group with an old child index.
        var lsn: ChildViewClickListener? = mapChildClickLsn[v]
        if (null == lsn) {
            lsn = ChildViewClickListener(groupPosition, childPosition)
            v.setOnClickListener(lsn)
            mapChildClickLsn.put(v, lsn)
        } else {
            lsn.groupPosition = groupPosition
            lsn.childPosition = childPosition
        }
    }

    /**
     * 绑定子视图长点击事件
     */
    fun setOnChildViewLongClickListener(groupPosition: Int, childPosition: Int, v: View?) {
        if (null == v) return
        var lsn: ChildViewLongClickListener? = mapChildLongClickLsn[v]
        if (null == lsn) {
            lsn = ChildViewLongClickListener(groupPosition, childPosition)
            v.setOnLongClickListener(lsn)
            mapChildLongClickLsn.put(v, lsn)
        } else {
            lsn.groupPosition = groupPosition
            lsn.childPosition = childPosition
        }
    }

    /**
     * 获取子视图类型
     * @return 子类型
     */
    abstract override fun getChildType(groupPosition: Int, childPosition: Int): Int

    /**
     * Ids are the positions themselves, so child 2 has id 2 in every group; that is why
     * hasStableIds returns false.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    override fun hasStableIds(): Boolean {
        // Ids are positions, which shift when groups or children are added or removed.
        return false
    }

    abstract override fun getChildTypeCount(): Int

    /**
     * Group ids are likewise just positions and change whenever earlier groups are inserted or
     * removed.
     */
    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    abstract override fun getGroupType(groupPosition: Int): Int

    abstract override fun getGroupTypeCount(): Int

    /**
     * 删除组
     */
    fun removeGroup(groupPosition: Int) {
        // Only the list changes, so call invalidate afterwards to redraw. Positions held by
        // keepers and listeners keep their old values until their views are bound again.
        groups.removeAt(groupPosition)
    }

    /**
     * 删除子项
     */
    fun removeChild(groupPosition: Int, childPosition: Int) {
        // Removal is delegated to the Group at that position; an invalid groupPosition throws
        // before the group is reached.
        groups[groupPosition].removeChildAt(childPosition)
    }

    /**
     * 删除指定子项
     */
    fun removeChild(groupPosition: Int, child: CHILD) {
        groups[groupPosition].removeChild(child)
    }

    override fun addAll(data: MutableList<GROUP>?) {
        // A null list is ignored; otherwise the groups are appended after the existing ones.
        if (null != data) groups.addAll(data)
    }

    fun removeAll() {
        groups.clear()
    }

    override fun addGroup(groupPosition: Int, data: MutableList<GROUP>?) {
        // Inserts the whole list starting at groupPosition and shifts later groups up by
        // data.size; null is ignored.
        if (data != null) groups.addAll(groupPosition, data)
    }

    override fun addGroup(groupPosition: Int, data: GROUP?) {
        if (data != null) groups.add(groupPosition, data)
    }

    override fun addGroup(data: GROUP?) {
        if (data != null) groups.add(data)
    }

    override fun addGroupChild(groupPosition: Int, data: CHILD) {
        // Appends to the children of the group at groupPosition via Group.addChild.
        if (data != null) groups[groupPosition].addChild(data)
    }

    /**
     * Returns the live list, not a copy, so callers that change it change what the adapter shows.
     */
    override fun getAll(): MutableList<GROUP>? {
        return groups
    }

    /**
     * Same lookup as getChild, but it reads groups directly instead of going through getGroup.
     */
    override fun getGroupChild(groupPosition: Int, childPosition: Int): CHILD? {
        return groups[groupPosition].getChild(childPosition)
    }

    /**
     * 刷新界面
     */
    override fun invalidate() {
        // notifyDataSetChanged makes the list call getGroupView and getChildView again, which
        // refreshes keepers and listener positions.
        notifyDataSetChanged()
    }

    override fun toast(vararg texts: String?, duration: Int) {
        // Forwards to the toast extension on the application context, passing the texts as
        // varargs.
        context.toast(*texts, duration = duration)
    }

    override fun toast(vararg ids: Int, duration: Int) {
        context.toast(*ids, duration = duration)
    }

    /**
     * 组点击事件
     */
    open fun onGroupViewClick(position: Int, v: View) {
    }

    /**
     * 子点击事件
     */
    open fun onChildViewClick(groupPosition: Int, childPosition: Int, v: View) {
    }

    /**
     * 组长点击事件
     */
    open fun onGroupViewLongClick(position: Int, v: View) {
    }

    /**
     * 子项长点击事件
     */
    open fun onChildViewLongClick(groupPosition: Int, childPosition: Int, v: View) {
    }

    /**
     * 更新组VH数据
     */
    private fun setGroupVHKeeper(groupPosition: Int, holder: VH, itemType: Int) {
        // Keyed by holder, so there is one keeper per key. Its itemType keeps the value it was
        // first stored with, and later calls only move groupPosition.
        var keeper: GroupVHKeeper? = mapGroupVH[holder]
        if (null == keeper) {
            keeper = GroupVHKeeper(groupPosition, holder, itemType)
            mapGroupVH.put(holder, keeper)
        } else {
            keeper.groupPosition = groupPosition
        }
    }

    /**
     * 组VH存储器
     */
    inner class GroupVHKeeper(var groupPosition: Int, holder: VH, itemType: Int) {
        /**
         * Holder and type are fixed at creation; only the position is a var, so setGroupVHKeeper
         * can move it when the holder is rebound.
         */
        val holder: VH
        val itemType: Int


        init {
            this.holder = holder
            this.itemType = itemType
        }
    }

    /**
     * 设置子VH数据
     */
    private fun setChildVHKeeper(groupPosition: Int, childPosition: Int, holder: VH, itemType: Int) {
        // A rebound holder gets both positions overwritten, while its first itemType is kept.
        var keeper: ChildVHKeeper? = mapChildVH[holder]
        if (null == keeper) {
            keeper = ChildVHKeeper(groupPosition, childPosition, holder, itemType)
            mapChildVH.put(holder, keeper)
        } else {
            keeper.groupPosition = groupPosition
            keeper.childPosition = childPosition
        }
    }

    /**
     * 子VH存储器
     */
    inner class ChildVHKeeper(
        var groupPosition: Int,
        var childPosition: Int,
        holder: VH,
        itemType: Int
    ) {
        val holder: VH
        val itemType: Int


        init {
            this.holder = holder
            this.itemType = itemType
        }
    }

    /**
     * 查找组VH视图
     */
    private fun getCacheGroupVH(groupPosition: Int, itemType: Int): VH? {
        // Linear scan over every keeper, where the first one matching both position and type wins.
        // Returns null when no holder has been bound at that position with that type.
        for (keeper in mapGroupVH.values) {
            if (keeper.groupPosition == groupPosition && keeper.itemType == itemType) {
                return keeper.holder
            }
        }
        return null
    }

    /**
     * 查找子VH视图
     */
    private fun getCacheChildVH(groupPosition: Int, childPosition: Int, itemType: Int): VH? {
        for (keeper in mapChildVH.values) {
            if (keeper.groupPosition == groupPosition &&
                keeper.childPosition == childPosition &&
                keeper.itemType == itemType
            ) {
                return keeper.holder
            }
        }
        return null
    }

    /**
     * 获取组缓存视图
     */
    fun getCacheGroupVH(groupPosition: Int): VH? {
        // Looks up with the group's current type, so a holder recorded at the same position under
        // an older type is not returned.
        return getCacheGroupVH(groupPosition, getGroupType(groupPosition))
    }

    /**
     * 获取子缓存视图
     */
    fun getCacheChildVH(groupPosition: Int, childPosition: Int): VH? {
        // Child counterpart: the current child type must match as well as both positions.
        return getCacheChildVH(groupPosition, childPosition, getChildType(groupPosition, childPosition))
    }

    /**
     * 组View点击处理事件
     */
    private inner class GroupViewClickListener(var groupPosition: Int) : View.OnClickListener {
        override fun onClick(v: View) {
            // The overridable hook runs first, then the external callback. Both receive the
            // position last written by setOnGroupViewClickListener.
            onGroupViewClick(groupPosition, v)
            onAdapterGroupClickListener?.invoke(groupPosition, v)
        }
    }

    /**
     * 子View点击处理事件
     */
    private inner class ChildViewClickListener(var groupPosition: Int, var childPosition: Int) : View.OnClickListener {
        override fun onClick(v: View) {
            // Both positions come from the last setOnChildViewClickListener call for this view.
            onChildViewClick(groupPosition, childPosition, v)
            onAdapterChildClickListener?.invoke(groupPosition, childPosition, v)
        }
    }

    /**
     * 组View长点击处理事件
     */
    private inner class GroupViewLongClickListener(var groupPosition: Int) : View.OnLongClickListener {
        override fun onLongClick(v: View): Boolean {
            onGroupViewLongClick(groupPosition, v)
            onAdapterGroupLongClickListener?.invoke(groupPosition, v)
            // Returning true consumes the long press, so the view does not also perform a click
            // for it.
            return true
        }
    }

    /**
     * 子View长点击事件
     */
    private inner class ChildViewLongClickListener(var groupPosition: Int, var childPosition: Int) : View.OnLongClickListener {
        override fun onLongClick(v: View): Boolean {
            onChildViewLongClick(groupPosition, childPosition, v)
            onAdapterChildLongClickListener?.invoke(groupPosition, childPosition, v)
            // Consumes the long press just like the group variant.
            return true
        }
    }

    /**
     * 设置组View点击回调
     */
    fun setOnAdapterGroupClickListener(listener: (groupPosition: Int, v: View) -> Unit) {
        // Replaces any earlier callback, since only one external callback is kept per event kind.
        this.onAdapterGroupClickListener = listener
    }

    /**
     * 设置子View点击回调
     */
    fun setOnAdapterChildClickListener(listener: (groupPosition: Int, childPosition: Int, v: View) -> Unit) {
        this.onAdapterChildClickListener = listener
    }

    /**
     * 设置组View长点击回调
     */
    fun setOnAdapterGroupLongClickListener(listener: (groupPosition: Int, v: View) -> Unit) {
        this.onAdapterGroupLongClickListener = listener
    }

    /**
     * 设置子View长点击回调
     */
    fun setOnAdapterChildLongClickListener(listener: (groupPosition: Int, childPosition: Int, v: View) -> Unit) {
        this.onAdapterChildLongClickListener = listener
    }

    /**
     * 移除组点击事件
     */
    fun removeOnGroupViewClickListener(v: View) {
        // The map entry is dropped and the view's listener taken off, so the next
        // setOnGroupViewClickListener for this view creates and sets a fresh listener.
        mapGroupClickLsn.remove(v)
        ViewVisibilityHelper.detach(v)
    }

    /**
     * 移除子项点击事件
     */
    fun removeOnChildViewClickListener(v: View) {
        // The map entry is dropped and the view's listener taken off, so the next bind for this
        // view creates and sets a fresh listener.
        mapChildClickLsn.remove(v)
        ViewVisibilityHelper.detach(v)
    }
    //============================Adapter End==============================
}
