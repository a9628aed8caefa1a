/*
 * Declares toast calls taking string resource ids or plain texts, plus invalidate.
 */
package vector.adapter

import android.support.annotation.StringRes
import android.widget.Toast

interface Action<T> {
    fun toast(@StringRes vararg ids: Int, duration: Int = Toast.LENGTH_SHORT)
    fun toast(vararg texts: String?, duration: Int = Toast.LENGTH_SHORT)
    fun invalidate()
}
