/*
 * Backs a flat list screen with a multi-type adapter whose class comes from the subclass's type
 * argument A and is created when the view model is constructed. init sends item clicks to
 * onAdapterViewClick and long clicks to onAdapterViewLongClick. It also registers an observer that
 * calls onDataSetChanged when the whole data set changes, and onCleared unregisters it. The list
 * operations forward to the adapter, which holds the data.
 */
package vector.design.viewModel

import android.support.annotation.CallSuper
import android.support.v7.widget.RecyclerView
import android.view.View
import kotlin.reflect.KClass
import vector.adapter.AdapterAction
import vector.adapter.MultiAdapterEx
import vector.cache.AdapterFactory
import vector.cache.ClassResolver
import vector.design.ui.list.ListAction

abstract class ListViewModelEx<T, A : MultiAdapterEx<T, *>> : ViewModelEx(), AdapterAction<T>, ListAction {

    // Instantiates the adapter class resolved from the type argument A.
    val adapter: A = requireNotNull(AdapterFactory.create(requireNotNull(ClassResolver.resolve(this, MultiAdapterEx::class) as KClass<A>))) {
        "can not create adapter instance"
    }

    /**
     * Set only in init; it is lateinit so that onCleared can tell whether init ever ran.
     */
    private lateinit var dataObserver: RecyclerView.AdapterDataObserver

    @CallSuper
    override fun init() {

        adapter.setOnItemClickListener { position: Int, v: View ->
            onAdapterViewClick(position, v)
        }

        adapter.setOnItemLongClickListener { position: Int, v: View ->
            onAdapterViewLongClick(position, v)
        }

        dataObserver = object : RecyclerView.AdapterDataObserver() {
            // Only the whole-set onChanged callback is overridden, so item-range notifications do
            // not reach onDataSetChanged.
            override fun onChanged() {
                onDataSetChanged()
            }
        }

        adapter.registerAdapterDataObserver(dataObserver)
    }

    @CallSuper
    override fun onCleared() {
        // Guards against onCleared running when init was never called, since reading the unset
        // lateinit field would throw.
        if (::dataObserver.isInitialized) {
            adapter.unregisterAdapterDataObserver(dataObserver)
        }
    }

    override fun getItem(position: Int): T? {
        return adapter.getItem(position)
    }

    override fun addAll(position: Int, data: List<T>?) {
        adapter.addAll(position, data)
    }

    override fun addAll(data: MutableList<T>?) {
        adapter.addAll(data)
    }

    override fun add(position: Int, item: T?) {
        adapter.add(position, item)
    }

    override fun remove(item: T) {
        adapter.remove(item)
    }

    override fun add(item: T?, updateUI: Boolean) {
        adapter.add(item, updateUI)
    }

    override fun invalidate() {
        adapter.invalidate()
    }

    override fun invalidate(position: Int) {
        adapter.invalidate(position)
    }

    override fun removeAll() {
        adapter.removeAll()
    }

    override fun remove(position: Int) {
        adapter.remove(position)
    }
}
