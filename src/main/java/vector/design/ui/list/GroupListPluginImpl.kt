/*
 * Binds a GroupListScrollableView to an adapter and sends its taps and long presses to a
 * GroupListAction. initGroupListPlugin must run first because it stores the view that the header,
 * footer and click code reads later. Calling addHeaderView or addFooterView before that throws on
 * the uninitialized property.
 */
package vector.design.ui.list

import android.view.View
import android.widget.AdapterView
import android.widget.ExpandableListView
import vector.adapter.MultiGroupAdapterEx
import vector.view.scrollableView.GroupListScrollableView

class GroupListPluginImpl :GroupListPlugin {

    lateinit var view: GroupListScrollableView

    override fun initGroupListPlugin(scrollableView: GroupListScrollableView, action: GroupListAction, adapter: MultiGroupAdapterEx<*, *, *>, enableLongClick: Boolean) {
        this.view = scrollableView
        view.setAdapter(adapter)
        // The listener returns whatever action.onItemClick returns, so a true result consumes the
        // tap and the group does not expand or collapse.
        view.scrollable.setOnGroupClickListener { _, v, groupPosition, _ -> action.onItemClick(v, groupPosition) }
        view.scrollable.setOnChildClickListener { _, v, groupPosition, childPosition, _ -> action.onChildClick(v, groupPosition, childPosition) }

        view.scrollable.setOnItemClickListener(AdapterView.OnItemClickListener { _, v, position, _ ->
            if (position < headerViewCount()) {
                action.onHeaderClick(v)
            } else {
                action.onFooterClick(v)
            }
        })
        if(enableLongClick) {
            view.scrollable.setOnItemLongClickListener(AdapterView.OnItemLongClickListener { _, v, position, _ ->
                val packedPosition = view.scrollable.getExpandableListPosition(position)
                val itemType  = ExpandableListView.getPackedPositionType(packedPosition)
                val groupPosition = ExpandableListView.getPackedPositionGroup(packedPosition)
                if (itemType == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                    var childPosition = ExpandableListView.getPackedPositionChild(packedPosition)
                    action.onChildLongClick(v, groupPosition, childPosition)
                } else {
                    action.onItemLongClick(v, groupPosition)
                }
                // Returning true consumes the long press.
                true
            })
        }
    }


    override fun addHeaderView(v: View) {
        view.scrollable.addHeaderView(v)

    }

    override fun addFooterView(v: View) {
        view.scrollable.addFooterView(v)
    }

    private fun headerViewCount():Int{
        return view.scrollable.headerViewsCount
    }

}
