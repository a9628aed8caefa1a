/*
 * A screen contract whose setup steps all run from onHostAttach.
 */
package vector.design.ui

import android.support.annotation.LayoutRes
import android.view.View

/**
 * A screen that shows layoutId inside its hostView. When attached it runs initView, initData,
 * initNavBar and setViews, in that order.
 */
interface UIHost<T> {
    val hostView: View

    @get:LayoutRes
    val layoutId: Int

    fun onHostAttach() {
        init()
    }

    fun onHostDestroy() {}

    /**
     * An override that skips super loses all four steps. Views found in initView are ready by the
     * time initData and setViews run.
     */
    fun init() {
        initView()
        initData()
        initNavBar()
        setViews()
    }

    fun initView() {}

    fun initData() {}

    fun initNavBar() {}

    fun setViews() {}
}
