/*
 * Scroll and click callbacks for a list, each with an empty default so implementers override only
 * what they need; onItemLongClick defaults to false, leaving the press unconsumed.
 */
package vector.design.ui.list

import android.view.View

interface ListAction {
    fun onScrollStateChanged(state: Int) {}
    fun onScrolled(dx: Int, dy: Int, state: Int) {}
    fun onItemClick(v: View?, position: Int) {}
    fun onAdapterViewClick(position: Int, v: View) {}
    fun onItemLongClick(v: View?, position: Int): Boolean = false
    fun onHeaderClick(v: View?) {}
    fun onFooterClick(v: View?) {}
    fun onAdapterViewLongClick(position: Int, v: View) {}
    fun onDataSetChanged() {}


}
