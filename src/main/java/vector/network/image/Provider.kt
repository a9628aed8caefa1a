/*
 * Describes a chainable image-loading request in which each setter returns a Provider so calls can
 * be strung together, while load and init return nothing.
 */
package vector.network.image

import android.graphics.drawable.Drawable
import android.support.annotation.DrawableRes
import android.widget.ImageView

interface Provider {
    fun res(@DrawableRes id: Int): Provider

    fun storage(path: String?): Provider

    fun placeholder(@DrawableRes id: Int): Provider

    fun size(width: Int, height: Int): Provider

    fun placeholder(drawable: Drawable?): Provider

    /**
     * The failure callback may receive null instead of an exception.
     */
    fun failed(action: (e: Exception?) -> Unit): Provider

    fun ready(action: (width: Int, height: Int) -> Unit): Provider

    fun url(url: String?): Provider

    fun scaleType(type: ScaleType): Provider

    fun shaper(shaper: Shaper): Provider

    fun load()

    fun init(v: ImageView)
}
