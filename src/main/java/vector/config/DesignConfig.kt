/*
 * Fixed values only; no device metrics are read here.
 */
package vector.config

/**
 * The design the layouts are drawn to: 1280 x 720 px, taken as landscape, at scale 1.
 */
object DesignConfig {
    fun designWidth() = 1280

    fun designHeight() = 720

    fun scale() = 1f
}
