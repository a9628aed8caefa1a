/*
 * Holds app-wide background, error-view and image-cache settings; instances come only from build,
 * which applies a configuration lambda to a fresh object.
 */
package vector.config

import android.annotation.TargetApi
import android.os.Build
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import kotlin.reflect.KClass
import vector.design.ui.decor.ErrorViewEx

class AppConfig private constructor() {
    @DrawableRes
    var bgRes: Int = 0
    @ColorRes
    var bgColorRes: Int = 0

    var enableFlatBar: Boolean = true
        /**
         * Reads false below KitKat even when set to true.
         */
        @TargetApi(Build.VERSION_CODES.KITKAT)
        get() = field && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT

    var errorView: KClass<out ErrorViewEx>? = null

    var imageDiskName: String? = null

    var imageCacheDir: String? = null

    companion object {
        fun build(init: AppConfig.() -> Unit): AppConfig = AppConfig().apply(init)
    }
}
