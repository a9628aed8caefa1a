/*
 * Makes a RecyclerView holder that also implements ViewHolder, passing the same view to both and
 * delegating lookups to ViewHolderImpl.
 */
package vector.adapter

import android.support.v7.widget.RecyclerView
import android.view.View

abstract class ListViewHolderEx(val v: View) : RecyclerView.ViewHolder(v), ViewHolder {
    private val viewFinder = ViewHolderImpl(v)

    override fun <T : View> findView(id: Int): T? {
        return viewFinder.findView(id)
    }

    override fun <T : View> getView(id: Int): T {
        return viewFinder.getView(id)
    }
}
