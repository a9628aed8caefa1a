/*
 * Defines the smallest concrete subclasses of vector's screen base classes that ListsTest and
 * ScreensTest drive. Each one records what the base class does to it: the order of setup steps,
 * the clicks it is handed, the selected pages, the web title or whether the splash went past. The
 * base classes call these overrides; the tests read back the recorded lists and flags after
 * building the screen.
 */
package vector.design

import android.content.Intent
import android.support.v4.app.Fragment
import vector.R
import vector.adapter.Fund
import vector.adapter.FundAdapter
import vector.adapter.TextAdapter
import vector.design.ui.activity.ActivityEx
import vector.design.ui.activity.GroupListActivityEx
import vector.design.ui.activity.ListActivityEx
import vector.design.ui.activity.SplashActivityEx
import vector.design.ui.activity.VpActivityEx
import vector.design.ui.activity.WebViewActivityEx
import vector.design.ui.frag.FragEx
import vector.design.ui.fragment.ListFragment
import vector.design.viewModel.GroupListViewModelEx
import vector.design.viewModel.ListViewModelEx
import vector.design.viewModel.ViewModelEx
import vector.design.viewModel.WebViewModelEx

/** The least an app fills in of vector's screens, for the tests. */
class PlainModel : ViewModelEx() {
    var inits = 0
    var result: Int? = null
    /**
     * Counts calls, so a test can show that init runs only once.
     */
    override fun init() { inits++ }
    /**
     * Stores the request code rather than the result code, so a test can tell which request was
     * answered.
     */
    override fun onActivityResult(request: Int, result: Int, data: Intent?) { this.result = request }
}

/**
 * Records the order in which the base activity calls its four setup steps.
 */
class PlainActivity : ActivityEx<PlainModel>() {
    val calls = ArrayList<String>()
    override val layoutId get() = R.layout.layout_viewpager
    override fun initView() { calls.add("initView") }
    override fun initData() { calls.add("initData") }
    override fun initNavBar() { calls.add("initNavBar") }
    override fun setViews() { calls.add("setViews") }
}

/**
 * The constructor flag lets a test build the same fragment both eager and lazy.
 */
class PlainFragment(override val useLazyLoad: Boolean = false) : FragEx<PlainModel>() {
    val calls = ArrayList<String>()
    override val layoutId get() = R.layout.layout_viewpager
    override fun initView() { calls.add("initView") }
    override fun initData() { calls.add("initData") }
    override fun initNavBar() { calls.add("initNavBar") }
    override fun setViews() { calls.add("setViews") }
}

class ItemsModel : ListViewModelEx<String, TextAdapter>() {
    val clicks = ArrayList<String>()
    override fun onItemClick(v: android.view.View?, position: Int) { clicks.add("item $position") }
    override fun onHeaderClick(v: android.view.View?) { clicks.add("header") }
}

class ItemsActivity : ListActivityEx<ItemsModel>() {
    /**
     * Turns on the footer and load-more handling that ListsTest scrolls through.
     */
    override val enableLoadMore = true
    override val enableRefresh = true
    /**
     * Thirty rows, enough for the list to scroll past one screen.
     */
    override fun initData() { viewModel.addAll(MutableList(30) { "item $it" }) }
}

class LazyItems : ListFragment<ItemsModel>() {
    override val useLazyLoad = true
    override fun initData() { viewModel.addAll(MutableList(25) { "item $it" }) }
}

class FundsModel : GroupListViewModelEx<Fund, String, FundAdapter>() {
    val clicks = ArrayList<String>()
    /**
     * Returning false leaves the click unconsumed, so the list still toggles the group.
     */
    override fun onItemClick(v: android.view.View?, groupPosition: Int): Boolean { clicks.add("group $groupPosition"); return false }
    /**
     * Returning true consumes the child click.
     */
    override fun onChildClick(v: android.view.View?, groupPosition: Int, childPosition: Int): Boolean { clicks.add("child $groupPosition $childPosition"); return true }
}

class FundsActivity : GroupListActivityEx<FundsModel>() {
    override val enableFloatingGroup = true
    override fun initData() {
        // Two groups of 20 children each, so the first group alone is taller than the screen.
        repeat(2) { g -> viewModel.addGroup(Fund("group $g").apply { repeat(20) { addChild("child $it") } }) }
    }
    override fun setViews() {
        super.setViews()
        // Expands the groups only after super.setViews has set up the list.
        expandAllGroup()
    }
}

class PagesActivity : VpActivityEx<PlainModel>() {
    val selected = ArrayList<Int>()
    /**
     * Three empty fragments give the pager three pages.
     */
    override fun initData() { repeat(3) { addPage(Fragment()) } }
    override fun setViews() {
        super.setViews()
        // The listener is added after super.setViews, once the pager exists.
        onPageSelected { selected.add(it) }
    }
}

class WebModel : WebViewModelEx()

class WebActivity : WebViewActivityEx<WebModel>() {
    var webTitle: String? = null
    /**
     * Loads the page as soon as the base class starts loading, so the test can read the last
     * loaded URL.
     */
    override fun onLoadStart() { loadUrl("http://localhost/page") }
    override fun onReceivedWebTitle(h5Title: String?) { webTitle = h5Title }
}

class Splash : SplashActivityEx() {
    var past = false
    override val layoutId get() = R.layout.layout_viewpager
    /**
     * A 10 ms delay keeps the splash test short.
     */
    override val pastDelay get() = 10L
    override fun goPast() { past = true }
}
