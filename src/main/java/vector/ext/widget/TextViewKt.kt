/*
 * Forwards text changes of a nullable TextView to a block.
 */
package vector.ext.widget

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

fun TextView?.onTextChanged(block: (CharSequence) -> Unit) {
    // A null receiver adds no listener; each other call adds another.
    this ?: return
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Null text reaches the block as an empty string.
            block(s ?: "")
        }

        override fun afterTextChanged(s: Editable?) {
        }
    })
}
