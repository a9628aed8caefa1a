/*
 * Loads a URL passed in through an intent and shows the page's title in the nav bar.
 */
package fund.design.ui.activity

import android.os.Bundle
import fund.design.viewModel.WebViewModel
import fund.ext.addNavBack
import vector.design.ui.activity.WebViewActivityEx

/**
 * Shows the page at url, with its title in the nav bar.
 */
class WebViewActivity : WebViewActivityEx<WebViewModel>() {
    private var url: String? = null
    /**
     * The title view is created the first time a title arrives.
     */
    private val title by lazy { navBar.mid.genTextView("") }

    fun setUrl(url: String?) {
        this.url = url
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The URL is injected before super.onCreate, so it is present when loading starts.
        WebViewActivityCreator.inject(this, intent)
        super.onCreate(savedInstanceState)
    }

    override fun initNavBar() {
        addNavBack()
    }

    override fun onLoadStart() {
        // With no URL, nothing is loaded.
        url?.let { loadUrl(it) }
    }

    override fun onReceivedWebTitle(h5Title: String?) {
        title.text = h5Title
    }
}
