/*
 * Backs a grouped list screen with a multi-group adapter whose class comes from the subclass's
 * type argument A and is created when the view model is constructed. init must run before clicks
 * reach the view model: it routes adapter group clicks to onGroupViewClick and child clicks to
 * onChildViewClick. The data methods forward straight to that adapter, so the adapter holds the
 * list state and the view model keeps none of its own.
 */
package vector.design.viewModel

import android.support.annotation.CallSuper
import android.view.View
import kotlin.reflect.KClass
import vector.adapter.GroupAdapterAction
import vector.adapter.MultiGroupAdapterEx
import vector.cache.AdapterFactory
import vector.cache.ClassResolver
import vector.design.ui.list.GroupListAction
import vector.model.Group

abstract class GroupListViewModelEx<GROUP : Group<CHILD>, CHILD, A : MultiGroupAdapterEx<GROUP, CHILD, *>>
    : ViewModelEx(), GroupAdapterAction<GROUP, CHILD>, GroupListAction {

    // Instantiates the adapter class resolved from the type argument A.
    val adapter: A = requireNotNull(AdapterFactory.create(requireNotNull(ClassResolver.resolve(this, MultiGroupAdapterEx::class) as KClass<A>))) {
        "can not create adapter instance"
    }

    @CallSuper
    override fun init() {
        adapter.setOnAdapterGroupClickListener { groupPosition: Int, v: View ->
            onGroupViewClick(groupPosition, v)
        }

        adapter.setOnAdapterChildClickListener { groupPosition: Int, childPosition: Int, v: View ->
            onChildViewClick(groupPosition, childPosition, v)
        }
    }

    override fun addAll(data: MutableList<GROUP>?) {
        adapter.addAll(data)
    }

    override fun addGroup(data: GROUP?) {
        adapter.addGroup(data)
    }

    override fun addGroup(groupPosition: Int, data: GROUP?) {
        adapter.addGroup(groupPosition, data)
    }

    override fun addGroup(groupPosition: Int, data: MutableList<GROUP>?) {
        adapter.addGroup(groupPosition, data)
    }

    override fun addGroupChild(groupPosition: Int, data: CHILD) {
        adapter.addGroupChild(groupPosition, data)
    }

    override fun getAll(): MutableList<GROUP>? {
        return adapter.groups
    }

    override fun getGroup(groupPosition: Int): GROUP? {
        return adapter.getGroup(groupPosition)
    }

    override fun getGroupChild(groupPosition: Int, childPosition: Int): CHILD? {
        return adapter.getChild(groupPosition, childPosition)
    }

    override fun invalidate() {
        adapter.invalidate()
    }
}
