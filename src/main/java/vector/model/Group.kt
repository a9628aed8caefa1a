/*
 * A group owning a mutable list of children that is read by index; an out-of-range position throws
 * as the list does.
 */
package vector.model

/**
 * A group of a grouped list and the children shown under it.
 */
open class Group<CHILD> {
    private val children: MutableList<CHILD> = ArrayList()

    fun getChildCount(): Int = children.size

    fun getChild(position: Int): CHILD = children[position]

    fun addChild(child: CHILD) {
        children.add(child)
    }

    fun removeChild(child: CHILD) {
        children.remove(child)
    }

    fun removeChildAt(position: Int) {
        children.removeAt(position)
    }
}
