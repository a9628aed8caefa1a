/*
 * Hosts the home, message and me pages in a pager that cannot be swiped, so only the three tab
 * views switch pages. Tab selection follows the pager through onPageSelected, and the message tab
 * goes through a @CheckLogin method. Destroying the activity also closes Bus.
 */
package fund.design.ui.activity

import android.view.View
import fund.aop.CheckLogin
import fund.bus.Bus
import fund.design.ui.fragment.HomeFragment
import fund.design.ui.fragment.MeFragment
import fund.design.ui.fragment.MsgFragment
import fund.design.viewModel.MainViewModel
import kyxd.fund.app.R
import vector.design.ui.activity.VpActivityEx

class MainActivity : VpActivityEx<MainViewModel>(), View.OnClickListener {

    /**
     * onPageSelected indexes this list by page position, so its order must match the addPage order
     * in initData and the MainPage values.
     */
    private val layoutTabs by lazy {
        listOf(
                findViewById<View>(R.id.main_tv_tab_home),
                findViewById<View>(R.id.main_tv_tab_msg),
                findViewById<View>(R.id.main_tv_tab_me)
        )
    }

    private var preTab: View? = null

    private interface MainPage{
        companion object {
            const val HOME = 0
            const val MSG = 1
            const val ME = 2
        }
    }

    override val layoutId: Int
        get() = R.layout.activity_main

    override fun initData()= run {
        super.initData()
        addPage(HomeFragment())
        addPage(MsgFragment())
        addPage(MeFragment())
    }

    override fun setViews() {
        super.setViews()
        setScrollable(false)
        layoutTabs.forEachIndexed { index, view ->
            view.setOnClickListener(this)
            // Home starts selected and is stored as preTab so the first page change can clear it.
            if (index == MainPage.HOME) {
                view.isSelected = true
                preTab = view
            }
        }
        onPageSelected {
            preTab?.isSelected = false
            preTab = layoutTabs[it]
            preTab?.isSelected = true
        }
        // The offscreen limit is set to the page count, 3 here.
        setOffscreenLimit(pageCount())
    }

    //如果没有登陆，点击消息跳转到登陆界面
    @CheckLogin
    private fun switchToMsg() {
        switchTag(MainPage.MSG)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.main_tv_tab_home -> switchTag(MainPage.HOME)
            // Only this tab goes through the @CheckLogin method.
            R.id.main_tv_tab_msg -> switchToMsg()
            R.id.main_tv_tab_me -> switchTag(MainPage.ME)
        }
    }

    private fun switchTag(position: Int) {
        selectPage(position, false)
    }

    override fun onDestroy() = run {
        super.onDestroy()
        Bus.close()
    }
}
