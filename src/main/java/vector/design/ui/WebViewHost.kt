/*
 * Joins a WebView, its progress bar, a view model and a listener. The caller builds a
 * WebHostInitializer, hands it to WebHostDelegate.initWebHost, and then drives pages through the
 * delegate, while events from the view model's Live values reach the bar and listener.
 */
package vector.design.ui

import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import vector.design.ui.web.WebOption
import vector.design.viewModel.WebUploadIntent
import vector.design.viewModel.WebViewModelEx

interface WebViewHost {
    fun loadUrl(url: String)
    fun loadUrl(url: String, headers: Map<String, String>)
    fun initWebHost(initializer: WebHostInitializer)
    fun canGoBack(): Boolean
    fun canGoForward(): Boolean
    fun goBack()
    fun goForward()
}

/**
 * What a web page asks of its screen.
 */
interface WebActionListener {
    fun onWebUpload(uploadIntent: WebUploadIntent)
    fun onReceivedWebTitle(h5Title: String?)
}

/**
 * The parts a WebHostDelegate joins, given in the block.
 */
class WebHostInitializer(block: WebHostInitializer.() -> Unit) {
    /**
     * web, webOption and model must be set in the block; reading one left unset throws
     * UninitializedPropertyAccessException. bar and actionListener may stay null.
     */
    internal lateinit var web: WebView
    internal var bar: ProgressBar? = null
    internal lateinit var webOption: WebOption
    internal lateinit var model: WebViewModelEx
    internal var actionListener: WebActionListener? = null

    /**
     * This init comes after the property declarations, so their initial values are in place before
     * the block sets them. Placed above them, the null initializers would overwrite what the block
     * set.
     */
    init {
        block()
    }

    fun setWebView(webView: WebView) {
        web = webView
    }

    fun setBar(bar: ProgressBar) {
        this.bar = bar
    }

    fun setOption(option: WebOption) {
        webOption = option
    }

    fun setViewModel(viewModel: WebViewModelEx) {
        model = viewModel
    }

    fun setListener(listener: WebActionListener) {
        actionListener = listener
    }
}

/**
 * Sets the web view up from the option, hands its clients the page's events, and shows the
 * view model's progress in the bar (gone at 100), its title and uploads to the listener.
 */
class WebHostDelegate : WebViewHost {
    /**
     * Set by initWebHost; every other method throws until it has run.
     */
    private lateinit var webView: WebView

    override fun initWebHost(initializer: WebHostInitializer) {
        webView = initializer.web
        val option = initializer.webOption
        webView.settings.apply {
            javaScriptEnabled = option.isJsEnabled
            domStorageEnabled = option.isDomStorageEnabled
            builtInZoomControls = option.isBuiltInZoomControlsEnabled
            setSupportZoom(option.isScaleEnabled)
            cacheMode = option.cacheMode
        }
        // -1 keeps the WebView's own scrollbar style.
        if (option.scrollBarStyle != -1) webView.scrollBarStyle = option.scrollBarStyle
        webView.webViewClient = option.client
        val model = initializer.model
        webView.webChromeClient = model.webChromeClient
        val bar = initializer.bar
        // The option's drawable is applied only when both it and a bar exist.
        option.progressBarDrawable?.let { bar?.progressDrawable = it }
        // Live replays its latest value, so progress already reached shows at once: at 40 the bar
        // is visible, at 100 it is gone.
        model.webProgress.observeForever {
            bar?.progress = it
            bar?.visibility = if (it < 100) View.VISIBLE else View.GONE
        }
        // The listener is read on each event rather than captured here, and these observers are
        // never removed.
        model.webTitle.observeForever { initializer.actionListener?.onReceivedWebTitle(it) }
        model.webUpload.observeForever { initializer.actionListener?.onWebUpload(it) }
    }

    override fun loadUrl(url: String) = webView.loadUrl(url)

    override fun loadUrl(url: String, headers: Map<String, String>) = webView.loadUrl(url, headers)

    override fun canGoBack() = webView.canGoBack()

    override fun canGoForward() = webView.canGoForward()

    override fun goBack() = webView.goBack()

    override fun goForward() = webView.goForward()
}
