/*
 * Shared constants: error codes, alpha bounds, invalid-number markers and default list paging
 * values.
 */
package vector

object Constants {

    const val ERR_DEFAULT = -1

    const val BRAND_MEIZU = "Meizu"
    const val INTERPOLATOR_MAX = 1f

    const val ALPHA_MAX: Long = 0xff

    const val ALPHA_MIN: Long = 0x00

    const val INVALID_INT = Int.MIN_VALUE

    /**
     * Same value as INVALID_INT, since -2147483648 is Int.MIN_VALUE.
     */
    const val INVALID_FLOAT = -2147483648f

    const val ERR_NOT_FOUND = ERR_DEFAULT

    const val LIST_OFFSET = 0

    const val LIST_LIMIT = 20
}
