/*
 * Collects settings through build, which creates an instance with the private constructor, applies
 * the caller's block to it and returns it.
 */
package eth

import android.support.annotation.IntRange

class Config private constructor() {

    companion object {
        fun build(init: Config.() -> Unit): Config {
            val config = Config()
            config.init()
            return config
        }
    }

    /**
     * Has no default, so reading it before the build block assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var baseUrl: String

    /**
     * Android lint flags negative values here; all three timeouts default to 15.
     */
    @IntRange(from = 0L)
    var connectTimeout: Long = 15L

    @IntRange(from = 0L)
    var readTimeout: Long = 15L

    @IntRange(from = 0L)
    var writeTimeout: Long = 15L

    var cacheDir:String?=null

    var timeoutToast: String = "\u7f51\u7edc\u8d85\u65f6\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e"

    var disconnectToast: String = "\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e"

    var result: ((text: String) -> Result)? = null

    var useJson: Boolean = false

    var encrypt: PairsBlock? = null

    var headers: PairsBlock? = null

    var params: PairsBlock? = null
}
