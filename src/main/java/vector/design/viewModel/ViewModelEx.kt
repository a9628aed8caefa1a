/*
 * A base view model whose init runs once through prepare, with an activity-result hook and toast
 * helpers that forward to the application context. WebUploadIntent pairs a file chooser with the
 * request code that its result carries back.
 */
package vector.design.viewModel

import android.arch.lifecycle.ViewModel
import android.content.Intent
import android.support.annotation.StringRes
import vector.appContext
import vector.bitmap.toast

/**
 * A screen's view model; init runs once, when the screen first asks for it.
 */
abstract class ViewModelEx : ViewModel() {
    /**
     * Lives as long as the ViewModel, so a recreated screen that calls prepare again does not
     * rerun init.
     */
    private var initialized = false

    /**
     * Runs init the first time only.
     */
    fun prepare() {
        if (initialized) return
        initialized = true
        init()
    }

    open fun init() {}

    open fun onActivityResult(request: Int, result: Int, data: Intent?) {}

    /**
     * duration follows a vararg, so callers must pass it by name.
     */
    fun toast(@StringRes vararg ids: Int, duration: Int) {
        appContext.toast(*ids, duration = duration)
    }

    fun toast(vararg texts: String?, duration: Int) {
        appContext.toast(*texts, duration = duration)
    }
}

/**
 * A chooser to start for a web page's file input, and the request code its result comes back
 * with.
 */
class WebUploadIntent(val intent: Intent, val requestCode: Int)
