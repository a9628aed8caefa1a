/*
 * Gives group lists a ViewHolder over a plain View, delegating both lookups to one ViewHolderImpl
 * built from it.
 */
package vector.adapter

import android.view.View

abstract class GroupListViewHolderEx(val v: View) : ViewHolder {
    private val viewFinder = ViewHolderImpl(v)

    override fun <T : View> findView(id: Int): T? {
        return viewFinder.findView(id)
    }

    override fun <T : View> getView(id: Int): T {
        return viewFinder.getView(id)
    }
}
