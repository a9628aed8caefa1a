/*
 * Recycles an ImageView's bitmap when its drawable is a BitmapDrawable.
 */
package vector.ext.widget

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView

fun ImageView.recycleBitmap() {
    if (drawable != null && drawable is BitmapDrawable) {
        (drawable as BitmapDrawable).bitmap.recycle()
    }
}
