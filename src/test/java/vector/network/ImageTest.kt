/*
 * Checks image loading through GlideProvider from a file, including its ready and failed
 * callbacks, and the bitmap decoding in Res. It also checks the pixels produced by CornerTransform
 * and BlurInterceptor. Native graphics mode makes the bitmaps hold real pixels, so the tests can
 * read individual pixel colors. Glide finishes its loads on other threads, so waitFor polls and
 * runs the main looper until a callback has fired.
 */
package vector.network

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import android.widget.ImageView
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import vector.appContext
import vector.cache.Res
import vector.network.image.CornerShaper
import vector.network.image.glide.CornerTransform
import vector.network.image.glide.GlideProvider
import vector.network.image.interceptor.BlurInterceptor

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageTest {

    /**
     * Polls every 10 ms for up to ten seconds and runs the main looper each time, so that results
     * posted to the main thread are delivered.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun glideProviderLoadsAFileOrReportsAFailure() {
        val file = File(appContext.cacheDir, "image.png")
        // Writes an 8 x 6 PNG into the cache dir for the loads to read.
        file.outputStream().use { Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val view = ImageView(appContext)
        var size: Pair<Int, Int>? = null
        // The builder needs init with the target view before the other settings and load.
        GlideProvider().apply { init(view) }.storage(file.path).size(8, 6).shaper(CornerShaper(2))
                .placeholder(android.R.drawable.ic_menu_report_image).ready { w, h -> size = w to h }.load()
        waitFor { size != null }
        // The ready callback gets the loaded image's 8 x 6 size.
        assertEquals(8 to 6, size)
        assertNotNull(view.drawable)
        assertEquals(8 to 6, Res.getBitmap(file.path)!!.let { it.width to it.height })
        // A missing file decodes to null.
        assertNull(Res.getBitmap(file.path + ".missing", BitmapFactory.Options()))

        var failed = false
        // A missing file calls the failed callback instead of ready.
        GlideProvider().apply { init(ImageView(appContext)) }.storage(file.path + ".missing").size(8, 6).failed { failed = true }.load()
        waitFor { failed }
        assertEquals(true, failed)
    }

    @Test
    fun cornerTransformClearsTheCorners() {
        val source = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        // Rounds the corners of a solid red 20 x 20 bitmap with a radius of 8.
        val result = CornerTransform(8, 0).transform(appContext, BitmapResource.obtain(source, BitmapPoolAdapter())!!, 20, 20).get()
        // The corner pixel is cleared, while the centre keeps its color.
        assertEquals(Color.TRANSPARENT, result.getPixel(0, 0))
        assertEquals(Color.RED, result.getPixel(10, 10))
    }

    @Test
    fun blurSpreadsAPixelOverItsNeighbours() {
        val source = Bitmap.createBitmap(5, 1, Bitmap.Config.ARGB_8888).apply { setPixel(2, 0, Color.WHITE) }
        // Blurs a single white pixel at x = 2 with a radius of 1.
        val result = BlurInterceptor(appContext, 1).process(source)
        // The neighbour gets about a third of the white, 255 / 3 ≈ 85, within a tolerance of 1.
        assertEquals(255 / 3f, Color.red(result.getPixel(1, 0)).toFloat(), 1f)
        // Two pixels away is beyond the radius and stays black.
        assertEquals(0, Color.red(result.getPixel(0, 0)))
    }
}
