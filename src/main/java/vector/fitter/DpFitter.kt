/*
 * Converts design-draft sizes into device pixels by multiplying a dp value by DesignConfig.scale()
 * and by realScale, the screen-to-design ratio. Pixel inputs are first divided by the screen
 * density to get dp, then go through the same scaling. The layout helpers convert sizes and
 * margins this way and pass the results to LayoutParamsFitter. realScale is computed lazily on
 * first use, so ScreenInfo must already report real dimensions by then.
 */
package vector.fitter

import android.support.annotation.DimenRes
import android.view.View
import android.widget.TextView
import vector.cache.Res
import vector.config.DesignConfig
import vector.screen.ScreenInfo

object DpFitter {

    val density: Float
        get() = ScreenInfo.density()

    //设计图
    val realScale by lazy {
        // The smaller of the two ratios keeps the whole design on screen; in portrait the design
        // height is compared with the screen width. Example: a 1920x1080 screen with a 1280x720
        // design gives rx = ry = 1.5.
        if (ScreenInfo.width() > ScreenInfo.height()) {
            val rx = ScreenInfo.width().toFloat() / DesignConfig.designWidth()
            val ry = ScreenInfo.height().toFloat() / DesignConfig.designHeight()
            if (rx < ry) rx else ry
        } else {
            val rx = ScreenInfo.width().toFloat() / DesignConfig.designHeight()
            val ry = ScreenInfo.height().toFloat() / DesignConfig.designWidth()
            if (rx < ry) rx else ry
        }
    }

    /**
     * px 转 Dp
     */
    fun densityPx(px: Int): Int {
        return densityPx(px.toFloat()).toInt()
    }

    /**
     * Example: 90 px at density 3 becomes 30 dp, which is then scaled by dp().
     */
    fun densityPx(px: Float): Float = dp(px / density).toFloat()

    /**
     * The product is truncated toward zero, so fractional pixels are dropped.
     */
    fun dp(dp: Float): Int = (dp * DesignConfig.scale() * realScale).toInt()

    fun relateParams(v: View, w: Int, h: Int, margins: IntArray? = null) {
        // Margins are rescaled in place in the caller's array, and only when there are exactly
        // four entries; any other array is passed on unconverted.
        if (margins?.size == 4) {
            margins[0] = dp(margins[0].toFloat())
            margins[1] = dp(margins[1].toFloat())
            margins[2] = dp(margins[2].toFloat())
            margins[3] = dp(margins[3].toFloat())
        }
        LayoutParamsFitter.relateParams(v, getRealValue(w), getRealValue(h), margins)
    }

    fun linerParams(v: View, w: Int, h: Int, margins: IntArray? = null) {
        if (margins?.size == 4) {
            margins[0] = dp(margins[0].toFloat())
            margins[1] = dp(margins[1].toFloat())
            margins[2] = dp(margins[2].toFloat())
            margins[3] = dp(margins[3].toFloat())
        }
        LayoutParamsFitter.linerParams(v, getRealValue(w), getRealValue(h), margins)
    }

    fun absParams(v: View, w: Int, h: Int, x: Int, y: Int) {
        LayoutParamsFitter.absParams(
                v,
                dp(w.toFloat()),
                dp(h.toFloat()),
                dp(x.toFloat()),
                dp(y.toFloat()))
    }

    fun textSize(tv: TextView, textSizeDp: Int) {
        LayoutParamsFitter.textSize(tv, dp(textSizeDp.toFloat()))
    }

    private fun getRealValue(value: Int): Int {
        // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT constants, so they pass through
        // unscaled.
        return when (value) {
            -2, -1 -> value
            else -> dp(value.toFloat())
        }
    }

    /**
     * The resource's pixel size is turned into whole dp first (truncated), then scaled like dp().
     */
    fun dimen(@DimenRes id: Int): Int {
        return (getDimenInDp(id) * DesignConfig.scale() * realScale).toInt()
    }

    fun getDimenInDp(@DimenRes id: Int): Int {
        return (Res.getDimen(id) / density).toInt()
    }
}
