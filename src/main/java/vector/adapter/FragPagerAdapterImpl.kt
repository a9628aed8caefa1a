package vector.adapter

import android.support.v4.app.FragmentManager

/**
 * A fragment pager adapter without titles.
 */
class FragPagerAdapterImpl(manager: FragmentManager) : FragPagerAdapterEx<PagerTitle>(manager)
