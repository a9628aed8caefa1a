/*
 * Converts file contents to bytes, values to strings, and input streams to single-line UTF-8 text.
 */
package vector.cache

import app.config.Logger
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import vector.bitmap.safeClose

object ConvertUtil {
    fun fileToBytes(filePath: String): ByteArray? {
        var bytes: ByteArray? = null
        var inputSteam: FileInputStream? = null
        var outputStream: ByteArrayOutputStream? = null
        try {
            inputSteam = FileInputStream(File(filePath))
            outputStream = ByteArrayOutputStream()
            inputSteam.copyTo(outputStream)
            // Any open or read failure is logged and leaves bytes null. Both streams are closed in
            // finally either way.
            bytes = outputStream.toByteArray()
        } catch (e: Exception) {
            Logger.e("fileToBytes", e)
        } finally {
            inputSteam.safeClose()
            outputStream.safeClose()
        }
        return bytes
    }

    /**
     * Every branch calls toString on the value, so 3 gives "3" and 2.5 gives "2.5".
     */
    fun toString(any: Any): String {
        return when (any) {
            is Double -> {
                any.toString()
            }

            is Int -> {
                any.toString()
            }

            else -> {
                any.toString()
            }
        }
    }

    fun toString(inputStream: InputStream): String {
        val result = ByteArrayOutputStream()
        inputStream.copyTo(result)
        // Decodes as UTF-8 and strips only "\n", so "a\r\nb" becomes "a\rb". The caller's stream
        // is not closed here.
        return result.toString("UTF-8").replace("\n", "")
    }
}
