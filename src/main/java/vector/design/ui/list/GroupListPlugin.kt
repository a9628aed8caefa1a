/*
 * Contract that binds a group list view to its adapter and click callbacks, and adds header and
 * footer views to it.
 */
package vector.design.ui.list

import android.view.View
import vector.adapter.MultiGroupAdapterEx
import vector.view.scrollableView.GroupListScrollableView

interface GroupListPlugin {


    fun initGroupListPlugin(scrollableView: GroupListScrollableView,action: GroupListAction, adapter:MultiGroupAdapterEx<*, *, *>, enableLongClick:Boolean)
    fun addHeaderView(v:View)
    fun addFooterView(v:View)
}
