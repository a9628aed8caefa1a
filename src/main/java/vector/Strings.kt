/*
 * Shared empty-string constant, usable where a compile-time constant is required.
 */
package vector

const val EMPTY = ""
