/*
 * Covers the app-wide configuration, the base activity and fragment lifecycles, the decor view
 * states, the nav bar, the web screen with its file chooser and delayed destroy, WebOption's
 * callbacks, and the splash screen. The screens come from Screens.kt, and their recorded calls are
 * compared with what the base classes should do. Results are delivered through the shadow
 * activity's receiveResult, while time-based steps are driven by a TestScheduler or a real-time
 * polling loop.
 */
package vector.design

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewConfiguration
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboCursor
import org.robolectric.shadows.ShadowToast
import vector.R
import vector.appConfig
import vector.appContext
import vector.bitmap.getViewModel
import vector.design.ui.decor.DecorView
import vector.design.ui.decor.ErrorViewImpl
import vector.design.ui.decor.LoadingView
import vector.design.ui.decor.ViewState
import vector.design.ui.nav.NavBar
import vector.design.ui.web.OnWebError
import vector.design.ui.web.OnWebSuccess
import vector.design.ui.web.WebOption
import vector.listConfig

@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    /**
     * Runs every task queued on the main looper.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun appSetupConfiguresAppListAndNavBar() {
        assertEquals(appContext, org.robolectric.RuntimeEnvironment.getApplication())
        // Reads the values that are in effect in the global configs.
        assertEquals(android.R.color.darker_gray to false, appConfig.bgRes to appConfig.enableFlatBar)
        assertEquals(20, listConfig.pageSize)
        assertEquals(44 to 16, NavBar.config.height to NavBar.config.dividerHeight)
    }

    @Test
    fun activityRunsItsStepsInOrderAndSwitchesViewStates() {
        val controller = Robolectric.buildActivity(PlainActivity::class.java).setup()
        val activity = controller.get()
        // The base activity calls the steps in this fixed order during setup.
        assertEquals(listOf("initView", "initData", "initNavBar", "setViews"), activity.calls)
        activity.getViewModel()
        // Fetching the view model again does not run init a second time.
        assertEquals(1, activity.viewModel.inits)

        val decor = activity.hostView as DecorView
        // Finds the single child of the given type among the decor's children and reports whether
        // it is visible.
        fun shown(type: Class<*>) = (0 until decor.childCount).map { decor.getChildAt(it) }
                .single { type.isInstance(it) }.visibility == View.VISIBLE
        activity.viewState = ViewState.LOADING
        // LOADING shows the loading view and hides the content.
        assertTrue(shown(LoadingView::class.java) && decor.contentView.visibility != View.VISIBLE)
        activity.viewState = ViewState.ERROR
        assertTrue(shown(ErrorViewImpl::class.java) && !shown(LoadingView::class.java))
        activity.viewState = ViewState.NORMAL
        assertTrue(decor.contentView.visibility == View.VISIBLE && !shown(ErrorViewImpl::class.java))
        // Changes the shared appConfig, so only decor views built after this line pick up the new
        // background.
        appConfig.bgRes = android.R.drawable.ic_menu_revert
        assertTrue(DecorView(activity, View(activity)).background != null)

        // The view model can show a toast directly.
        activity.viewModel.toast("shown", duration = 0)
        assertEquals("shown", ShadowToast.getTextOfLatestToast())
        activity.startActivityForResult(Intent(), 5)
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        // The view model gets the request code 5 of the answered request.
        assertEquals(5, activity.viewModel.result)
    }

    @Test
    fun fragmentsInitNowOrWhenVisibleAndGetTheResultsTheyAskedFor() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val now = PlainFragment()
        val lazy = PlainFragment(useLazyLoad = true)
        activity.supportFragmentManager.beginTransaction().add(now, "now").add(lazy, "lazy").commitNow()
        // An eager fragment runs all four steps as soon as it is committed.
        assertEquals(listOf("initView", "initData", "initNavBar", "setViews"), now.calls)
        // A lazy fragment does nothing until it becomes visible.
        assertEquals(emptyList<String>(), lazy.calls)
        lazy.userVisibleHint = true
        // Becoming visible runs the same four steps in the same order.
        assertEquals(listOf("initView", "initData", "initNavBar", "setViews"), lazy.calls)

        val child = PlainFragment()
        now.childFragmentManager.beginTransaction().add(child, "child").commitNow()
        child.startActivityForResult(Intent(), 3)
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        // Only the nested fragment that asked gets the result; its parent's model stays null.
        assertEquals(3 to null, child.viewModel.result to now.viewModel.result)
    }

    @Test
    fun navBarShowsItsPartsFromTheConfig() {
        val bar = NavBar(Robolectric.buildActivity(Activity::class.java).setup().get())
        var backs = 0
        bar.left.setIcon(android.R.drawable.ic_menu_revert) { backs++ }
        // setIcon adds a clickable child to the left part, and clicking it runs the handler.
        bar.left.getChildAt(0).performClick()
        assertEquals(1, backs)
        assertEquals("Title", bar.mid.genTextView("Title").text)
        // The divider height matches the 16 in NavBar.config.
        assertEquals(16, bar.divider!!.layoutParams.height)
        bar.setBackgroundAlpha(100)
        // The background alpha is set to 100, within a tolerance of 1.
        assertEquals(100f, bar.background.alpha.toFloat(), 1f)
    }

    @Test
    fun webScreenLoadsShowsProgressTitleAndUploads() {
        val controller = Robolectric.buildActivity(WebActivity::class.java).setup()
        val activity = controller.get()
        val web = activity.findViewById<WebView>(R.id.web_view_ex_wv)
        // onLoadStart in WebActivity made this the URL that was loaded.
        assertEquals("http://localhost/page", shadowOf(web).lastLoadedUrl)
        val model = activity.viewModel
        model.webChromeClient.onProgressChanged(web, 40)
        val bar = activity.findViewById<ProgressBar>(R.id.web_view_ex_progress_bar)
        // A progress of 40 shows the bar with that value.
        assertEquals(40 to View.VISIBLE, bar.progress to bar.visibility)
        model.webChromeClient.onProgressChanged(web, 100)
        // At 100 the bar is hidden.
        assertEquals(View.GONE, bar.visibility)
        model.webChromeClient.onReceivedTitle(web, "Page")
        // The received title is forwarded to onReceivedWebTitle.
        assertEquals("Page", activity.webTitle)

        var picked: List<Uri>? = null
        // Starts the file chooser for result, with a callback that takes a list of Uris.
        model.updateFileForLollipop(ValueCallback { picked = it?.toList() })
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://image/1")))
        // The data Uri of the result arrives as a one-element list.
        assertEquals(listOf(Uri.parse("content://image/1")), picked)

        // A cancelled chooser answers the single-Uri callback too, and a Uri with no path gives null.
        val answers = ArrayList<Uri?>()
        model.updateFile(ValueCallback { answers.add(it) })
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        val empty = Uri.parse("content://media/none")
        // The cursor has a DATA column but no rows, so no path can be found for this Uri.
        shadowOf(appContext.contentResolver).setCursor(empty, RoboCursor().apply { setColumnNames(listOf(MediaStore.MediaColumns.DATA)) })
        model.updateFile(ValueCallback { answers.add(it) })
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(empty))
        // Both the cancelled chooser and the pathless Uri answer null.
        assertEquals(listOf<Uri?>(null, null), answers)

        // The web view is destroyed once the zoom controls' timeout has passed.
        val time = TestScheduler()
        // Replaces the computation scheduler with a TestScheduler, so the delayed destroy only
        // runs when time is advanced by hand.
        RxJavaPlugins.setComputationSchedulerHandler { time }
        controller.destroy()
        // Destroying the activity does not destroy the web view right away.
        assertFalse(shadowOf(web).wasDestroyCalled())
        time.advanceTimeBy(ViewConfiguration.getZoomControlsTimeout(), TimeUnit.MILLISECONDS)
        // Runs the main-thread work that the advanced timer posted.
        idle()
        assertTrue(shadowOf(web).wasDestroyCalled())
        // Restores the real schedulers so later tests are not left with the TestScheduler.
        RxJavaPlugins.reset()
    }

    @Test
    fun webOptionSkipsTheSuccessOfAFailedPage() {
        val events = ArrayList<String>()
        val option = WebOption.build {
            onError = object : OnWebError {
                override fun onError(view: WebView, errorCode: Int, description: String, failingUrl: String) { events.add("error") }
            }
            onSuccess = object : OnWebSuccess {
                override fun onSuccess(view: WebView, url: String) { events.add("success") }
            }
        }
        val web = WebView(appContext)
        option.client.onReceivedError(web, -2, "down", "http://a")
        // Finishing the failed page reports no success, while a different page that finishes does.
        option.client.onPageFinished(web, "http://a")
        option.client.onPageFinished(web, "http://b")
        assertEquals(listOf("error", "success"), events)
    }

    @Test
    fun splashGoesPastAfterTheFirstDraw() {
        val activity = Robolectric.buildActivity(Splash::class.java).setup().get()
        // Polls in real time for up to five seconds, because the splash delay runs on the clock.
        val end = System.currentTimeMillis() + 5000
        while (!activity.past && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            // Each pass fires a pre-draw, since the splash waits for its first draw before timing
            // the delay.
            activity.window.decorView.viewTreeObserver.dispatchOnPreDraw()
            idle()
        }
        // Going past also finishes the splash activity.
        assertTrue(activity.past && activity.isFinishing)
    }
}
