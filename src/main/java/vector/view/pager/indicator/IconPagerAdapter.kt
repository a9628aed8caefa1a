/*
 * Contracts between a pager indicator and its adapter. The indicator reads each page's icon and
 * the real page count, and takes a page-change listener alongside the pager.
 */
package vector.view.pager.indicator

import android.support.v4.view.ViewPager

/**
 * A pager adapter whose pages have indicator icons; in loop mode positions wrap over getRealCount.
 */
interface IconPagerAdapter {
    fun getIndicatorResId(index: Int): Int

    fun getRealCount(): Int

    fun isLoop(): Boolean
}

/**
 * Shows which page of a pager is selected.
 */
interface PageIndicator {
    fun setViewPager(view: ViewPager)

    fun setOnPageChangeListener(listener: ViewPager.OnPageChangeListener)
}
