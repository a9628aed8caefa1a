/*
 * Attaches click and long-click handlers to each child view of a RecyclerView as it attaches to
 * the window, and removes them when it detaches. Each handler reports the child's adapter position
 * to the listeners set through the two setters. One instance per RecyclerView is kept as a view
 * tag, so with() returns the existing one. The init block stores that tag and registers the attach
 * listener. Listeners are read when a click happens, so they can be set before or after children
 * attach.
 */
package vector.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import vector.R

class RecyclerClickSupport private constructor(private val recyclerView: RecyclerView)
    : RecyclerView.OnChildAttachStateChangeListener {
    companion object {
        // Reuses the instance stored as a tag on the RecyclerView, if any
        fun with(view:RecyclerView): RecyclerClickSupport {
            // A second with() on the same RecyclerView returns the tagged instance instead of
            // registering another attach listener.
            return view.getTag(R.id.item_click_support) as RecyclerClickSupport?
                    ?: RecyclerClickSupport(view)
        }
    }

    init {
        // The tag must be set here so later with() calls find this instance.
        recyclerView.setTag(R.id.item_click_support, this)
        recyclerView.addOnChildAttachStateChangeListener(this)
    }

    override fun onChildViewAttachedToWindow(view: View) {
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The position is looked up when the click happens, not at attach time, so it
                // reflects item moves since attachment.
                itemClick?.onItemClick(v, recyclerView.getChildAdapterPosition(v))
            }
        })
        view.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View): Boolean {
                // When no long-click listener is set, this returns false, so the event is not
                // consumed.
                return itemLongClick?.onItemLongClick(v, recyclerView.getChildAdapterPosition(v))
                        ?: false
            }
        })
    }

    override fun onChildViewDetachedFromWindow(view: View) {
        // Clearing the handlers keeps a detached child from forwarding clicks.
        view.setOnClickListener(null)
        view.setOnLongClickListener(null)
    }


    interface OnItemClickListener {
        fun onItemClick(v: View?, position: Int)
    }
    /**
     * Each call replaces any earlier click listener; the lambda is wrapped in the interface the
     * click handler calls.
     */
    fun setOnItemClickListener(function:(view: View?, position: Int)->Unit){
        itemClick = object:OnItemClickListener{
            override fun onItemClick(v: View?, position: Int) {
                function(v,position)
            }
        }
    }

    interface OnItemLongClickListener {
        fun onItemLongClick(v: View, position: Int): Boolean
    }
    fun setOnItemLongClickListener(function:(view: View?, position: Int)->Boolean){
        itemLongClick = object:OnItemLongClickListener{
            override fun onItemLongClick(v: View, position: Int):Boolean {
                return function(v,position)
            }
        }
    }

    private var itemClick: OnItemClickListener? = null
    private var itemLongClick: OnItemLongClickListener? = null
}
