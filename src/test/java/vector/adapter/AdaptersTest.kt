/*
 * Exercises the vector adapter bases through small subclasses defined here: a list adapter, a
 * group adapter, a looping pager adapter and a looping fragment pager adapter. Each subclass only
 * supplies layouts and binds text, calling the base's click-wiring methods. The tests check that
 * the bases keep their data, wrap positions and pass clicks to the listeners set on the adapter.
 */
package vector.adapter

import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import vector.appContext
import vector.model.Group

class Holder(v: View) : ListViewHolderEx(v)

class TextAdapter : MultiAdapterEx<String, Holder>() {
    override fun getLayoutId(itemType: Int) = android.R.layout.simple_list_item_1

    override fun refreshView(position: Int, holder: Holder, itemType: Int) {
        holder.getView<TextView>(android.R.id.text1).text = getItem(position)
        // Wiring the row view here is what lets a click reach the listener set with
        // setOnItemClickListener.
        setOnViewClickListener(position, holder.v)
    }
}

class Fund(val name: String) : Group<String>()

class GroupHolder(v: View) : GroupListViewHolderEx(v)

class FundAdapter : GroupAdapterEx<Fund, String, GroupHolder>() {
    override fun getGroupLayoutId() = android.R.layout.simple_expandable_list_item_1
    override fun getChildLayoutId() = android.R.layout.simple_list_item_1

    override fun refreshGroupView(groupPosition: Int, isExpanded: Boolean, holder: GroupHolder) {
        holder.getView<TextView>(android.R.id.text1).text = getGroup(groupPosition).name
        setOnGroupViewClickListener(groupPosition, holder.v)
    }

    override fun refreshChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, holder: GroupHolder) {
        holder.getView<TextView>(android.R.id.text1).text = getChild(groupPosition, childPosition)
        setOnChildViewClickListener(groupPosition, childPosition, holder.v)
        // Both the click and the long-click wiring are hooked on the child view, so the test can
        // see each kind reach its own listener.
        setOnChildViewLongClickListener(groupPosition, childPosition, holder.v)
    }
}

class Pages(private val loop: Boolean = true) : PagerAdapterEx<String, Holder>() {
    override fun isLoop() = loop
    override fun getLayoutId(itemType: Int) = android.R.layout.simple_list_item_1
    override fun getIndicatorResId(index: Int) = 0

    override fun refreshView(position: Int, holder: Holder, itemType: Int) {
        holder.getView<TextView>(android.R.id.text1).text = getItem(position)
    }
}

/**
 * Only isLoop is overridden, so all position wrapping comes from the base class.
 */
class LoopFragments(activity: FragmentActivity) : FragPagerAdapterEx<PagerTitle>(activity.supportFragmentManager) {
    override val isLoop = true
}

@RunWith(RobolectricTestRunner::class)
class AdaptersTest {

    @Test
    fun multiAdapterShowsItsListAndHandsOnClicks() {
        val adapter = TextAdapter()
        // The edits in order: [a,b,c], then [z,a,b,c], then [z,a,c], then [a,c], and add("d",
        // true) leaves [a,c,d].
        adapter.addAll(mutableListOf("a", "b", "c"))
        adapter.add(0, "z")
        adapter.remove("b")
        adapter.remove(0)
        adapter.add("d", true)
        val list = RecyclerView(appContext)
        list.layoutManager = LinearLayoutManager(appContext)
        var supported: Int? = null
        // RecyclerClickSupport attaches to the RecyclerView itself, separate from the adapter's
        // own listener tested below.
        RecyclerClickSupport.with(list).setOnItemClickListener { _, position -> supported = position }
        list.adapter = adapter
        // Measuring and laying out by hand at 400x800 creates the rows without any activity.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 400, 800)
        assertEquals(listOf("a", "c", "d"), (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() })

        // Clicking the third row must report position 2 to the RecyclerClickSupport listener.
        list.getChildAt(2).performClick()
        assertEquals(2, supported)

        var clicked: Int? = null
        adapter.setOnItemClickListener { position, _ -> clicked = position }
        // Binds a detached holder at position 1 directly, so its click must reach the adapter
        // listener with that bound position.
        val holder = adapter.onCreateViewHolder(list, 0)
        adapter.onBindViewHolder(holder, 1)
        holder.v.performClick()
        assertEquals(1, clicked)
    }

