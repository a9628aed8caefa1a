/*
 * Bitmap helpers: drawing onto a bitmap in place, holding work back until a view's size is known,
 * and a box blur done in two passes.
 */
package vector.bitmap

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas

/**
 * Draws on the bitmap and returns it.
 */
inline fun Bitmap.applyCanvas(block: Canvas.() -> Unit): Bitmap {
    // Canvas throws IllegalStateException for an immutable bitmap, so the receiver must be
    // mutable.
    Canvas(this).block()
    return this
}

/**
 * Runs the block with the size only when both sides are known (above 0).
 */
inline fun waitForSize(width: Int, height: Int, block: (width: Int, height: Int) -> Unit) {
    if (width > 0 && height > 0) block(width, height)
}

/**
 * A new bitmap, each pixel the mean of the (2 * radius + 1) square around it: a box blur, run
 * across the rows and then down the columns.
 */
@Suppress("UNUSED_PARAMETER")
fun Bitmap.blur(radius: Int, context: Context): Bitmap {
    val w = width
    val h = height
    val pixels = IntArray(w * h)
    getPixels(pixels, 0, w, 0, 0, w, h)
    val rows = IntArray(w * h)
    // First pass takes horizontal means (row start y * w, stride 1) into rows. The second pass
    // reads rows down each column (stride w) back into pixels.
    for (y in 0 until h) for (x in 0 until w) rows[y * w + x] = mean(pixels, y * w, 1, x, w, radius)
    for (x in 0 until w) for (y in 0 until h) pixels[y * w + x] = mean(rows, x, w, y, h, radius)
    return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888)
}

/**
 * Mean of each channel over the run start + i * step, i in [at - radius, at + radius] ∩ [0, size).
 */
private fun mean(pixels: IntArray, start: Int, step: Int, at: Int, size: Int, radius: Int): Int {
    // Clipping at the edges shrinks the window: radius 2 at x = 0 of a 10-wide row covers 0..2, so
    // n = 3 instead of 5.
    val from = maxOf(0, at - radius)
    val to = minOf(size - 1, at + radius)
    val sums = IntArray(4)
    for (i in from..to) {
        val p = pixels[start + i * step]
        // Channel c takes bits c*8 to c*8+7 of the ARGB int: c = 0 is blue, 1 green, 2 red, 3
        // alpha.
        for (c in 0..3) sums[c] += (p ushr (c * 8)) and 0xff
    }
    val n = to - from + 1
    // Integer division rounds each mean down; since each mean is below 256, it fits back into its
    // byte.
    return (0..3).fold(0) { acc, c -> acc or ((sums[c] / n) shl (c * 8)) }
}
