/*
 * Contracts for finding views under a list item's root and for naming a pager page.
 */
package vector.adapter

import android.view.View

/**
 * Looks views up under an item's root view.
 */
interface ViewHolder {
    /**
     * Null when the root holds no view with that id.
     */
    fun <T : View> findView(id: Int): T?

    /**
     * Like findView, but remembers the view, and throws when there is none.
     */
    fun <T : View> getView(id: Int): T
}

/**
 * The title of a pager page.
 */
interface PagerTitle {
    /**
     * Null stands for a page without a title.
     */
    fun title(): CharSequence?
}
