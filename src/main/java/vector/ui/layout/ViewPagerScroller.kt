/*
 * Changes ViewPager page-change speed by swapping its scroller for one with a fixed duration, and
 * makes blank spacer views.
 */
package vector.ui.layout

import android.support.v4.view.ViewPager
import android.view.View
import android.widget.Scroller
import vector.appContext

object ViewPagerScroller {
    /**
     * Every page change of the pager then scrolls for duration milliseconds.
     */
    fun setDuration(viewPager: ViewPager, duration: Int) {
        // Reaches the pager's private mScroller by reflection, so the replacement is used for
        // every smooth scroll.
        val field = ViewPager::class.java.getDeclaredField("mScroller")
        field.isAccessible = true
        field.set(viewPager, object : Scroller(viewPager.context) {
            // The duration the pager computed is dropped in favour of the fixed one.
            override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, ignored: Int) {
                super.startScroll(startX, startY, dx, dy, duration)
            }
        })
    }

    /**
     * An empty view at least height pixels tall, to hold a space.
     */
    fun createView(height: Int): View = View(appContext).apply { minimumHeight = height }
}
