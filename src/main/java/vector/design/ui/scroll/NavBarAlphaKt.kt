/*
 * Fades a NavBar's background in as an AbsListView or RecyclerView scrolls. changeAlphaByScroll
 * finds how far the content can scroll before the bar is fully opaque, waiting for the bar's first
 * layout if needed. setNavBarAlpha then installs one scroll listener that maps the first item's
 * offset to an alpha from 0 to 255.
 */
package vector.design.ui.scroll

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.view.ViewTreeObserver
import android.widget.AbsListView
import vector.design.ui.nav.NavBar
import vector.design.ui.plugin.refresh.RefreshPlugin
import vector.view.scrollableView.ScrollableView

fun <T: ScrollableView<T>>RefreshPlugin<T>.changeAlphaByScroll(height: Int, bar: NavBar){
    // A gone bar or a dead observer will not be measured later, so the current height is used at
    // once, even if it is 0.
    if (bar.height != 0 || bar.visibility == View.GONE || !bar.viewTreeObserver.isAlive){
    setNavBarAlpha(bar,height - bar.height)
    }else{
        // The bar has not been measured yet, so its height is read just before the next draw
        val vto = bar.viewTreeObserver
        vto.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                val barHeight = bar.height
                // If the bar is still unmeasured at this draw, no scroll listener is installed at
                // all.
                if (barHeight != 0) {
                    setNavBarAlpha(bar, height - barHeight)
                }
                // The captured observer may have died and been replaced, so removal falls back to
                // the bar's current one; either way the listener runs only once.
                if (vto.isAlive)
                    vto.removeOnPreDrawListener(this)
                else
                    bar.viewTreeObserver.removeOnPreDrawListener(this)
                return true
            }

        })
    }
}
private fun <T: ScrollableView<T>>RefreshPlugin<T>.setNavBarAlpha(nav: NavBar, bottom:Int){
    setOnScrollListener(object : OnScrollMixListener{
        override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
            if (firstVisibleItem == 0) {
                // An empty list has no first child; it counts as not scrolled.
                val v = view.getChildAt(0)
                // Alpha is the scrolled distance over bottom, capped at 1: with bottom 200 and a
                // first child top of -50, the ratio is 0.25 and the alpha is 63.
                var top = (v?.top ?: 0).toFloat() * -1
                top /= bottom
                if (top > 1) top = 1f
                nav.setBackgroundAlpha((255 * top).toInt())
            } else if (firstVisibleItem > 0) {
                nav.setBackgroundAlpha(255)
            } else {
                nav.setBackgroundAlpha(0)
            }
        }

        override fun onScrolled(view: RecyclerView?, dx: Int, dy: Int) {
            val layoutManager = requireNotNull(view?.layoutManager)
            // An unrecognised layout manager yields 0, so it is treated as scrolled to the top;
            // the staggered case reads the first span's position.
            var result: Int = when(layoutManager) {
                is GridLayoutManager ->layoutManager.findFirstVisibleItemPosition()
                is LinearLayoutManager ->layoutManager.findFirstVisibleItemPosition()
                is StaggeredGridLayoutManager ->layoutManager.findFirstVisibleItemPositions(null)[0]
                else -> 0
            }
            if (result == 0) {
                var top = requireNotNull(view?.getChildAt(0)?.top).toFloat() * -1
                top /= bottom
                if (top > 1) top = 1f
                nav.setBackgroundAlpha((255 * top).toInt())
            } else if (result > 0) {
                nav.setBackgroundAlpha(255)
            } else {
                // A negative result, such as -1 when the RecyclerView shows no items, leaves the
                // bar transparent.
                nav.setBackgroundAlpha(0)
            }
        }
    })
}
