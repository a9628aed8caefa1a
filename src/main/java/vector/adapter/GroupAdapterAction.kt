/*
 * Declares operations for adapters of groups and their children: reading a child, one group or all
 * groups, and adding groups or children.
 */
package vector.adapter

import vector.model.Group

interface GroupAdapterAction<T : Group<*>, CHILD> : Action<T> {
    fun getGroupChild(groupPosition: Int, childPosition: Int): CHILD?
    fun getAll(): MutableList<T>?
    fun getGroup(groupPosition: Int): T?
    fun addGroupChild(groupPosition: Int, data: CHILD)
    fun addGroup(groupPosition: Int, data: MutableList<T>?)
    fun addGroup(data: T?)
    fun addGroup(groupPosition: Int, data: T?)
    fun addAll(data: MutableList<T>?)
}
