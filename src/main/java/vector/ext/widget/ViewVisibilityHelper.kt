/*
 * Visibility helpers that do nothing for a null view, and two one-shot listeners. Each listener
 * unregisters itself before it runs its action, so the action sees the laid-out or about-to-draw
 * view exactly once.
 */
package vector.ext.widget

import android.view.View
import android.view.ViewTreeObserver

/**
 * Null-safe visibility changes, and listeners that run an action once.
 */
object ViewVisibilityHelper {
    fun show(v: View?) {
        v?.visibility = View.VISIBLE
    }

    fun hide(v: View?) {
        // INVISIBLE keeps the view's space in the layout; gone gives it up.
        v?.visibility = View.INVISIBLE
    }

    fun gone(v: View?) {
        v?.visibility = View.GONE
    }

    /**
     * Takes the click listener off the view.
     */
    fun detach(v: View?) {
        v?.setOnClickListener(null)
    }

    /**
     * Runs the action at the view's next layout, then removes itself.
     */
    class ViewLayoutListener(private val action: (View) -> Unit) : View.OnLayoutChangeListener {
        override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int,
                                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
            // Removed before the action runs, so an action that causes another layout does not run
            // again.
            v.removeOnLayoutChangeListener(this)
            action(v)
        }
    }

    /**
     * Runs the action before the view's next draw, then removes itself; the frame draws.
     */
    class PreDrawListener(private val view: View, private val action: (View) -> Unit,
                          private val observer: ViewTreeObserver) : ViewTreeObserver.OnPreDrawListener {
        /**
         * The observer saved at registration may no longer be alive, and removing a listener from
         * a dead ViewTreeObserver throws, so the view's current observer is used in that case.
         */
        override fun onPreDraw(): Boolean {
            (if (observer.isAlive) observer else view.viewTreeObserver).removeOnPreDrawListener(this)
            action(view)
            return true
        }
    }
}
