/*
 * Backs a ViewPager with a mutable list of fragments that can be appended, inserted or cleared,
 * and optionally presented as an endless loop. In loop mode the pager sees Int.MAX_VALUE pages,
 * and getItem and getItemId fold each virtual position onto a real index, so fragments are tagged
 * and reattached by their real index. removeAll sets a modify flag that makes every page report
 * POSITION_NONE. While it is set, destroyItem removes fragments and instantiateItem adds fresh
 * ones, through one shared transaction that finishUpdate commits. notifyDataSetChanged clears the
 * flag afterwards.
 */
package vector.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.app.FragmentTransaction
import android.view.ViewGroup

abstract class FragPagerAdapterEx<TITLE : PagerTitle>(private val manager: FragmentManager) :
    FragmentPagerAdapter(manager) {

    val tag: String?
        get() = this::class.simpleName

    /**
     * When addAll runs while this is null, it holds the caller's own list, so later adds also
     * change that list.
     */
    var frags: MutableList<Fragment>? = null

    private var titles: List<TITLE>? = null

    val isEmpty: Boolean
        get() = count == 0
    private val realCount: Int
        get() = frags?.size ?: 0
    override fun getItem(position: Int): Fragment {
        return requireNotNull(
            if (isLoop) {
                // Maps a virtual page to a real fragment; with 3 fragments, position 7 becomes 7 %
                // 3 = 1.
                val realPosition = position % realCount
                frags?.get(realPosition)
            } else frags?.get(position)
        )
    }


    override fun getCount(): Int {
        val count = realCount
        return if (isLoop) {
            // Loop mode rejects fewer than 3 fragments; otherwise it reports Int.MAX_VALUE pages
            // for endless scrolling.
            if (count < 3) throw IllegalStateException("need at least 3 count")
            Int.MAX_VALUE
        } else {
            count
        }
    }

    /**
     * Creates the list lazily so the single add and positional addAll calls always have a list to
     * write into.
     */
    private fun frags(): MutableList<Fragment> {
        if (this.frags == null) this.frags = mutableListOf()
        return this.frags!!
    }

    fun add(item: Fragment?) {
        item?.let { frags().add(item) }
    }


    fun add(position: Int, item: Fragment?) {
        item?.let { frags().add(position, item) }
    }

    fun addAll(data: MutableList<Fragment>?) {
        data?.let {
            // An empty list is ignored, so frags stays null rather than adopting it.
            if (data.isEmpty()) return
            if (this.frags == null) this.frags = data else this.frags?.addAll(data)
        }
    }

    fun addAll(position: Int, data: List<Fragment>?) {
        data?.let { frags().addAll(position, data) }
    }

    /**
     * Subclasses override this to switch on loop mode; it changes getCount, getItem, getItemId and
     * instantiateItem.
     */
    open val isLoop: Boolean
        get() = false

    /**
     * Set by removeAll and cleared by notifyDataSetChanged; while true, pages are removed and
     * recreated instead of detached and reattached.
     */
    private var modify = false

    override fun getItemPosition(`object`: Any): Int {
        // POSITION_NONE tells the pager to destroy every current page, which routes them through
        // the modify branches.
        return if (modify) POSITION_NONE else POSITION_UNCHANGED
    }


    override fun getPageTitle(position: Int): CharSequence? {
        // Falls back to an empty string when no titles are set or the entry's title is null.
        return titles?.get(position)?.title() ?: ""
    }

    fun removeAll() {
        frags?.let {
            it.clear()
            modify = true
        }
    }


    private var currTransaction: FragmentTransaction? = null

    override fun instantiateItem(
        container: ViewGroup,
        position: Int
    ): Any {
        // Adds a new fragment without looking up its tag, because destroyItem in this mode removed
        // the old fragments.
        if (modify) {
            if (currTransaction == null) {
                currTransaction = manager.beginTransaction()
            }
            val f = getItem(position)
            val id = container.id
            currTransaction?.add(id, f, makeFragmentName(id, getItemId(position)))
            // Only the primary page keeps its menu and user-visible hint.
            if (f != currPrimaryItem) {
                f.setMenuVisibility(false)
                f.userVisibleHint = false
            }
            return f
        }
        if (isLoop) {
            if (currTransaction == null) {
                currTransaction = manager.beginTransaction()
            }
            // The tag uses the wrapped position from getItemId, so a virtual page reattaches its
            // real fragment.
            val name = makeFragmentName(container.id, getItemId(position))
            // A fragment already tagged for this real index is reattached; otherwise the fragment
            // from getItem is added under that tag.
            var fragment = manager.findFragmentByTag(name)
            if (fragment != null) {
                currTransaction?.attach(fragment)
            } else {
                fragment = getItem(position)
                currTransaction?.add(container.id, fragment, name)
            }
            if (fragment !== currPrimaryItem) {
                fragment.setMenuVisibility(false)
                fragment.userVisibleHint = false
            }
            return fragment
        }
        return super.instantiateItem(container, position)
    }

    override fun getItemId(position: Int): Long {
        // With 3 fragments, position 5 gives id 2, so every virtual page showing that fragment
        // shares one tag.
        if (isLoop) return (position % realCount).toLong()
        return position.toLong()
    }

    override fun finishUpdate(container: ViewGroup) {
        super.finishUpdate(container)
        if (currTransaction != null) {
            // Commits synchronously after the base class commits its own transaction, then clears
            // the field so the next update starts a new one.
            currTransaction!!.commitNowAllowingStateLoss()
            currTransaction = null
        }
    }

    /**
     * Tag under which the fragment of the given pager view and item id is added.
     *
     * @param viewId Identifier of the pager the item is contained in.
     * @param id     Identifier of the item.
     * @return The name of the corresponding Fragment.
     */
    private fun makeFragmentName(viewId: Int, id: Long): String {
        // Same format FragmentPagerAdapter uses, so the base class and the loop branch find the
        // same fragments.
        return "android:switcher:$viewId:$id"
    }

    private var currPrimaryItem: Fragment? = null
    override fun setPrimaryItem(
        container: ViewGroup,
        position: Int,
        any: Any
    ) {
        super.setPrimaryItem(container, position, any)
        // Remembered so instantiateItem leaves only this fragment's menu and hint visible.
        currPrimaryItem = any as Fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        if (modify) {
            if (currTransaction == null) {
                currTransaction = manager.beginTransaction()
            }
            // Removes rather than detaches, and skips super, so the fragment does not remain for a
            // later lookup by tag.
            currTransaction!!.remove(any as Fragment)
            return
        }
        super.destroyItem(container, position, any)
    }

    override fun notifyDataSetChanged() {
        super.notifyDataSetChanged()
        // Cleared only after super returns, since super is what queries getItemPosition while the
        // flag is still set.
        modify = false
    }
}
