package vector.network.image.glide

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/**
 * Makes Glide's compiler write GlideApp and GlideRequest in this package.
 */
@GlideModule
class VectorGlideModule : AppGlideModule()
