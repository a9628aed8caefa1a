/*
 * Looks up child views of one view by id. getView caches each result in a SparseArray, so repeated
 * lookups skip findViewById.
 */
package vector.adapter

import android.util.SparseArray
import android.view.View

class ViewHolderImpl(private val convertView: View):ViewHolder {
    override fun <T:View> findView(id:Int):T?{
        return convertView.findViewById(id)
    }
    @Suppress("UNCHECKED_CAST")
    override fun <T:View> getView(id:Int):T{
        // The cache is checked first; on a miss, the found view is stored for the next call.
        var v:View? = map.get(id)
        if(v==null){
            v = findView(id)
            map.put(id,v)
        }
        return v as T
    }
    private val map = SparseArray<View>()

    protected fun finalize(){
        map.clear()
    }
}
