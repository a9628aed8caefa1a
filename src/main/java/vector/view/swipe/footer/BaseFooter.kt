/*
 * Footer views. The base stores the state and passes each change to the subclass. The default
 * footer switches between a progress circle with LOADING_TEXT, ERROR_TEXT alone, or nothing.
 */
package vector.view.swipe.footer

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import vector.view.swipe.Footer
import vector.view.swipe.Footer.FooterViewState

/**
 * A footer view; hide takes it out of the layout.
 */
abstract class BaseFooter(context: Context) : FrameLayout(context), Footer {
    /**
     * Starts IDLE without calling onStateChanged, so the default footer's text stays unset until
     * the first updateState.
     */
    final override var state = FooterViewState.IDLE
        private set

    override fun show() {
        visibility = VISIBLE
    }

    override fun hide() {
        visibility = GONE
    }

    override fun updateState(state: FooterViewState) {
        this.state = state
        // The state is set before the hook, so onStateChanged also sees the new value through
        // state.
        onStateChanged(state)
    }

    protected abstract fun onStateChanged(state: FooterViewState)
}

/**
 * A progress circle while loading; a retry line after an error.
 */
class DefaultFooter(context: Context) : BaseFooter(context) {
    private val progress = ProgressBar(context)
    private val text = TextView(context)

    init {
        val row = LinearLayout(context)
        row.gravity = Gravity.CENTER
        row.addView(progress, LinearLayout.LayoutParams(-2, -2))
        row.addView(text, LinearLayout.LayoutParams(-2, -2))
        // Full width and content height inside the frame.
        addView(row, LayoutParams(-1, -2))
    }

    override fun onStateChanged(state: FooterViewState) {
        // GONE rather than INVISIBLE, so on an error the text centres alone in the row.
        progress.visibility = if (state == FooterViewState.LOADING) VISIBLE else GONE
        text.text = when (state) {
            FooterViewState.LOADING -> LOADING_TEXT
            FooterViewState.ERROR -> ERROR_TEXT
            FooterViewState.IDLE -> ""
        }
    }

    companion object {
        private const val LOADING_TEXT = "正在加载…"
        private const val ERROR_TEXT = "加载失败，点击重试"
    }
}
