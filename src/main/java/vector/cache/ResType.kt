/*
 * getTypeName lowercases the constant, so DIMEN gives dimen.
 */
package vector.cache

/**
 * Resource types as Resources.getIdentifier names them.
 */
enum class ResType {
    ID, STRING, DRAWABLE, MIPMAP, COLOR, DIMEN, LAYOUT, RAW, ARRAY, STYLE;

    fun getTypeName(): String = name.lowercase()
}
