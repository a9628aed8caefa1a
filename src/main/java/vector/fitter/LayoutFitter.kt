/*
 * Walks a view tree and rescales pixel values already set on views: layout sizes, margins,
 * padding, text size, line spacing and compound drawables. Every value goes through
 * DpFitter.densityPx. setFit records each visited child, so calling fit again on the same tree
 * skips views it has already converted until clearFitSet empties it. Views with the flat_bar or
 * nav_bar_divider ids, and their subtrees, are left as they are. fitAbsByPx defers AbsoluteLayout
 * sizing and placement to the first pre-draw pass.
 */
package vector.fitter

import android.annotation.TargetApi
import android.os.Build
import android.support.constraint.ConstraintLayout
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.AbsoluteLayout
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import vector.R
import vector.screen.ScreenInfo

object LayoutFitter {
    private const val CENTER_HORIZONTAL = -11
    private const val CENTER_VERTICAL = -12
    /**
     * Holds strong references to every fitted view until clearFitSet is called.
     */
    private val setFit = hashSetOf<View>()

    fun clearFitSet() {
        setFit.clear()
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private fun getLineSpacingExtra(tv: TextView): Float {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return tv.lineSpacingExtra
        }
        return 0f
    }

    private fun setLineSpacingExtra(tv: TextView) {
        tv.setLineSpacing(convert(getLineSpacingExtra(tv)).toFloat(), 1f)
    }

    /**
     * Drawable bounds and compound padding are converted only if at least one compound drawable
     * exists; line spacing and text size are always converted.
     */
    private fun fitTvParams(tv: TextView) {
        setLineSpacingExtra(tv)
        val drawables = tv.compoundDrawables
        var shouldSet = false
        for (dr in drawables) {
            if (dr != null) {
                val r = dr.bounds
                dr.setBounds(convert(r.left), convert(r.top), convert(r.right), convert(r.bottom))
                shouldSet = true
            }
        }
        if (shouldSet) {
            tv.setCompoundDrawables(drawables[0],
                    drawables[1], drawables[2],
                    drawables[3])
            tv.compoundDrawablePadding = convert(tv.compoundDrawablePadding)
        }
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, convert(tv.textSize).toFloat())
    }

    private fun setMarginParams(v: View, params: ViewGroup.MarginLayoutParams) {
        params.width = convertWH(params.width)
        params.height = convertWH(params.height)
        params.leftMargin = convert(params.leftMargin)
        params.rightMargin = convert(params.rightMargin)
        params.topMargin = convert(params.topMargin)
        params.bottomMargin = convert(params.bottomMargin)
        v.setPadding(
                convert(v.paddingLeft),
                convert(v.paddingTop),
                convert(v.paddingRight),
                convert(v.paddingBottom))
    }

    /**
     * WRAP_CONTENT (-2), MATCH_PARENT (-1), 0 and 1 are kept unchanged; any other value is treated
     * as pixels and rescaled.
     */
    private fun convertWH(value: Int): Int {
        return when (value) {
            ViewGroup.LayoutParams.WRAP_CONTENT, 1, ViewGroup.LayoutParams.MATCH_PARENT, 0 -> value
            else -> DpFitter.densityPx(value)
        }
    }

    /**
     * Only -1, 0 and 1 are kept; any other value, including other negatives, is rescaled.
     */
    private fun convert(value: Int): Int {
        return when (value) {
            -1, 1, 0 -> value
            else -> DpFitter.densityPx(value)
        }
    }

    /**
     * The float is truncated before conversion, so 14.7 px is handled as 14.
     */
    private fun convert(value: Float): Int {
        return convert(value.toInt())
    }

    private fun fit(vg: ViewGroup) {
        for (i in 0 until vg.childCount) {
            val view = vg.getChildAt(i)
            // Checking before adding means a child is converted at most once across repeated
            // calls. The group passed in is not recorded, and its own params are not changed here.
            if (!setFit.contains(view)) {
                setFit.add(view)
                if (view.id != R.id.flat_bar && view.id != R.id.nav_bar_divider) {
                    if (view is ViewGroup) {
                        // A nested group's children are converted before the group's own params.
                        fit(view)
                    } else if (view is TextView) {
                        fitTvParams(view)
                    }
                    fitParams(view)
                }
            }
        }


    }

    private fun fitParams(v: View) {
        val pv = v.parent
        // Params are converted only under these four parent types, whose layout params extend
        // MarginLayoutParams; the cast relies on that.
        if (pv is LinearLayout || pv is RelativeLayout || pv is FrameLayout || pv is ConstraintLayout) {
            val params = v.layoutParams as ViewGroup.MarginLayoutParams
            setMarginParams(v, params)
            v.layoutParams = params
        }
    }

    /**
     * For a ViewGroup, only its descendants are converted. A lone TextView is converted directly
     * and is not recorded in setFit.
     */
    fun fit(v: View) {
        if (v is ViewGroup) {
            fit(v)
        } else if (v is TextView) {
            fitTvParams(v)
            fitParams(v)
        }
    }


    fun fitAbsByPx(v: View, x: Int, y: Int) {
        val vto = v.viewTreeObserver
        if (vto.isAlive) {
            // The work runs before the next draw, when v.width and v.height hold measured sizes
            // that WRAP_CONTENT centring needs.
            v.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    val params = v.layoutParams as AbsoluteLayout.LayoutParams
                    params.width = convertWH(params.width)
                    params.height = convertWH(params.height)
                    // x is used as given, without scaling. For centring, a fixed width of 300 on a
                    // 1080-wide screen gives x = 390.
                    if (x == CENTER_HORIZONTAL) {
                        when (params.width) {
                            ViewGroup.LayoutParams.WRAP_CONTENT ->
                                params.x = (ScreenInfo.width() - v.width) / 2
                            ViewGroup.LayoutParams.MATCH_PARENT -> params.x = 0
                            else -> params.x = (ScreenInfo.width() - params.width) / 2
                        }
                    } else {
                        params.x = x
                    }

                    if (y == CENTER_VERTICAL) {
                        when (params.height) {
                            ViewGroup.LayoutParams.WRAP_CONTENT ->
                                params.y = (ScreenInfo.height() - v.height) / 2
                            ViewGroup.LayoutParams.MATCH_PARENT -> params.y = 0
                            else -> params.y = (ScreenInfo.height() - params.height) / 2
                        }
                    } else {
                        params.y = y
                    }

                    v.setPadding(
                            convert(v.paddingLeft),
                            convert(v.paddingTop),
                            convert(v.paddingRight),
                            convert(v.paddingBottom)
                    )
                    v.layoutParams = params
                    // The listener removes itself so it runs once, and returning false cancels
                    // this frame so the new params apply on the next one.
                    v.viewTreeObserver.removeOnPreDrawListener(this)
                    return false
                }
            })
        }
    }

}
