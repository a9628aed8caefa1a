/*
 * Splits view setup in two, so plugins set up in initPlugins find the views from initViews ready.
 */
package vector.design.ui.fragment

import vector.design.ui.frag.FragEx
import vector.design.viewModel.ViewModelEx

/**
 * initView runs initViews, then initPlugins.
 */
abstract class BaseListFragment<VM : ViewModelEx> : FragEx<VM>() {

    override fun initView() {
        initViews()
        initPlugins()
    }

    open fun initViews() {}

    open fun initPlugins() {}
}
