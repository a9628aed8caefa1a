/*
 * Opens an input stream for a Uri according to its scheme.
 */
package vector.bitmap

import android.content.Context
import android.net.Uri
import vector.appContext
import java.io.FileInputStream
import java.io.InputStream

fun Uri.stream(context: Context = appContext): InputStream? = when (scheme) {
    // Unknown schemes return null.
    null, "file" -> FileInputStream(path)
    "content" -> context.contentResolver.openInputStream(this)
    else -> null
}
