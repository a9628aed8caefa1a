/*
 * The states a decor view switches between, and the two views it can show in place of the content.
 */
package vector.design.ui.decor

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * What a DecorView shows: the content, a LoadingView or the error view.
 */
enum class ViewState {
    NORMAL, LOADING, ERROR
}

/**
 * The error view; a class set as AppConfig.errorView is made through its Context constructor.
 */
abstract class ErrorViewEx(context: Context) : FrameLayout(context)

/**
 * The default error view: a line of text in the middle.
 */
class ErrorViewImpl(context: Context) : ErrorViewEx(context) {
    init {
        // -2 is WRAP_CONTENT, so the text keeps its own size, and Gravity.CENTER places it in the
        // middle of the frame.
        addView(TextView(context).apply { text = ERROR_TEXT }, LayoutParams(-2, -2, Gravity.CENTER))
    }

    companion object {
        private const val ERROR_TEXT = "加载失败"
    }
}

/**
 * A progress circle in the middle.
 */
class LoadingView(context: Context) : FrameLayout(context) {
    init {
        // The progress bar also keeps its own size and is centred the same way.
        addView(ProgressBar(context), LayoutParams(-2, -2, Gravity.CENTER))
    }
}
