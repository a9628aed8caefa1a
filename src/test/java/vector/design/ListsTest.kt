/*
 * Drives the list, lazy-list, load-more, nav-bar fade, grouped-list and pager screens defined in
 * Screens.kt. Each test builds a screen, runs the main looper until layout and posted work are
 * done, then acts on the views. scrollStops stands in for a user scroll that ends, which is what
 * starts load-more.
 */
package vector.design

import android.os.Looper
import android.os.SystemClock
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import vector.design.ui.plugin.refresh.LoadMore
import vector.design.ui.scroll.changeAlphaByScroll
import vector.view.swipe.Footer.FooterViewState
import vector.view.swipe.SwipeState
import vector.view.swipe.footer.BaseFooter

/** What a list does when a scroll by the user stops. */
fun RecyclerView.scrollStops() {
    // setScrollState is private, so it is reached by reflection and made accessible.
    val setState = RecyclerView::class.java.getDeclaredMethod("setScrollState", Int::class.java)
    setState.isAccessible = true
    // Moving from dragging to idle makes the scroll listeners see a drag that has ended. Setting
    // idle alone would not change the state of a list that is already idle.
    setState.invoke(this, RecyclerView.SCROLL_STATE_DRAGGING)
    setState.invoke(this, RecyclerView.SCROLL_STATE_IDLE)
}

@RunWith(RobolectricTestRunner::class)
class ListsTest {

    /**
     * Runs every task queued on the main looper, which is how posted layout and adapter updates
     * get applied.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun listShowsItemsHandsOnClicksAndRefreshes() {
        val activity = Robolectric.buildActivity(ItemsActivity::class.java).setup().get()
        idle()
        val list = activity.scrollableView.scrollable
        // The header takes adapter position 0, so every item moves down by one.
        activity.addHeaderView(TextView(activity).apply { text = "header" })
        idle()
        assertEquals("header" to "item 0", (list.getChildAt(0) as TextView).text to (list.getChildAt(1) as TextView).text)
        list.getChildAt(0).performClick()
        // Child 3 is item 2 because of the header.
        list.getChildAt(3).performClick()
        // A header click goes to onHeaderClick and is not counted as an item.
        assertEquals(listOf("header", "item 2"), activity.viewModel.clicks)

        var swiped: SwipeState? = null
        activity.setOnSwipeRefreshListener { swiped = it }
        // startSwipeRefresh both calls the listener with REFRESHING and shows the spinner.
        activity.startSwipeRefresh()
        assertTrue(swiped == SwipeState.REFRESHING && activity.scrollableView.refreshLayout.isRefreshing)
        activity.stopSwipeRefresh()
        assertFalse(activity.scrollableView.refreshLayout.isRefreshing)
    }

    @Test
    fun lazyListShowsItsRowsOnceVisible() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val lazy = LazyItems()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, lazy).commitNow()
        lazy.userVisibleHint = true
        idle()
        assertEquals("item 0", (lazy.scrollableView.scrollable.getChildAt(0) as TextView).text)
    }

    @Test
    fun loadMoreStartsAtTheEndAndFollowsTheFooterStates() {
        val activity = Robolectric.buildActivity(ItemsActivity::class.java).setup().get()
        idle()
        val list = activity.scrollableView.scrollable
        val asked = ArrayList<LoadMore.State>()
        activity.setOnLoadMoreListener { asked.add(it) }
        list.scrollStops()
        // At the top of the list a stopped scroll asks for nothing.
        assertEquals(emptyList<LoadMore.State>(), asked)

        // The last adapter position is the footer, so this scrolls to the very end.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        idle()
        list.scrollStops()
        list.scrollStops()
        // The second stop does not ask again while the first request is still open.
        assertEquals(listOf(LoadMore.State.CONTINUE), asked)
        // The footer is the view holder at the last adapter position.
        val footer = list.findViewHolderForAdapterPosition(list.adapter!!.itemCount - 1)!!.itemView as BaseFooter
        activity.stopLoadMore(LoadMore.State.ERROR)
        assertEquals(FooterViewState.ERROR, footer.state)
        footer.performClick()
        // Clicking the footer in its error state asks again and passes ERROR to the listener.
        assertEquals(listOf(LoadMore.State.CONTINUE, LoadMore.State.ERROR), asked)
        activity.stopLoadMore(LoadMore.State.END)
        // END resets the footer to IDLE and hides it.
        assertEquals(FooterViewState.IDLE to android.view.View.GONE, footer.state to footer.visibility)
        list.scrollStops()
        // After END, further stops at the end ask for nothing.
        assertEquals(2, asked.size)
    }

    @Test
    fun navBarFadesInAsTheListScrolls() {
        val activity = Robolectric.buildActivity(ItemsActivity::class.java).setup().get()
        val bar = activity.navBar
        idle()
        assertTrue(bar.height > 0)
        // The fade runs over the given distance minus the bar's height, which here is 200 px.
        activity.changeAlphaByScroll(bar.height + 200, bar)
        activity.scrollableView.scrollable.scrollBy(0, 30)
        // 30 px of a 200 px range gives an alpha of about 255 × 30 / 200 ≈ 38, with a tolerance of
        // 2.
        assertEquals(255 * 30f / 200, bar.background.alpha.toFloat(), 2f)
    }

    @Test
    fun groupedListShowsGroupsAndChildrenAndFloatsTheOpenGroup() {
        val activity = Robolectric.buildActivity(FundsActivity::class.java).setup().get()
        idle()
        val list = activity.scrollableView.scrollable
        // FundsActivity expands every group in setViews.
        assertTrue(list.isGroupExpanded(0) && list.isGroupExpanded(1))
        // Flat position 0 is group 0's row and position 1 is its first child.
        assertEquals("group 0" to "child 0", (list.getChildAt(0) as TextView).text to (list.getChildAt(1) as TextView).text)
        // Flat position 2 is group 0's second child, so the click reports "child 0 1".
        list.performItemClick(list.getChildAt(2), 2, 0)
        list.performItemClick(list.getChildAt(0), 0, 0)
        assertEquals(listOf("child 0 1", "group 0"), activity.viewModel.clicks)
        // The group click returns false, so it is not consumed and the list collapses group 0.
        assertFalse(list.isGroupExpanded(0))

        list.expandGroup(0)
        // Selecting child 5 with scrolling moves group 0's header off the top of the list.
        list.setSelectedChild(0, 5, true)
        idle()
        // The list is drawn onto an offscreen bitmap of its own size before floatingGroupPosition
        // is read.
        val canvas = android.graphics.Canvas(android.graphics.Bitmap.createBitmap(list.width, list.height, android.graphics.Bitmap.Config.ARGB_8888))
        repeat(2) { list.draw(canvas) }
        // Group 0 is the one floating, since its children still fill the top.
        assertEquals(0, list.floatingGroupPosition)
    }

    @Test
    fun pagesSelectAndStopSwiping() {
        val activity = Robolectric.buildActivity(PagesActivity::class.java).setup().get()
        idle()
        assertEquals(3, activity.pageCount())
        // The selection callback fires once, with page 2.
        activity.selectPage(2, false)
        assertEquals(listOf(2) to 2, activity.selected to activity.viewPager.currentItem)
        activity.setOffscreenLimit(3)
        assertEquals(3, activity.viewPager.offscreenPageLimit)
        activity.setScrollable(false)
        val down = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10f, 10f, 0)
        // When scrolling is disabled, the pager refuses even the first down event.
        assertFalse(activity.viewPager.onTouchEvent(down))
    }
}
