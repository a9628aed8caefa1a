/*
 * Declares one bitmap transformation step: process takes a source bitmap and returns the resulting
 * bitmap.
 */
package vector.network.image.interceptor

import android.graphics.Bitmap

interface Interceptor {
    fun process(srcBmp: Bitmap): Bitmap
}
