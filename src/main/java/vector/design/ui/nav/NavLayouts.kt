/*
 * Three parts of a navigation bar, each a LinearLayout that makes its own params for a
 * RelativeLayout parent. Left and right align to the edges and the middle centres, all sitting
 * below the view with id flat_bar at the configured bar height.
 */
package vector.design.ui.nav

import android.content.Context
import android.support.annotation.DrawableRes
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import vector.R

/**
 * Params for a part of the bar: wrap its content, the bar's height, below the status bar spacer.
 */
private fun View.barParams(vararg rules: Int): RelativeLayout.LayoutParams {
    // dp to px: 48 dp at density 3 gives 144 px, truncated toward zero.
    val height = (NavBar.config.height * resources.displayMetrics.density).toInt()
    return RelativeLayout.LayoutParams(-2, height).apply {
        // This rule needs a sibling with id flat_bar in the same RelativeLayout; the caller's
        // rules are added after it.
        addRule(RelativeLayout.BELOW, R.id.flat_bar)
        rules.forEach { addRule(it) }
    }
}

/**
 * The bar's left side, for a back icon and the like.
 */
class LeftLayout(context: Context) : LinearLayout(context) {
    init {
        gravity = Gravity.CENTER_VERTICAL
    }

    /**
     * Adds an icon that runs the block when tapped.
     */
    fun setIcon(@DrawableRes res: Int, block: () -> Unit) {
        val icon = ImageView(context)
        icon.setImageResource(res)
        icon.setOnClickListener(FunctionClickListener { block() })
        // Width -2 and height -1: each icon is as wide as its image and as tall as the layout.
        // Each call adds another icon.
        addView(icon, LayoutParams(-2, -1))
    }

    fun createLayoutParams() = barParams(RelativeLayout.ALIGN_PARENT_LEFT)
}

/**
 * The bar's middle, for the title.
 */
class MidLayout(context: Context) : LinearLayout(context) {
    init {
        // generateViewId gives an id that does not clash with resource ids.
        id = View.generateViewId()
        gravity = Gravity.CENTER
    }

    /**
     * Adds the title as text and returns its view.
     */
    fun genTextView(title: CharSequence): TextView {
        val view = TextView(context)
        view.text = title
        // Each call adds another text view rather than replacing the title.
        addView(view, LayoutParams(-2, -2))
        return view
    }

    fun createLayoutParams() = barParams(RelativeLayout.CENTER_HORIZONTAL)
}

/**
 * The bar's right side.
 */
class RightLayout(context: Context) : LinearLayout(context) {
    init {
        gravity = Gravity.CENTER_VERTICAL
    }

    fun createLayoutParams() = barParams(RelativeLayout.ALIGN_PARENT_RIGHT)
}
