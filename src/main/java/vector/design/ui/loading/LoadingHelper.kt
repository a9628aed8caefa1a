/*
 * Manages one progress dialog at a time, with a block run on cancel.
 */
package vector.design.ui.loading

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/**
 * A loading dialog; cancelling it (back) runs the onDispose block.
 */
class LoadingHelper(private val context: Context) {
    private var dialog: Dialog? = null
    private var dispose: (() -> Unit)? = null

    fun onDispose(block: () -> Unit) {
        dispose = block
    }

    fun showLoading() {
        // A second call while the dialog shows does nothing, so no dialogs stack.
        if (dialog?.isShowing == true) return
        dialog = Dialog(context).apply {
            setContentView(ProgressBar(context))
            // Cancel fires when the user backs out, not on dismiss, so hideLoading never runs the
            // block. The block is read at cancel time, so one set later still applies.
            setOnCancelListener { dispose?.invoke() }
            show()
        }
    }

    fun hideLoading() {
        dialog?.dismiss()
        dialog = null
    }
}
