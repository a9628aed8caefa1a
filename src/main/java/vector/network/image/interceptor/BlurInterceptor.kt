/*
 * Blurs each bitmap handed to process through the blur extension, using the stored context and
 * radius.
 */
package vector.network.image.interceptor

import android.content.Context
import android.graphics.Bitmap
import vector.bitmap.blur

class BlurInterceptor @JvmOverloads constructor(private val context: Context,
                      private val radius: Int = DEFAULT_RADIUS) : Interceptor {

    override fun process(srcBmp: Bitmap): Bitmap {
        return srcBmp.blur(radius, context)
    }

    companion object {
        private const val DEFAULT_RADIUS = 15
    }
}
