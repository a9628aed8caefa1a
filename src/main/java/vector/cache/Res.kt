/*
 * Gives app-wide access to resources through one singleton, with every lookup going through the
 * application context, which is read lazily on first use. Bitmap helpers decode either a resource
 * id or a file path, using a preferred pixel config or caller-supplied options, and return null
 * when decoding fails. The bounds-only variants read size and type without allocating pixels. The
 * other methods forward to Resources or ContextCompat, and getNinePatch builds on getBitmap.
 */
package vector.cache

import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.NinePatch
import android.graphics.drawable.Drawable
import android.support.annotation.AnyRes
import android.support.annotation.ArrayRes
import android.support.annotation.ColorRes
import android.support.annotation.DimenRes
import android.support.annotation.DrawableRes
import android.support.annotation.RawRes
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat
import vector.appContext
import vector.bitmap.string

object Res {
    /**
     * Zero is the value Resources.getIdentifier returns when no resource matches, so callers can
     * compare getIdentifier's result against this.
     */
    @JvmField
    @AnyRes
    val ID_NULL = 0

    /**
     * Resolved lazily so the app context is read on first use, not when Res is initialised;
     * AppEx must already have set appContext by then.
     */
    private val context by lazy { appContext }

    /**
     * Looks the name up at runtime in this app's package only, so a misspelled name yields ID_NULL
     * (0) rather than an exception.
     */
    fun getIdentifier(name: String, type: ResType): Int {
        val res: Resources = context.resources

        return res.getIdentifier(name, type.getTypeName(), context.packageName)
    }

    fun getString(@StringRes id: Int): String {
        return context.getString(id)
    }

    fun getStringArray(@ArrayRes id: Int): Array<String>? {
        return context.resources.getStringArray(id)
    }

    /**
     * 加载Bitmap，默认 ARGB_8888 格式
     */
    fun getBitmap(@DrawableRes id: Int, config: Bitmap.Config = Bitmap.Config.ARGB_8888): Bitmap? {
        // inPreferredConfig is only a preference, and the decoder may still choose another config
        // for the source image.
        val opts = BitmapFactory.Options().apply {
            inPreferredConfig = config
        }

        return BitmapFactory.decodeResource(context.resources, id, opts)
    }

    /**
     * 加载Bitmap
     */
    fun getBitmap(path: String, config: Bitmap.Config = Bitmap.Config.ARGB_8888): Bitmap? {
        val opts: BitmapFactory.Options = BitmapFactory.Options().apply {
            inPreferredConfig = config
        }

        return BitmapFactory.decodeFile(path, opts)
    }

    /**
     * 加载Bitmap，高级选项设定
     */
    fun getBitmap(@DrawableRes id: Int, options: BitmapFactory.Options): Bitmap? {
        return BitmapFactory.decodeResource(context.resources, id, options)
    }

    /**
     * 加载Bitmap，高级选项设定
     */
    fun getBitmap(path: String, options: BitmapFactory.Options): Bitmap? {
        return BitmapFactory.decodeFile(path, options)
    }

    fun getDrawable(@DrawableRes id: Int): Drawable? {
        return ContextCompat.getDrawable(context, id)
    }

    fun getBitmapInfo(@DrawableRes id: Int): BitmapFactory.Options {
        val opts = BitmapFactory.Options()
        // With inJustDecodeBounds set, the decoder returns null and allocates no pixels but fills
        // outWidth, outHeight and outMimeType on opts, which is why opts itself is returned.
        opts.inJustDecodeBounds = true
        BitmapFactory.decodeResource(context.resources, id, opts)
        return opts
    }

    fun getBitmapInfo(filePath: String): BitmapFactory.Options {
        val opts = BitmapFactory.Options()
        opts.inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, opts)
        return opts
    }

    fun getColor(@ColorRes id: Int): Int {
        return ContextCompat.getColor(context, id)
    }

    fun getColorStateList(@ColorRes id: Int): ColorStateList? {
        return ContextCompat.getColorStateList(context, id)
    }

    /**
     * The result is in pixels, already scaled by the display metrics, so 8dp on a screen with
     * density 2.0 gives 16f.
     */
    fun getDimen(@DimenRes id: Int): Float {
        return context.resources.getDimension(id)
    }

    fun getNinePatch(@DrawableRes id: Int): NinePatch? {
        // The nine-patch chunk comes from the compiled resource decoded with the default ARGB_8888
        // config, and a failed decode yields null here.
        return getBitmap(id)?.let {
            NinePatch(it, it.ninePatchChunk, null)
        }
    }

    fun getRaw(@RawRes id: Int): String {
        // The stream is handed to the string() extension, which produces the returned text.
        val stream = context.resources.openRawResource(id)
        return stream.string()
    }
}
