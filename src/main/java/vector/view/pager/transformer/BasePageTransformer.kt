package vector.view.pager.transformer

import android.support.v4.view.ViewPager

/**
 * A page transformer for ViewPagerFragment.
 */
abstract class BasePageTransformer : ViewPager.PageTransformer
