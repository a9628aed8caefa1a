/*
 * Options for the navigation bar's size, background, divider and placement, built with a block.
 */
package vector.config

import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes

/**
 * NORMAL puts the content below the bar; FLOATING lays the bar over it.
 */
enum class NavBarState {
    NORMAL, FLOATING
}

class NavBarConfig private constructor() {
    /**
     * The bar's height below the status bar, in dp.
     */
    var height: Int = 48
    @DrawableRes
    var backgroundRes: Int = 0
    @ColorRes
    var backgroundColorRes: Int = 0
    /**
     * In pixels; 0 leaves the divider out.
     */
    var dividerHeight: Int = 0
    @DrawableRes
    var dividerRes: Int = 0
    var navBarState: NavBarState = NavBarState.NORMAL

    companion object {
        /**
         * The constructor is private, so this is the only way to get one. Init runs on a fresh
         * instance, and fields the block leaves alone keep the defaults above: 48 dp high, no
         * divider, NORMAL placement.
         */
        fun create(init: NavBarConfig.() -> Unit): NavBarConfig = NavBarConfig().apply(init)
    }
}
