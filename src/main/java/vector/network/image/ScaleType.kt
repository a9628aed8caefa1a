/*
 * Image fill modes, and two Shaper kinds that carry only their shape's parameters.
 */
package vector.network.image

/**
 * How an image fills its view when no Shaper is set; ORIGINAL leaves it as it comes.
 */
enum class ScaleType {
    CENTER_CROP, FIT_CENTER, ORIGINAL
}

/**
 * Cuts the image to a circle.
 */
class CircleShaper : Shaper

/**
 * Rounds the corners by radius, inset by margin, both in pixels.
 */
class CornerShaper(val radius: Int, val margin: Int = 0) : Shaper
