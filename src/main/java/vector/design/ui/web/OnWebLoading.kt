/*
 * Lets WebOption's client decide URL loading; returning true stops the WebView loading it.
 */
package vector.design.ui.web

import android.webkit.WebView

interface OnWebLoading{
	fun loading(view:WebView,url:String):Boolean
}
