/*
 * Callbacks for grouped lists, for groups, children, headers, footers and views inside rows;
 * implementors override only what they need.
 */
package vector.design.ui.list

import android.view.View

/**
 * What a grouped list hands on. Every method has a default; a click returning true is consumed,
 * so the group does not expand or collapse.
 */
interface GroupListAction {
    /**
     * Returning false by default lets the group expand or collapse as usual.
     */
    fun onItemClick(v: View?, groupPosition: Int): Boolean = false
    fun onChildClick(v: View?, groupPosition: Int, childPosition: Int): Boolean = false
    fun onItemLongClick(v: View?, groupPosition: Int) {}
    fun onChildLongClick(v: View?, groupPosition: Int, childPosition: Int) {}
    fun onHeaderClick(v: View?) {}
    fun onFooterClick(v: View?) {}
    fun onGroupViewClick(groupPosition: Int, v: View) {}
    fun onChildViewClick(groupPosition: Int, childPosition: Int, v: View) {}
}
