/*
 * An abstract activity hosting a WebView and progress bar from a fixed layout. setViews hands both
 * views, the subclass's option, the view model and the activity itself as listener to a
 * WebHostDelegate, then calls onLoadStart. Every load and navigation method forwards to that
 * delegate, so none of them work before setViews has run. Upload requests start an activity for
 * result, and every result goes back to the view model. When the activity is destroyed, the
 * WebView is destroyed at once, or, if DOM storage is enabled, hidden first and destroyed later.
 */
package vector.design.ui.activity

import android.content.Intent
import android.support.annotation.CallSuper
import android.view.ViewConfiguration
import android.webkit.WebView
import android.widget.ProgressBar
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import vector.R
import vector.design.ui.WebActionListener
import vector.design.ui.WebHostDelegate
import vector.design.ui.WebHostInitializer
import vector.design.ui.WebViewHost
import vector.design.ui.web.WebOption
import vector.design.viewModel.WebUploadIntent
import vector.design.viewModel.WebViewModelEx
import vector.ext.widget.ViewVisibilityHelper
import java.util.concurrent.TimeUnit

/**
 * 通用的web view页面
 */
abstract class WebViewActivityEx<VM : WebViewModelEx> : ActivityEx<VM>(),
    WebViewHost, WebActionListener {

    private lateinit var webView: WebView
    private lateinit var progressBar: ProgressBar

    /**
     * Receives every load and navigation call below, but only after initWebHost has given it an
     * initializer in setViews.
     */
    private val webHost: WebHostDelegate =
        WebHostDelegate()

    override val layoutId: Int
        get() = R.layout.activity_web_view_ex

    /**
     * 配置具体的web view参数
     */
    open val option: WebOption
        get() = WebOption.build {

        }

    //region init views
    @CallSuper
    override fun setViews() {
        webView = findViewById(R.id.web_view_ex_wv)
        progressBar = findViewById(R.id.web_view_ex_progress_bar)
        initWebHost(WebHostInitializer {
            setWebView(webView)
            setBar(progressBar)
            // The option getter builds a new WebOption on each read and is read again in
            // onDestroy, so an override should give the same isDomStorageEnabled both times.
            setOption(this@WebViewActivityEx.option)
            setViewModel(viewModel)
            setListener(this@WebViewActivityEx)
        })
        // Runs only after the host is set up, so subclasses can call loadUrl from here.
        onLoadStart()
    }

    abstract fun onLoadStart()
    //endregion

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes on every result with its request code, so the view model can pair it with the
        // requestCode of the WebUploadIntent launched in onWebUpload.
        viewModel.onResultData(requestCode, resultCode, data)
    }

    override fun onWebUpload(uploadIntent: WebUploadIntent) {
        startActivityForResult(uploadIntent.intent, uploadIntent.requestCode)
    }

    /**
     * The title is ignored by default; a subclass overrides this to use it.
     */
    override fun onReceivedWebTitle(h5Title: String?) {
    }

    override fun onDestroy() {
        if (option.isDomStorageEnabled) {
            // 先隐藏webview，等缩放控件超时后再销毁
            ViewVisibilityHelper.hide(webView)
            // Milliseconds to wait before destroying the hidden view.
            val delay = ViewConfiguration.getZoomControlsTimeout()
            // delay switches off the main thread, so observeOn brings the emission back to the
            // main thread before destroy is called on the WebView.
            Single.fromCallable { webView }
                .delay(delay, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { view -> view.destroy() }
        } else {
            webView.destroy()
        }
        // Called only after the WebView has been hidden or destroyed.
        super.onDestroy()
    }

    override fun loadUrl(url: String) {
        webHost.loadUrl(url)
    }

    override fun loadUrl(url: String, headers: Map<String, String>) {
        webHost.loadUrl(url, headers)
    }

    override fun initWebHost(initializer: WebHostInitializer) {
        webHost.initWebHost(initializer)
    }

    override fun canGoBack(): Boolean {
        return webHost.canGoBack()
    }

    override fun canGoForward(): Boolean {
        return webHost.canGoForward()
    }

    override fun goBack() {
        webHost.goBack()
    }

    override fun goForward() {
        webHost.goForward()
    }
}
