/*
 * Reduces the multi-type adapter to one group type and one child type: every type query returns 0
 * with a count of 1, and each type-taking hook forwards to an overload without the type argument.
 * Subclasses supply one group layout id and one child layout id and must implement both refresh
 * methods, while the init hooks default to doing nothing.
 */
package vector.adapter

import vector.model.Group

/**
 * Group adapter with a single group type and a single child type.
 */
abstract class GroupAdapterEx<GROUP : Group<CHILD>, CHILD, VH : GroupListViewHolderEx> : MultiGroupAdapterEx<GROUP, CHILD, VH>() {
    /**
     * Always 0, which matches the type count of 1 below.
     */
    override fun getGroupType(groupPosition: Int) = 0

    override fun getGroupTypeCount() = 1

    abstract fun getGroupLayoutId(): Int

    override fun getGroupLayoutId(groupType: Int) = getGroupLayoutId()

    protected open fun initGroupView(groupPosition: Int, isExpanded: Boolean, holder: VH) {

    }

    abstract fun refreshGroupView(groupPosition: Int, isExpanded: Boolean, holder: VH)

    /**
     * Final, so group setup can be customized only through the three-argument overload.
     */
    final override fun initGroupView(groupPosition: Int, isExpanded: Boolean, holder: VH, groupType: Int) {
        initGroupView(groupPosition, isExpanded, holder)
    }

    override fun refreshGroupView(groupPosition: Int, isExpanded: Boolean, holder: VH, groupType: Int) {
        refreshGroupView(groupPosition, isExpanded, holder)
    }

    override fun getChildType(groupPosition: Int, childPosition: Int) = 0

    override fun getChildTypeCount() = 1

    abstract fun getChildLayoutId(): Int

    override fun getChildLayoutId(childType: Int) = getChildLayoutId()

    protected open fun initChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, holder: VH) {

    }

    abstract fun refreshChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, holder: VH)

    /**
     * Final for the same reason; child setup goes through the four-argument overload.
     */
    final override fun initChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, holder: VH, childType: Int) {
        initChildView(groupPosition, childPosition, isLastChild, holder)
    }

    override fun refreshChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, holder: VH, childType: Int) {
        refreshChildView(groupPosition, childPosition, isLastChild, holder)
    }
}
