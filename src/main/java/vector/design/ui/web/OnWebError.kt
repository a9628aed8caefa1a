/*
 * Callback contract for a WebView page failure, with its code and URL.
 */
package vector.design.ui.web

import android.webkit.WebView

/**
 * Called when a page fails to load.
 */
interface OnWebError {
    fun onError(view: WebView, errorCode: Int, description: String, failingUrl: String)
}
