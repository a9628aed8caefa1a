/*
 * Builds a list of named Test entries for the adapter and acts on a tapped entry. Each add
 * overload fills in the name and exactly one target field before handing the entry to the list.
 * onItemClick looks up the tapped entry and starts or shows its target.
 */
package fund.design.viewModel.base

import android.app.Dialog
import android.content.Intent
import android.view.View
import fund.design.ui.adapter.TestAdapter
import fund.model.Test
import kotlin.reflect.KClass
import vector.design.ui.dialog.DialogEx
import vector.design.viewModel.ListViewModelEx
import vector.navigation.Navigator

abstract class BaseTestViewModel : ListViewModelEx<Test, TestAdapter>() {

    fun add(name: String, clz: KClass<*>) {
        val test = Test()
        test.name = name
        test.clazz = clz
        add(test)
    }

    fun add(name: String, intent: Intent) {
        val test = Test()
        test.name = name
        test.intent = intent
        add(test)
    }

    fun add(name: String, dialog: DialogEx) {
        val test = Test()
        test.name = name
        test.dialogEx = dialog
        add(test)
    }

    fun add(name: String, dialog: Dialog) {
        val test = Test()
        test.name = name
        test.dialog = dialog
        add(test)
    }

    fun add(name: String, listener: View.OnClickListener) {
        val test = Test()
        test.name = name
        test.listener = listener
        add(test)
    }

    override fun onItemClick(view: View?, position: Int) {
        val data = getItem(position)
        // The branches are checked in order: activity class, then intent, then DialogEx, then
        // Dialog. Only the first one set runs. A null item matches no branch, so the tap does
        // nothing.
        when {
            data?.clazz != null -> data.clazz?.let { Navigator.start(it.java) }
            data?.intent != null -> data.intent?.let { Navigator.start(it) }
            data?.dialogEx != null -> data.dialogEx?.show()
            data?.dialog != null -> data.dialog?.show()
        }
    }


}
