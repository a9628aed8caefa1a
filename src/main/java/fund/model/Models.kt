/*
 * Models shown in lists: forms, messages, album images, and the entries of the test screen.
 */
package fund.model

import android.app.Dialog
import android.content.Intent
import android.view.View
import kotlin.reflect.KClass
import vector.design.ui.dialog.DialogEx

class Form {
    var title: String? = null
    var url: String? = null
}

class Msg {
    var title: String? = null
    var url: String? = null
}

/**
 * list holds the messages of one response.
 */
class ListMsg {
    var list: List<Msg>? = null
}

/**
 * path is a local file path read from MediaStore.
 */
class Album(val path: String)

/**
 * An entry of the test screen; only one of its targets is set.
 */
class Test {
    var name: String? = null
    var clazz: KClass<*>? = null
    var intent: Intent? = null
    var dialogEx: DialogEx? = null
    var dialog: Dialog? = null
    var listener: View.OnClickListener? = null
}