    @Test
    fun groupAdapterShowsGroupsAndChildrenAndHandsOnClicks() {
        val adapter = FundAdapter()
        adapter.addGroup(Fund("bonds").apply { addChild("b1"); addChild("b2") })
        // Bonds has two children, and inserting stocks at index 0 pushes bonds to group 1.
        adapter.addGroup(0, Fund("stocks"))
        // A null convertView and parent make the adapter inflate fresh views.
        val group = adapter.getGroupView(1, true, null, null)
        val child = adapter.getChildView(1, 1, true, null, null)
        assertEquals("bonds" to "b2", (group as TextView).text.toString() to (child as TextView).text.toString())
        assertEquals(2, adapter.getChildrenCount(1))

        val clicks = ArrayList<String>()
        adapter.setOnAdapterGroupClickListener { g, _ -> clicks.add("group $g") }
        adapter.setOnAdapterChildClickListener { g, c, _ -> clicks.add("child $g $c") }
        adapter.setOnAdapterChildLongClickListener { g, c, _ -> clicks.add("long $g $c") }
        group.performClick()
        child.performLongClick()
        child.performClick()
        // Each gesture must reach its own listener with group 1 and child 1, in the order the
        // gestures were made.
        assertEquals(listOf("group 1", "long 1 1", "child 1 1"), clicks)
    }

    @Test
    fun loopingPagersWrapTheirPositions() {
        val pages = Pages().apply { data = mutableListOf("a", "b", "c") }
        // A looping pager with more than one item reports Int.MAX_VALUE pages, so it can scroll on
        // without an end.
        assertEquals(Int.MAX_VALUE, pages.count)
        // Positions wrap modulo the data size: 7 % 3 = 1, which gives b.
        assertEquals("b", pages.getItem(7))
        val page = pages.instantiateItem(FrameLayout(appContext), 7) as TextView
        assertEquals("b", page.text.toString())
        // With a single item the count is the plain size, 1.
        assertEquals(1, Pages().apply { data = mutableListOf("a") }.count)

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragments = LoopFragments(activity)
        val second = Fragment()
        fragments.addAll(mutableListOf(Fragment(), second, Fragment()))
        // 4 % 3 = 1, so position 4 is the second fragment.
        assertEquals(second, fragments.getItem(4))
        val pager = pager(activity, fragments)
        // Stepping one page at a time lets the pager create each neighbour in turn; by page 4, the
        // wrapped second fragment must be attached.
        for (page in 1..4) pager.setCurrentItem(page, false)
        assertTrue(pager.currentItem == 4 && second.isAdded)
        fragments.removeAll()
        // After removeAll the adapter reports the old fragment as POSITION_NONE, the ViewPager
        // signal to destroy that page.
        assertEquals(PagerAdapter.POSITION_NONE, fragments.getItemPosition(second))
    }

    @Test
    fun pagerShowsNewDataAfterOneNotify() {
        val pages = Pages(loop = false).apply { data = mutableListOf("p1", "p2", "p3") }
        val pager = pager(Robolectric.buildActivity(FragmentActivity::class.java).setup().get(), pages)
        // Starts on the last of three pages, so shrinking the data to two items forces the pager
        // to move.
        pager.setCurrentItem(2, false)
        pages.data = mutableListOf("n1", "n2")
        pages.notifyDataSetChanged()
        // Child order need not follow page order, hence the sort below.
        val shown = (0 until pager.childCount).map { (pager.getChildAt(it) as TextView).text.toString() }
        // After a single notify, only the new pages remain, and the current item drops to 1, the
        // last valid index.
        assertEquals(listOf("n1", "n2") to 1, shown.sorted() to pager.currentItem)
    }

    /** A laid out pager with an id and the adapter, as the activity's content. */
    private fun pager(activity: FragmentActivity, adapter: PagerAdapter): ViewPager {
        // A fragment pager adapter adds its fragments into the container by the container's id, so
        // the id must be set before the adapter runs.
        val pager = ViewPager(activity).apply { id = 14; this.adapter = adapter }
        activity.setContentView(pager)
        // Idling runs the pending layout and fragment transactions, so the pages exist when this
        // returns.
        shadowOf(Looper.getMainLooper()).idle()
        return pager
    }
}
