/*
 * Loads an image into an ImageView with Glide, configured by a chain of setters that each store a
 * field and return the same provider. A caller binds the view with init, picks one source with
 * url, storage or res, and may set shape, size, placeholder, scale type and callbacks before
 * calling load. load builds one Glide request from the stored fields and hands it to the view.
 * Settings persist after load, so a later load reuses them unless changed. init must run before
 * load, because reading the lateinit view earlier throws.
 */
package vector.network.image.glide

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import vector.bitmap.isNotEmpty
import vector.bitmap.waitForSize
import vector.network.image.CircleShaper
import vector.network.image.CornerShaper
import vector.network.image.Provider
import vector.network.image.ScaleType
import vector.network.image.Shaper

class GlideProvider : Provider {

    private lateinit var iv: ImageView

    private var url: String? = null
    private var path: String? = null
    private var res = 0
    private var shaper: Shaper? = null

    private var width = 0
    private var height = 0

    private var placeholder = 0
    private var placeholderDrawable: Drawable? = null

    private var ready: ((width: Int, height: Int) -> Unit)? = null
    private var failed: ((e: Exception?) -> Unit)? = null

    private var scaleType = ScaleType.CENTER_CROP

    override fun init(v: ImageView) {
        this.iv = v
    }

    /**
     * Each source setter clears the other two, so only the last one set counts; storage("a")
     * followed by res(5) leaves path null and res 5.
     */
    override fun url(url: String?): Provider {
        this.url = url
        this.path = null
        this.res = 0
        return this
    }

    override fun storage(path: String?): Provider {
        this.path = path
        this.res = 0
        this.url = null
        return this
    }

    override fun res(id: Int) : Provider {
        this.res = id
        this.url = null
        this.path = null
        return this
    }

    override fun shaper(shaper: Shaper): Provider {
        this.shaper = shaper
        return this
    }

    override fun size(width: Int, height: Int): Provider {
        this.width = width
        this.height = height
        return this
    }

    override fun placeholder(id: Int): Provider {
        this.placeholder = id
        return this
    }

    override fun placeholder(drawable: Drawable?): Provider {
        this.placeholderDrawable = drawable
        return this
    }

    override fun scaleType(type: ScaleType): Provider {
        this.scaleType = type
        return this
    }

    override fun ready(action: (width: Int, height: Int) -> Unit) : Provider {
        this.ready = action
        return this
    }

    override fun failed(action: (e: Exception?) -> Unit): Provider {
        this.failed = action
        return this
    }

    override fun load() {

        val glide = GlideApp.with(iv)

        // A nonzero resource id wins; otherwise a non-empty url is preferred over a path, and with
        // neither, Glide gets a null model.
        val request = if (res != 0) {
            glide.load(res)
        } else {
            glide.load(if (url.isNotEmpty()) url else if (path.isNotEmpty()) path else null)
        }.transition(DrawableTransitionOptions.withCrossFade())


        // Only a positive id is used; zero or a negative id falls back to the drawable, if one was
        // set.
        if (placeholder > 0) {
            request.placeholder(placeholder)
        } else {
            placeholderDrawable?.let { request.placeholder(it) }
        }

        // The request's override size comes from waitForSize, fed with the width and height given
        // to size.
        waitForSize(width, height) { w, h -> request.override(w, h) }

        // The listener is attached only when a callback exists; returning false from both methods
        // lets Glide go on to display the image or run its own failure handling.
        if (failed != null || ready != null) {
            request.listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    failed?.invoke(e)
                    return false
                }

                override fun onResourceReady(drawable: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    // These are the drawable's intrinsic sizes, which Android reports as -1 for a
                    // drawable with no set size.
                    drawable?.let { ready?.invoke(it.intrinsicWidth, it.intrinsicHeight) }
                    return false
                }
            })
        }

        setShaper(request)

        request.into(iv)
    }

    private fun setShaper(req: GlideRequest<*>) {
        // shaper is a mutable property, so Kotlin cannot smart-cast it, hence the explicit casts
        // below; a shaper of any other type gets no transform and no scale type.
        when (shaper) {
            is CircleShaper -> {
                // CenterCrop runs first, so the circle is cut from the cropped image.
                req.transforms(CenterCrop(), CircleCrop())
            }
            is CornerShaper -> {
                req.transforms(CenterCrop(), CornerTransform((shaper as CornerShaper).radius, (shaper as CornerShaper).margin))
            }
            null -> {
                // The scale type only applies when no shaper sets its own transforms
                when (scaleType) {
                    ScaleType.CENTER_CROP -> req.centerCrop()
                    ScaleType.FIT_CENTER -> req.fitCenter()
                    else -> {}
                }
            }
        }
    }
}
