/*
 * Holds WebView settings and callbacks, filled through the build block. The client forwards
 * WebViewClient events to onLoading, onError and onSuccess.
 */
package vector.design.ui.web

import android.graphics.drawable.Drawable
import android.webkit.WebView
import android.webkit.WebViewClient

class WebOption private constructor(){
	companion object {
		/**
		 * The constructor is private, so this is the only way to get an instance: the block
		 * configures a fresh one.
		 */
		fun build(init: WebOption.() -> Unit): WebOption {
			val option = WebOption()
			option.init()
			return option
		}
	}

	//进度条更换掉
	var progressBarDrawable: Drawable? = null
	var onLoading: OnWebLoading? = null
	var cacheMode: Int = 0

	var onError: OnWebError? = null

	var onSuccess:OnWebSuccess? = null

	var scrollBarStyle: Int = -1
	//支持缩放
	var isBuiltInZoomControlsEnabled: Boolean = true
	var isDomStorageEnabled: Boolean = true
	var isJsEnabled: Boolean = true
	var isScaleEnabled: Boolean = true


	//不公开,应该只读
	var client: WebViewClient = object: WebViewClient() {
		// Records whether an error came in since the last navigation.
		private var success=true
		override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
			success=true
			//做一下事件的拦截和数据的整理
			return onLoading?.loading(view, url) ?: super.shouldOverrideUrlLoading(view, url)
		}

		override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
			success=false
			onError?.onError(view,errorCode,description,failingUrl)
		}

		override fun onPageFinished(view: WebView, url: String) {
			// After an error, onSuccess is skipped for this page and the flag is reset, so the
			// next page can report success.
			if (success)
				onSuccess?.onSuccess(view, url)
			else
				success=true
		}
	}
		internal set


}
