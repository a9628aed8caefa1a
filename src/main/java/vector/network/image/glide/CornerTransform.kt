/*
 * A Glide bitmap transformation that paints the source through a clamped shader as a rounded
 * rectangle into a pooled bitmap of the same size. equals, hashCode and the disk-cache key all
 * depend on radius and margin, so Glide treats transforms with equal values as one and caches
 * other values separately.
 */
package vector.network.image.glide

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest
import vector.bitmap.applyCanvas

/**
 * Draws the image with corners of radius, inset by margin on every side (pixels); the rest is
 * transparent.
 */
class CornerTransform(private val radius: Int, private val margin: Int) : BitmapTransformation() {

    /**
     * Works at the source's own size, and outWidth and outHeight are not used. For example, a
     * 200x100 source with margin 10 draws the rect from 10,10 to 190,90.
     */
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val w = toTransform.width
        val h = toTransform.height
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // The shader maps source pixels one-to-one at their own coordinates, so the inset rect
        // shows the matching part of the image rather than a shrunken copy.
        paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val rect = RectF(margin.toFloat(), margin.toFloat(), (w - margin).toFloat(), (h - margin).toFloat())
        return pool.get(w, h, Bitmap.Config.ARGB_8888).applyCanvas {
            drawRoundRect(rect, radius.toFloat(), radius.toFloat(), paint)
        }
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("$ID$radius,$margin".toByteArray())
    }

    override fun equals(other: Any?) = other is CornerTransform && other.radius == radius && other.margin == margin

    override fun hashCode() = ID.hashCode() + radius * 31 + margin

    companion object {
        private const val ID = "vector.network.image.glide.CornerTransform:"
    }
}
