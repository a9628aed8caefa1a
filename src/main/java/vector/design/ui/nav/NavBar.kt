/*
 * Builds a navigation bar from the shared NavBarConfig, which NavBar.init must set before any
 * NavBar is constructed. The constructor sets the background, adds a status-bar-height strip when
 * appConfig.enableFlatBar is set, then adds the left, right and mid layouts, and finally an
 * optional divider. setBackgroundAlpha later fades the bar and divider together.
 */
package vector.design.ui.nav

import android.content.Context
import android.support.annotation.IntRange
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import vector.R
import vector.appConfig
import vector.cache.Res
import vector.cache.UiUtil
import vector.config.NavBarConfig
import vector.ui.layout.LayoutParamsHelper
import vector.ui.layout.ViewPagerScroller

class NavBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

	companion object {
		/**
		 * Shared by every NavBar and read in the constructor, so constructing one before init
		 * throws.
		 */
		lateinit var config: NavBarConfig
			private set

		fun init(config: NavBarConfig) {
			this.config = config
		}
	}

	val left: LeftLayout by lazy { LeftLayout(context) }
	val mid: MidLayout by lazy { MidLayout(context) }
	val right: RightLayout by lazy { RightLayout(context) }
	var divider: View? = null

	fun setBackgroundAlpha(@IntRange(from = 0L, to = 255L) alpha: Int) {
		background.alpha = alpha
		// divider stays null unless config.dividerHeight is nonzero, and its background is unset
		// when dividerRes is 0, so either case changes only the bar.
		divider?.background?.alpha = alpha
	}

	init {
		id = R.id.nav_bar
		//		设置背景就好啦
		config.backgroundRes.let {
			if (it != 0)
				setBackgroundResource(it)
			else
				config.backgroundColorRes.let {
					if (it != 0)
						setBackgroundColor(Res.getColor(it))
				}
		}


		//记住,5.0以上有静止栏了,需要单独处理
		if (appConfig.enableFlatBar) {
			val h = UiUtil.getStatusBarHeight()
			val flat = ViewPagerScroller.createView(h)
			flat.id = R.id.flat_bar
			addView(flat, LayoutParamsHelper.create(-1, h))
		}

		addView(left, left.createLayoutParams())
		addView(right, right.createLayoutParams())
		// mid is added last, so it draws above left and right where they overlap.
		addView(mid, mid.createLayoutParams())
		config.dividerHeight.let {
			if (it != 0) {
				val view = View(context)
				view.id = R.id.nav_bar_divider
				if (config.dividerRes != 0)
					view.setBackgroundResource(config.dividerRes)
				divider = view
				addView(view, LayoutParamsHelper.create(-1, it).let {
					// The divider's bottom lines up with the bottom of mid.
					it.addRule(RelativeLayout.ALIGN_BOTTOM, mid.id)
					it
				})
			}
		}
	}
}
