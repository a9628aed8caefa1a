/*
 * Holds shared constants: an empty default URL and a path key name.
 */
package fund

object Consts {
    const val DEFAULT_URL = ""

    const val EXTRA_PATH = "EXTRA_PATH"
}
