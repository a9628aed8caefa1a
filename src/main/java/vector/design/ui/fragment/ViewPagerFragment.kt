/*
 * Hosts child fragments in a paged view, with an optional header view above it and an optional
 * page indicator. initViews binds the pager, inserts the header, attaches the adapter and then
 * binds the indicator. Fragments go through one adapter that is created lazily and shared by all
 * the helper methods. Calling add or setPageTransformer arms a one-time nudge, which invalidate
 * performs after it refreshes the adapter.
 */
package vector.design.ui.fragment

import android.support.annotation.CallSuper
import android.support.v4.app.Fragment
import android.view.View
import android.widget.LinearLayout
import android.support.v4.view.ViewPager
import vector.R
import vector.adapter.FragPagerAdapterImpl
import vector.adapter.FragPagerAdapterEx
import vector.design.viewModel.ViewModelEx
import vector.ext.widget.ViewVisibilityHelper
import vector.ui.layout.LayoutParamsHelper
import vector.ui.layout.ViewPagerScroller
import vector.view.pager.ViewPagerEx
import vector.view.pager.transformer.BasePageTransformer
import vector.view.pager.indicator.PageIndicator

abstract class ViewPagerFragment<VM : ViewModelEx> : BaseListFragment<VM>() {
    lateinit var viewPager: ViewPagerEx
    open val viewPagerId: Int
        get() = R.id.vp
    override val layoutId: Int
        get() = R.layout.layout_viewpager

    var indicator: PageIndicator? = null
    private var layoutHeader: LinearLayout? = null
    private var adapter: FragPagerAdapterEx<*>? = null
    /**
     * Set by add and setPageTransformer, and cleared only after invalidate has done its nudge.
     */
    private var fakeDrag = false
    private var hasTransformer = false

    @CallSuper
    override fun initViews() {
        // Throws if the layout has no ViewPagerEx with viewPagerId, so subclasses that change
        // layoutId must keep that view.
        viewPager = requireNotNull(bind<ViewPagerEx>(viewPagerId))
        layoutHeader = bind<LinearLayout>(R.id.layout_header)
        val header = layoutHeader
        if (header != null) {
            val headerView = createHeaderView()
            if (headerView != null) {
                // A header without layout params gets -1 width (match parent) and -2 height (wrap
                // content).
                if (headerView.layoutParams == null)
                    header.addView(headerView, LayoutParamsHelper.create<LinearLayout.LayoutParams>(-1, -2))
                else
                    header.addView(headerView)
            }
        }
        // Fragments added before initViews are kept, because add and this call go through the same
        // lazily created adapter.
        viewPager.setAdapter(getAdapter())
        indicator = initPageIndicator()
        // The indicator is bound only after the adapter is set, so it sees the pager's pages.
        indicator?.setViewPager(viewPager)
    }

    open fun createHeaderView(): View? {
        return null
    }

    open fun initPageIndicator(): PageIndicator? {
        return null
    }


    fun setCurrPosition(pos: Int) {
        viewPager.currentItem = pos
    }

    fun smoothScroll(pos: Int, smooth: Boolean) {
        viewPager.setCurrentItem(pos, smooth)
    }

    protected fun setOffscreenPageLimit(limit: Int) {
        viewPager.offscreenPageLimit = limit
    }

    protected fun setOnPageChangeListener(listener: ViewPager.OnPageChangeListener) {
        // With an indicator present, the listener goes to the indicator and is not added to the
        // pager directly.
        if (indicator != null) {
            indicator?.setOnPageChangeListener(listener)
        } else {
            viewPager.addOnPageChangeListener(listener)
        }
    }

    protected fun add(frag: Fragment) {
        getAdapter().add(frag)
        fakeDrag = true
    }

    /**
     * Created on the first call and cached, so every later call returns the same adapter.
     */
    protected fun getAdapter(): FragPagerAdapterEx<*> {
        if (adapter == null) {
            adapter = createPagerAdapter()
        }
        return adapter as FragPagerAdapterEx<*>
    }

    protected fun createPagerAdapter(): FragPagerAdapterEx<*> {
        return FragPagerAdapterImpl(childFragmentManager)
    }

    protected val count: Int
        get() = getAdapter().count

    protected val data: List<Fragment>?
        get() = getAdapter().frags

    fun removeAll() {
        getAdapter().removeAll()
    }

    val isEmpty: Boolean
        get() = getAdapter().isEmpty

    val currPosition: Int
        get() = viewPager.currentItem

    fun <T : Fragment> getCurrItem(): T? {
        return getItem(currPosition)
    }

    fun <T : Fragment> getItem(position: Int): T? {
        // The cast to T is unchecked; a wrong T fails only where the caller uses the result.
        return getAdapter().getItem(position) as T?
    }

    fun goneHeaderView() {
        ViewVisibilityHelper.gone(layoutHeader)
    }

    fun showHeaderView() {
        ViewVisibilityHelper.show(layoutHeader)
    }

    fun setScrollable(canScroll: Boolean) {
        viewPager.setScrollable(canScroll)
    }

    /**
     * 设置速度
     */
    fun setScrollDuration(duration: Int) {
        ViewPagerScroller.setDuration(viewPager, duration)
    }

    /**
     * 剪辑效果
     */
    fun setPageTransformer(reverseDrawingOrder: Boolean, transformer: BasePageTransformer?) {
        if (transformer == null) return
        viewPager.setPageTransformer(reverseDrawingOrder, transformer)
        hasTransformer = true
        fakeDrag = true
    }

    fun invalidate() {
        getAdapter().notifyDataSetChanged()
        // For example, after setPageTransformer and add, one call drags the pager by one pixel so
        // pages go through the transformer. Later calls skip this until fakeDrag is set again.
        if (hasTransformer && fakeDrag && !isEmpty) {
            viewPager.beginFakeDrag()
            viewPager.fakeDragBy(-1f)
            viewPager.endFakeDrag()
            fakeDrag = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears listeners that were added to the pager and empties the adapter, if one was ever
        // created.
        viewPager.clearOnPageChangeListeners()
        adapter?.removeAll()
    }
}
