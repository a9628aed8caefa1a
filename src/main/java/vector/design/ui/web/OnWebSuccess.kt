/*
 * Callback that WebOption's client runs when a page finishes with no reported error.
 */
package vector.design.ui.web

import android.webkit.WebView

interface OnWebSuccess{
	fun onSuccess(view: WebView, url: String)
}
