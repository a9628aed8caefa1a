/*
 * Declares module-internal string constants: the network log tag and an empty string.
 */
package eth.internal

/**
 * @Description Log日志Tags
 *
 */

internal const val NETWORK_TAG = "NetworkLog"
internal const val EMPTY = ""
