/*
 * Delegates a ViewHolder's view lookups to a ViewHolderImpl built around the same view.
 */
package vector.adapter

import android.view.View

abstract class ViewHolderEx(val v: View):ViewHolder {
    private val viewHolder= ViewHolderImpl(v)
    override fun <T : View> findView(id: Int): T? {
        return viewHolder.findView(id)
    }
    override fun <T : View> getView(id: Int):T {
        return viewHolder.getView(id)
    }
}
