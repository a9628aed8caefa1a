/*
 * Canvas helpers that toggle antialiased, bitmap-filtered drawing and clear the canvas.
 */
package vector.bitmap

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode

/** 去除锯齿 */
fun Canvas.setAntialias() {
	// Skipped when a filter is already set, so an existing one is kept.
	if (drawFilter == null) drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
}

fun Canvas.removeFilter() {
	drawFilter = null
}

fun Canvas.clear() {
	drawPaint(Paint().apply {
		xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
	})
}
