/*
 * A pager activity on a fixed layout; the adapter is created lazily and attached in setViews.
 */
package vector.design.ui.activity

import android.support.annotation.CallSuper
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import vector.R
import vector.adapter.FragPagerAdapterImpl
import vector.binding.bindView
import vector.design.viewModel.ViewModelEx
import vector.view.pager.ViewPagerEx

/**
 * A screen of fragment pages in the ViewPagerEx with id vp. Pages added in initData are shown
 * from setViews.
 */
abstract class VpActivityEx<VM : ViewModelEx> : ActivityEx<VM>() {

    /**
     * Lazy, so pages added in initData, before setViews, land in the same adapter that setViews
     * attaches.
     */
    private val adapter by lazy { FragPagerAdapterImpl(supportFragmentManager) }

    val viewPager by bindView<ViewPagerEx>(R.id.vp)

    override val layoutId: Int
        get() = R.layout.layout_viewpager

    /**
     * Subclasses must call super, or the pager gets no adapter.
     */
    @CallSuper
    override fun setViews() {
        viewPager.adapter = adapter
    }

    fun addPage(fragment: Fragment) {
        adapter.add(fragment)
    }

    fun pageCount() = adapter.count

    fun selectPage(position: Int, smooth: Boolean) {
        viewPager.setCurrentItem(position, smooth)
    }

    fun onPageSelected(block: (position: Int) -> Unit) {
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // Each call adds another listener, and earlier ones keep firing.
            override fun onPageSelected(position: Int) = block(position)
        })
    }

    fun setScrollable(scrollable: Boolean) {
        viewPager.setScrollable(scrollable)
    }

    fun setOffscreenLimit(limit: Int) {
        // ViewPager uses 1 for any limit below 1.
        viewPager.offscreenPageLimit = limit
    }
}
