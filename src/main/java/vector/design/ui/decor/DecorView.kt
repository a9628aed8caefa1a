package vector.design.ui.decor

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import vector.appConfig
import vector.config.NavBarState
import vector.design.ui.nav.NavBar
import vector.ext.widget.ViewVisibilityHelper
import vector.cache.Res
import vector.cache.ReflectUtil
import vector.ui.layout.LayoutParamsHelper

/**
 * Stacks the content view full size in a RelativeLayout and adds a nav bar, a loading view and an
 * error view only when they are needed.
 */
class DecorView @JvmOverloads constructor(
    context: Context, val contentView: View, val navBarState: NavBarState? = null,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private var isNavBarInitialized = false
    private var errorView: ErrorViewEx? = null
    private var loadingView: LoadingView? = null

    /**
     * The bar is built on first access. When it does not float, children that were already added
     * get anchored below its id, because they were laid out before it existed. The flag is set
     * last so that later calls to add() can anchor below it.
     */
    internal val navBar by lazy {
        NavBar(context).apply {
            if (!isFloating()) {
                belowId(contentView, id)
                belowId(loadingView, id)
                belowId(errorView, id)
            }
            ViewVisibilityHelper.show(this)
            this@DecorView.addView(this, LayoutParamsHelper.create(-1, -2))
            isNavBarInitialized = true
        }
    }

    var viewState: ViewState = ViewState.NORMAL
        set(value) {
            // Setting the same state again returns early, so no view is rebuilt or toggled again.
            if (field == value) return
            field = value
            when (value) {
                ViewState.NORMAL -> {
                    ViewVisibilityHelper.show(contentView)
                    ViewVisibilityHelper.hide(errorView)
                    ViewVisibilityHelper.hide(loadingView)
                }
                ViewState.LOADING -> {
                    // The loading view is built on the first entry into LOADING and reused after
                    // that.
                    newLoading()
                    ViewVisibilityHelper.show(loadingView)
                    ViewVisibilityHelper.hide(contentView)
                    ViewVisibilityHelper.hide(errorView)
                }
                ViewState.ERROR -> {
                    newError()
                    ViewVisibilityHelper.show(errorView)
                    ViewVisibilityHelper.hide(contentView)
                    ViewVisibilityHelper.hide(loadingView)
                }
            }
        }

    init {
        layoutParams = LayoutParamsHelper.createLayoutParams(-1, -1)
        appConfig.run {
            // A nonzero colour resource takes precedence over the background resource. If both are
            // zero, no background is set.
            when {
                bgColorRes != 0 -> setBackgroundColor(Res.getColor(bgColorRes))
                bgRes != 0 -> setBackgroundResource(bgRes)
            }
        }
        addView(contentView, LayoutParamsHelper.create(-1, -1))
    }

    /**
     * 确保ErrorView创建
     */
    private fun newError() {
        if (errorView == null) {
            // A configured error view class is built by reflection with this context. If none is
            // configured or the result is null, ErrorViewImpl is used instead, and either way the
            // view goes through add().
            errorView =
                (appConfig.errorView?.let { ReflectUtil.newInstance(it, context) }
                    ?: ErrorViewImpl(context)).apply {
                    add(this)
                }
        }
    }

    /**
     * 确保LoadingView创建
     */
    private fun newLoading() {
        if (loadingView == null) {
            loadingView = LoadingView(context).apply {
                add(this)
            }
        }
    }

    private fun isFloating(): Boolean {
        // The state passed to this instance, if not null, takes precedence over NavBar.config.
        val state = navBarState ?: NavBar.config.navBarState
        return state == NavBarState.FLOATING
    }

    // Adds the view full size, below the nav bar once it exists and does not float.
    private fun add(view: View) {
        val p = LayoutParamsHelper.create(-1, -1)
        if (isNavBarInitialized && !isFloating()) {
            p.addRule(BELOW, navBar.id)
        }
        addView(view, p)
    }

    // Places an already added view below the view with the given id.
    private fun belowId(view: View?, id: Int) {
        // A null view, or one without layout params, is skipped. The cast expects params that
        // belong to this RelativeLayout.
        view?.layoutParams?.run {
            (this as LayoutParams).addRule(BELOW, id)
        }
    }

}
