/*
 * Holds charset names as compile-time constants so callers can name an encoding without retyping
 * the string.
 */
package eth.internal

object CharsetName {
    const val GBK = "GBK"
    const val UTF8 = "UTF-8"
    const val ISO_8859_1 = "ISO-8859-1"
}
