/*
 * Builds layout params of a given parent kind and assigns them to a view, with optional margins.
 * It also sets text size in raw pixels, so the text is not scaled by density or font settings.
 */
package vector.fitter

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.AbsoluteLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

/**
 * Sets sizes already in pixels; margins are left, top, right, bottom.
 */
object LayoutParamsFitter {
    fun relateParams(v: View, w: Int, h: Int, margins: IntArray?) {
        v.layoutParams = margined(RelativeLayout.LayoutParams(w, h), margins)
    }

    fun linerParams(v: View, w: Int, h: Int, margins: IntArray?) {
        v.layoutParams = margined(LinearLayout.LayoutParams(w, h), margins)
    }

    @Suppress("DEPRECATION")
    fun absParams(v: View, w: Int, h: Int, x: Int, y: Int) {
        v.layoutParams = AbsoluteLayout.LayoutParams(w, h, x, y)
    }

    fun textSize(tv: TextView, px: Int) {
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, px.toFloat())
    }

    /**
     * Margins apply only when exactly four are given; null or any other length leaves the params'
     * margins at zero.
     */
    private fun <T : ViewGroup.MarginLayoutParams> margined(params: T, margins: IntArray?): T {
        if (margins?.size == 4) params.setMargins(margins[0], margins[1], margins[2], margins[3])
        return params
    }
}
