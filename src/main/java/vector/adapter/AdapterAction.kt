/*
 * Extends Action with list-style operations: inserting, appending or removing items by position or
 * value, reading an item, and refreshing one position or everything.
 */
package vector.adapter

interface AdapterAction<T> : Action<T> {
    fun add(position: Int, item: T?)
    fun addAll(position: Int, data: List<T>?)
    fun remove(item: T)
    fun add(item: T?, updateUI: Boolean = false)
    fun addAll(data: MutableList<T>?)

    fun getItem(position: Int): T?
    fun remove(position: Int)
    fun invalidate(position: Int)
    fun removeAll()
}
