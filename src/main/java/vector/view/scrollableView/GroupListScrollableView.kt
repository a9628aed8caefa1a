/*
 * An ExpandableListView inside the pull-to-refresh frame, with a pinned group header. After the
 * normal draw, the list finds the group of the first visible row. If that group is expanded, the
 * adapter builds its header view, the view is laid out at list width and drawn at the top, and it
 * is moved up as the next group's header reaches it.
 */
package vector.view.scrollableView

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListView

/**
 * An expandable list under pull to refresh.
 */
class GroupListScrollableView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : SwipeScrollableView<GroupListScrollableView>(context, attrs) {

    val scrollable = FloatingGroupExpandableListView(context)

    override val self: GroupListScrollableView
        get() = this

    init {
        refreshLayout.addView(scrollable, LayoutParams(-1, -1))
    }

    fun setAdapter(adapter: BaseExpandableListAdapter) {
        scrollable.setAdapter(adapter)
    }
}

/**
 * When enabled, the open group of the first visible row is drawn over the top of the list, and
 * pushed up by the next group's row as it comes.
 */
class FloatingGroupExpandableListView(context: Context) : ExpandableListView(context) {
    var isFloatingGroupEnabled = false

    /**
     * The group drawn at the top, -1 when none is.
     */
    var floatingGroupPosition = -1
        private set

    /**
     * Passed back as convertView on every draw, so the adapter can reuse one view.
     */
    private var floatingView: View? = null

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // Reset first so that every early return leaves -1.
        floatingGroupPosition = -1
        val adapter = expandableListAdapter
        if (!isFloatingGroupEnabled || adapter == null || childCount == 0) return
        val group = getPackedPositionGroup(getExpandableListPosition(firstVisiblePosition))
        // A collapsed group shows its own header row, so nothing is drawn over it.
        if (group < 0 || !isGroupExpanded(group)) return
        val view = adapter.getGroupView(group, true, floatingView, this)
        floatingView = view
        if (view.layoutParams == null) view.layoutParams = generateDefaultLayoutParams()
        view.measure(MeasureSpec.makeMeasureSpec(width - paddingLeft - paddingRight, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        // The on-screen child holding the next group's header row; getChildAt gives null when that
        // row is not among the children.
        val next = getChildAt(getFlatListPosition(getPackedPositionForGroup(group + 1)) - firstVisiblePosition)
        // With a 40px header and the next header's top at 25, the pinned view is drawn at -15,
        // pushed up by 15; with that top at 40 or more it stays at 0.
        val top = if (next != null && next.top < view.measuredHeight) next.top - view.measuredHeight else 0
        canvas.save()
        canvas.translate(paddingLeft.toFloat(), top.toFloat())
        view.draw(canvas)
        canvas.restore()
        floatingGroupPosition = group
    }
}
