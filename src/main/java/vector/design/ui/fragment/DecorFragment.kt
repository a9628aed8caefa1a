/*
 * Wraps the layout from layoutId in a DecorView with a nav bar, then runs a one-time init either
 * after the activity is created or, with lazy loading, once the fragment becomes visible.
 * onActivityCreated and the visibility handler both start init, and initComplete stops it from
 * running twice. Visibility changes also report pause and resume to ActivityTracker.
 * startActivityForResult records the calling fragment on its outermost ancestor, and that
 * ancestor's onActivityResult hands results to the recorded fragment's onResultData.
 */
package vector.design.ui.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import vector.bitmap.ViewFactory
import vector.bitmap.widget.applyInsets
import vector.cache.ActivityUtils
import vector.config.NavBarState
import vector.design.ui.UIHost
import vector.design.ui.decor.DecorView
import vector.design.ui.decor.ViewState
import vector.design.ui.nav.NavBar
import vector.ext.widget.ViewVisibilityHelper
import vector.fitter.log.HostLogger
import vector.analytics.ActivityTracker

abstract class DecorFragment : Fragment() , UIHost<DecorFragment> {

    private lateinit var decorView: DecorView
    /**
     * Lazy on the lateinit decorView, so reading navBar before onCreateView has built the decor
     * view throws.
     */
    protected val navBar: NavBar by lazy { decorView.navBar }

    protected open val navBarState: NavBarState?
        get() = null

    override val hostView: View
        get() = decorView

    var viewState: ViewState? = null
        set(state) {
            // Null is ignored, so a state can be replaced but never cleared; decorView must
            // already exist or this throws.
            if (state == null) return
            decorView.viewState = state
            field = state
        }

    /**
     * 是否懒加载
     */
    open val useLazyLoad: Boolean = false
    /**
     * 是否可见
     */
    private var visible = false
    /**
     * 是否初始化完成
     */
    private var initComplete: Boolean = false
    /**
     * 返回给Root Fragment
     */
    private var rootFragment: DecorFragment? = null
    /**
     * 在startActivityForResult后保存点fragment, 用来callback
     */
    private var childFragment: DecorFragment? = null
    var savedInstanceState: Bundle? = null
        private set


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        this.savedInstanceState = savedInstanceState
        // A second onCreateView call returns the existing decor view, so the layout and its view
        // state survive re-attachment.
        if (::decorView.isInitialized) return decorView
        initDecorView()
        return decorView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (initComplete) return
        // With lazy loading and the fragment not yet visible, init waits for
        // setUserVisibleHint(true).
        if (useLazyLoad) {
            if (visible)
                init()
        } else {
            init()
        }
    }

    private fun initDecorView() {
        ActivityUtils.prepare(this)
        val context: Context = requireContext()
        val content = ViewFactory.inflate(context, layoutId, null, false)
        decorView = DecorView(context, content, navBarState)
        decorView.applyInsets()
    }

    /** @param isVisibleToUser  //设置Fragment对用户是否可见
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        handleVisibleChanged(isVisibleToUser)
    }

    private fun handleVisibleChanged(isVisibleToUser: Boolean) {
        visible = isVisibleToUser
        //1. 如果启用懒加载+当前可见+尚未执行过初始化
        if (useLazyLoad && visible && host != null && !initComplete) {
            init()
        }
        //2. 控制可见性变动
        if (!isVisibleToUser) {
            onInvisible()
            ActivityTracker.pause(context, this.javaClass.simpleName)
            // Logs are flushed only once init has run.
            if (initComplete) {
                HostLogger.flush()
            }
        } else {
            onVisible()
            ActivityTracker.resume(context, this.javaClass.simpleName)
        }
    }

    open fun onInvisible() {}

    open fun onVisible() {}

    /**
     * initComplete is set only after all four steps return, so if one step throws, init can be
     * retried.
     */
    override fun init() {
        initView()
        initData()
        initNavBar()
        setViews()
        initComplete = true
    }

    fun doOnLayout(action: (View) -> Unit) {
        val view = decorView
        // Runs the action at once if the view is laid out with no pending layout; otherwise it
        // defers to the next layout pass.
        if (ViewCompat.isLaidOut(view) && !view.isLayoutRequested) {
            action(view)
        } else {
            view.addOnLayoutChangeListener(ViewVisibilityHelper.ViewLayoutListener(action))
        }
    }

    fun doOnPreDraw(action: (View) -> Unit) {
        val view = decorView
        val vto = view.viewTreeObserver
        vto.addOnPreDrawListener(ViewVisibilityHelper.PreDrawListener(view, action, vto))
    }


    fun findRootFragment() {
        if (rootFragment == null) {
            // Each ancestor must be a DecorFragment or the cast throws; a top-level fragment
            // leaves rootFragment null, and the result is cached.
            rootFragment = parentFragment as DecorFragment?
            while (rootFragment?.parentFragment != null) {
                rootFragment = rootFragment?.parentFragment as DecorFragment?
            }
        }
    }

    fun setChildFragment(fragment: DecorFragment) {
        this.childFragment = fragment
    }


    override fun onDestroy() {
        super.onDestroy()
        onHostDestroy()
    }


    open fun <V : View> bind(id: Int): V? {
        return decorView.findViewById(id)
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        dispatchActivityResult(intent, requestCode, this)
    }

    /**
     * Without a parent, nothing is recorded, and this fragment's own onActivityResult falls back
     * to its onResultData.
     */
    private fun dispatchActivityResult(intent: Intent, requestCode: Int, fragment: DecorFragment) {
        findRootFragment()
        rootFragment?.setChildFragment(fragment)
        super.startActivityForResult(intent, requestCode)
    }

    @Deprecated("")
    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // onResultData returns Unit, never null, so the fallback runs only when no child was
        // recorded; the child is never cleared, so later results also go to it.
        childFragment?.onResultData(requestCode, resultCode, data) ?: onResultData(requestCode, resultCode, data)
    }

    open fun onResultData(requestCode: Int, resultCode: Int, data: Intent?) {}

}
