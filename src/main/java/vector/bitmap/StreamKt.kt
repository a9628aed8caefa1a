/*
 * Reads an input stream to its end and decodes it as UTF-8 with newline characters removed. If
 * reading fails, it logs the error and returns an empty string.
 */
package vector.bitmap

import app.config.Logger
import java.io.ByteArrayOutputStream
import java.io.InputStream

fun InputStream.string(): String {
    val arrayStream = ByteArrayOutputStream()
    var content: String? = null
    try {
        val size = available()
        if (size == 0) {
            copyTo(arrayStream)
            val data = arrayStream.toByteArray()
            content = String(data, Charsets.UTF_8).replace("\n", "")
        } else {
            // available() may cover only part of the content, so the rest is read to the end.
            val data = ByteArray(size)
            arrayStream.write(data, 0, read(data))
            copyTo(arrayStream)
            content = String(arrayStream.toByteArray(), Charsets.UTF_8).replace("\n", "")
        }
    } catch (throws: Throwable) {
        // Any failure, even after part of the data was read, leaves content null, so an empty
        // string is returned.
        Logger.e(throws)
    } finally {
        arrayStream.close()
    }
    return content ?: ""
}
