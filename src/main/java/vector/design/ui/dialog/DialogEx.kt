/*
 * One call to show a dialog-like object.
 */
package vector.design.ui.dialog

/**
 * A dialog that shows itself.
 */
interface DialogEx {
    fun show()
}
