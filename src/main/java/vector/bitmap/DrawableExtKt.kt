/*
 * Renders a drawable at its intrinsic size into a new bitmap.
 */
package vector.bitmap

import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

fun Drawable.toBitmap(): Bitmap {
	val width = intrinsicWidth
	val height = intrinsicHeight
	setBounds(0, 0, width, height)
	// Opaque drawables use RGB_565, which has no alpha channel; others need ARGB_8888.
	return Bitmap.createBitmap(width, height, if (opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else
		Bitmap.Config.RGB_565).applyCanvas(this::draw)
}
