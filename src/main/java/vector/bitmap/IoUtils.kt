/*
 * Closing helpers that report failures instead of throwing.
 */
package vector.bitmap

import app.config.Logger
import java.io.Closeable
import java.io.IOException

fun Closeable?.safeClose() {
	/* @formatter:off */
	if (this != null) try { close() } catch (e: IOException) { e.printStackTrace() }
}

/**
 * Any Throwable from block or close is logged and yields null.
 */
inline fun <T : Closeable?, R> T.safeUse(block: (T) -> R): R? = try {
	use(block)
} catch (t: Throwable) {
	Logger.e(t)
	null
}
