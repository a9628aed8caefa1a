/*
 * Checks the two fitters at the 640 x 360 mdpi screen described below, where every design size is
 * halved. DpFitter scales single values, layout params, margins and text size, while LayoutFitter
 * walks a view group once and scales its children's params and padding.
 */
package vector.fitter

import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import vector.appContext

/**
 * A 1280 x 720 px landscape screen at density 1 against the 1280 x 720 design: scale 1; at 640 x 360
 * the scale is 0.5.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w640dp-h360dp-mdpi")
class FitterTest {

    @Test
    fun dpFitterScalesSizesMarginsAndText() {
        // 100 × 0.5 = 50.
        assertEquals(50, DpFitter.dp(100f))
        val view = TextView(appContext)
        val margins = intArrayOf(10, 20, 30, 40)
        // Margins are passed in left, top, right, bottom order.
        DpFitter.relateParams(view, 100, -1, margins)
        val params = view.layoutParams as RelativeLayout.LayoutParams
        // 100 becomes 50, -1 (MATCH_PARENT) is kept, and the margins 10, 20, 30, 40 become 5, 10,
        // 15, 20.
        assertEquals(listOf(50, -1, 5, 10, 15, 20), listOf(params.width, params.height, params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin))
        DpFitter.textSize(view, 40)
        // 40 design units become a 20 px text size at density 1.
        assertEquals(20f, view.textSize)
    }

    @Test
    fun layoutFitterScalesChildrenOnce() {
        val group = LinearLayout(appContext)
        val child = TextView(appContext)
        child.setPadding(8, 8, 8, 8)
        group.addView(child, LinearLayout.LayoutParams(200, 1, 0f).apply { leftMargin = 40 })
        LayoutFitter.fit(group)
        // The second fit must change nothing, which shows that fitted groups are remembered.
        LayoutFitter.fit(group)
        val params = child.layoutParams as LinearLayout.LayoutParams
        // 200 becomes 100, 40 becomes 20 and the padding 8 becomes 4, while a height of 1 stays 1
        // rather than dropping to 0.
        assertEquals(listOf(100, 1, 20, 4), listOf(params.width, params.height, params.leftMargin, child.paddingLeft))
        // Clears the record of fitted groups so it does not carry into other tests.
        LayoutFitter.clearFitSet()
    }
}
