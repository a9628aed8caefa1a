/*
 * Base activity that sets up the window before super.onCreate, wraps the inflated layout in a
 * DecorView with insets applied, and makes that view the content view, which hostView also
 * returns. viewState, navBar, doOnLayout and doOnPreDraw all read the lateinit decorView, so they
 * are usable only after onCreate has run. onPause and onResume report to ActivityTracker under the
 * concrete subclass's simple name.
 */
package vector.design.ui.activity

import android.content.Context
import android.graphics.PixelFormat
import android.os.Bundle
import android.support.annotation.CallSuper
import android.support.v4.view.ViewCompat
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.Window
import vector.analytics.ActivityTracker
import vector.appConfig
import vector.bitmap.ViewFactory
import vector.bitmap.flatStatusBar
import vector.ext.widget.ViewVisibilityHelper
import vector.bitmap.widget.applyInsets
import vector.cache.ActivityUtils
import vector.config.NavBarState
import vector.design.ui.UIHost
import vector.design.ui.decor.DecorView
import vector.design.ui.decor.ViewState
import vector.design.ui.nav.NavBar

abstract class SimpleActivityEx : AppCompatActivity(), UIHost<SimpleActivityEx> {
    companion object {
        const val FRAG_TAG = "android:support:fragments"
    }

    protected lateinit var decorView: DecorView
        private set

    /**
     * A null assignment returns early, so the field keeps its last non-null state and decorView is
     * left unchanged.
     */
    var viewState: ViewState? = null
        set(value) {
            if (null == value) return
            decorView.viewState = value
            field = value
        }

    protected var savedInstanceState: Bundle? = null
        private set

    val context: Context
        get() {
            return this
        }

    override val hostView: View
        get() {
            return decorView
        }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        if (appConfig.enableFlatBar) window.flatStatusBar()
        // Window features must be requested before any content is added, so this has to stay ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFormat(PixelFormat.TRANSPARENT)
        if (null != savedInstanceState) {
            // The same Bundle object is kept, so subclasses reading this field also see the
            // fragment entry cleared below.
            this.savedInstanceState = savedInstanceState
            // Clear the saved fragment state before super.onCreate can restore it
            savedInstanceState.putParcelable(FRAG_TAG, null)
        }
        super.onCreate(savedInstanceState)
        // getNavBarState returns null unless a subclass overrides it.
        decorView = DecorView(this, ViewFactory.inflate(this, layoutId), getNavBarState())
        decorView.applyInsets()
        setContentView(decorView)
        ActivityUtils.register(this)
        onHostAttach()
    }

    fun doOnLayout(action: (view: View) -> Unit) {
        val view: View = decorView
        // Runs at once only if the view has been laid out and no new layout is pending; otherwise
        // it waits for the next layout change.
        if (ViewCompat.isLaidOut(view) && !view.isLayoutRequested) {
            action(view)
        } else {
            view.addOnLayoutChangeListener(ViewVisibilityHelper.ViewLayoutListener(action))
        }
    }

    fun doOnPreDraw(action: (view: View) -> Unit) {
        val view: View = decorView
        val viewTreeObserver = view.viewTreeObserver
        // Unlike doOnLayout, this always defers to the next pre-draw pass, even if the view has
        // already been drawn.
        viewTreeObserver.addOnPreDrawListener(ViewVisibilityHelper.PreDrawListener(view, action, viewTreeObserver))
    }

    override fun onPause() {
        super.onPause()
        ActivityTracker.pause(this, javaClass.simpleName)
    }

    override fun onResume() {
        super.onResume()
        ActivityTracker.resume(this, javaClass.simpleName)
    }

    override fun onDestroy() {
        super.onDestroy()
        onHostDestroy()
    }

    /**
     * Lazy, so decorView is first read on access, which must come after onCreate.
     */
    val navBar: NavBar by lazy {
        decorView.navBar
    }

    protected open fun getNavBarState(): NavBarState? = null
}
