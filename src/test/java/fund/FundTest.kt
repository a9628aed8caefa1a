/*
 * Drives the whole app under Robolectric against the local Python stub server. Each test builds
 * real activities from the manifest, clicks their views, and then polls with waitFor until the
 * asynchronous result shows up. The session and the Bus are reached statically and outlast a
 * single activity, so setUp starts the server and logs out before every test. Logging in happens
 * either through the UI or through the login helper, which calls the server directly. Tests that
 * need a page to react to that login then send EventId.LOGIN on the Bus themselves. Started
 * activities and services are never launched; they are read back as queued intents through
 * Robolectric shadows.
 */
package fund

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.provider.Settings
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import eth.ApiException
import eth.toLive
import fund.bus.Bus
import fund.bus.EventId
import fund.design.repo.HomeRepo
import fund.design.ui.action.PerformClosure
import fund.design.ui.action.PerformWithoutLoginClosure
import fund.design.ui.action.UiAction
import fund.design.ui.activity.AlbumPickActivity
import fund.design.ui.activity.BindPhoneActivity
import fund.design.ui.activity.LoginActivity
import fund.design.ui.activity.MainActivity
import fund.design.ui.activity.TestActivity
import fund.design.ui.activity.WebViewActivity
import fund.design.ui.fragment.HomeFragment
import fund.design.ui.fragment.MeFragment
import fund.design.ui.fragment.MsgFragment
import fund.ext.toWeb
import fund.ext.withSwipe
import fund.model.Form
import fund.model.User
import fund.service.CommonService
import fund.service.CommonServiceCreator
import io.reactivex.Observable
import java.io.File
import java.lang.reflect.Proxy
import kyxd.fund.app.R
import okhttp3.OkHttpClient
import okhttp3.Request
import org.aspectj.lang.JoinPoint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import push.PushService
import vector.design.scrollStops
import vector.view.swipe.Footer.FooterViewState
import vector.view.swipe.footer.BaseFooter

/**
 * The app as its manifest joins it, against the stand-in server of stubs/.
 */
@RunWith(RobolectricTestRunner::class)
class FundTest {
    /**
     * A getter, so each use reads the application Robolectric created for the running test rather
     * than one captured earlier.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Reading url forces the lazy server start and sets the fund.api.host property before any
        // activity of the test is built; the value itself is discarded.
        StubServer.url
        // Clears any login an earlier test left behind, so every test starts logged out.
        Session.logout()
    }

    /**
     * setup() takes MainActivity through create, start and resume, so its pages and tabs are
     * attached when this returns.
     */
    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * single() throws if the activity holds no fragment of type T or more than one, so a change in
     * the page list fails loudly here.
     */
    private inline fun <reified T> MainActivity.page() = supportFragmentManager.fragments.filterIsInstance<T>().single()

    /**
     * Pops the next intent this activity started; each call consumes one, so two asserts need two
     * starts.
     */
    private fun Activity.started() = shadowOf(this).nextStartedActivity

    /**
     * The same, but for starts made through the application context rather than through a visible
     * activity.
     */
    private fun startedApp() = shadowOf(app).nextStartedActivity

    @Test
    fun mainShowsThreePagesAndTheMessagesOnlyAfterLogin() {
        // Keeps the controller so the activity can be destroyed at the end of the test.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        // Pages are home at 0, messages at 1 and me at 2, as the currentItem checks below show.
        assertEquals(3, main.pageCount())
        // While logged out, the messages tab does not switch pages; it starts LoginActivity
        // instead.
        main.findViewById<View>(R.id.main_tv_tab_msg).performClick()
        assertEquals(LoginActivity::class.java.name, main.started().component!!.className)
        main.findViewById<View>(R.id.main_tv_tab_me).performClick()
        assertEquals(2, main.viewPager.currentItem)
        assertTrue(main.findViewById<View>(R.id.main_tv_tab_me).isSelected && !main.findViewById<View>(R.id.main_tv_tab_home).isSelected)
        // The login is made after the activity exists and no Bus event is sent here, so the next
        // click must read the session when it happens.
        login("13800000001")
        main.findViewById<View>(R.id.main_tv_tab_msg).performClick()
        assertEquals(1, main.viewPager.currentItem)

        // Holds the current Bus instance so it can be compared after destroy; destroying the main
        // activity must make the next get() return a different instance.
        val bus = Bus.get()
        controller.destroy()
        assertNotSame(bus, Bus.get())
    }

    @Test
    fun homePagesThroughTheFormsAndOpensOne() {
        val home = main().page<HomeFragment>()
        val list = home.scrollableView.scrollable
        val adapter = home.viewModel.adapter
        // The first page of forms holds ten items.
        waitFor { adapter.itemCount == 10 }
        assertEquals("Fund form 1", adapter.getItem(0)!!.title)
        // Each scroll to the last row followed by scrollStops loads one more page: the count goes
        // from 10 to 20, then to 23 when a short final page of 3 arrives.
        for (count in listOf(20, 23)) {
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            // Waits until the last row is laid out, so scrollStops sees the list at its end.
            waitFor { list.findViewHolderForAdapterPosition(list.adapter!!.itemCount - 1) != null }
            list.scrollStops()
            waitFor { adapter.itemCount == count }
        }
        // After the short final page, the footer is expected to be idle and gone.
        val footer = footer(list)
        assertEquals(FooterViewState.IDLE to View.GONE, footer.state to footer.visibility)
        // A swipe refresh reloads from the first page and replaces the list, so the count drops
        // back to 10.
        home.startSwipeRefresh()
        waitFor { adapter.itemCount == 10 }
        assertEquals(10, adapter.itemCount)

        // Feeds a failing load through the same swipe wiring the home page uses, to check that an
        // error reaches the footer as its ERROR state.
        Observable.error<List<Form>>(ApiException("-9002")).toLive().withSwipe(home).load()
        waitFor { footer.state == FooterViewState.ERROR }
        assertEquals(FooterViewState.ERROR, footer.state)

        list.scrollToPosition(0)
        waitFor { list.findViewHolderForAdapterPosition(0) != null }
        // Clicks the first form once its row exists.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val web = startedApp()
        // A form opens WebViewActivity with the server's h5 form path for that form's id.
        assertEquals(WebViewActivity::class.java.name to StubServer.url + "h5/form/1", web.component!!.className to web.getStringExtra("url"))
    }

    /**
     * Scrolls until the last row of the list's own adapter exists and returns that row's view; the
     * cast fails if that row is not a BaseFooter.
     */
    private fun footer(list: RecyclerView) = list.adapter!!.let { adapter ->
        list.scrollToPosition(adapter.itemCount - 1)
        waitFor { list.findViewHolderForAdapterPosition(adapter.itemCount - 1) != null }
        list.findViewHolderForAdapterPosition(adapter.itemCount - 1)!!.itemView as BaseFooter
    }

    @Test
    fun messagesLoadAfterLoginAndOpenOne() {
        // The fragment exists before the login, and sending LOGIN afterwards is what the test
        // relies on to make it load with the new session.
        val messages = main().page<MsgFragment>()
        login("13800000002")
        Bus.get().send(EventId.LOGIN)
        val adapter = messages.viewModel.adapter
        waitFor { adapter.itemCount == 10 }
        assertEquals("Message 1", adapter.getItem(0)!!.title)
        // The adapter count can change before the RecyclerView lays out any rows, so the test
        // waits for a child view before clicking.
        waitFor { messages.scrollableView.scrollable.childCount > 0 }
        messages.scrollableView.scrollable.getChildAt(0).performClick()
        assertEquals(StubServer.url + "h5/msg/1", startedApp().getStringExtra("url"))
    }

    @Test
    fun webPageShowsItsUrlAndTitleAndAsksForLoginWhereNeeded() {
        val url = StubServer.url + "h5/about"
        // Starts the page through its creator with the application context; the intent is then
        // read back and used to build the activity, so the real extras reach it.
        fund.design.ui.activity.WebViewActivityCreator.create(url).get(app)
        val page = Robolectric.buildActivity(WebViewActivity::class.java, startedApp()).setup().get()
        val web = page.findViewById<WebView>(R.id.web_view_ex_wv)
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        // The title callback is called by hand rather than waiting for a page load, and the title
        // must then appear among the page's visible texts.
        page.viewModel.webChromeClient.onReceivedTitle(web, "About us")
        assertTrue("About us" in page.hostView.texts())

        // Opening the same about URL through toWeb while logged out must start LoginActivity from
        // the page.
        url.toWeb()
        assertEquals(LoginActivity::class.java.name, page.started().component!!.className)
    }

    private fun LoginActivity.fill(phone: String, captcha: String) {
        findViewById<EditText>(R.id.login_et_phone).setText(phone)
        findViewById<EditText>(R.id.login_et_captcha).setText(captcha)
    }

    /**
     * Requests a captcha with the captcha field empty and returns the code the server printed for
     * this phone. The wait ends when the send button disables itself or when a new toast appears,
     * whichever comes first; smsCode then waits on its own for the server's line.
     */
    private fun LoginActivity.captcha(phone: String): String {
        fill(phone, "")
        // Snapshots the toast count so that only toasts shown after the click end the wait.
        val before = ShadowToast.shownToastCount()
        findViewById<View>(R.id.login_cv_captcha).performClick()
        waitFor { !findViewById<View>(R.id.login_cv_captcha).isEnabled || ShadowToast.shownToastCount() > before }
        return StubServer.smsCode(phone)
    }

    @Test
    fun loginRefusesAWrongCaptchaThenKeepsTheSessionAndTellsTheBus() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val code = login.captcha("13800000003")
        assertFalse(login.findViewById<View>(R.id.login_cv_captcha).isEnabled)
        // Picks a code that surely differs from the real one: 000000, unless that happens to be
        // the code, in which case 111111.
        login.fill("13800000003", "000000".takeIf { it != code } ?: "111111")
        login.findViewById<View>(R.id.login_btn_login).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "wrong captcha" }
        assertFalse(Session.isLoggedIn())

        val events = ArrayList<Int>()
        // Subscribes only now, so the event list records only what the successful login sends.
        Bus.get().with(login).subscribe { events.add(it.id) }
        login.fill("13800000003", code)
        login.findViewById<View>(R.id.login_btn_login).performClick()
        // A successful login finishes the activity, and the user and session are checked only
        // after that.
        waitFor { login.isFinishing }
        assertEquals("13800000003", User.get().mobile)
        // Exactly one LOGIN event must arrive, with no duplicates.
        assertTrue(Session.isLoggedIn() && events == listOf(EventId.LOGIN))
    }

    @Test
    fun weChatUserWithoutAPhoneBindsOne() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // In this flow the WeChat login yields a user without a phone, so LoginActivity finishes
        // and hands over to BindPhoneActivity.
        login.findViewById<View>(R.id.login_btn_wechat).performClick()
        waitFor { login.isFinishing }
        val intent = startedApp()
        assertEquals(BindPhoneActivity::class.java.name, intent.component!!.className)
        // Builds the bind screen from the very intent LoginActivity started, so its wxUid extra is
        // present.
        val bind = Robolectric.buildActivity(BindPhoneActivity::class.java, intent).setup().get()
        // The bind screen uses the login layout's ids, but its WeChat button must be gone.
        assertEquals(View.GONE, bind.findViewById<View>(R.id.login_btn_wechat).visibility)
        val code = bind.captcha("13800000004")
        bind.fill("13800000004", code)
        bind.findViewById<View>(R.id.login_btn_login).performClick()
        waitFor { Session.isLoggedIn() }
        // After binding, the stored user carries both the WeChat id from the intent and the new
        // phone.
        assertEquals(intent.getStringExtra("wxUid") to "13800000004", User.get().wxUid to User.get().mobile)
    }

    @Test
    fun mePageFollowsTheSessionOpensItsEntriesAndUploadsTheAvatar() {
        val main = main()
        val me = main.page<MeFragment>()
        // While logged out, the name field shows only the login prompt text.
        assertEquals(listOf("点击登录"), me.hostView.findViewById<View>(R.id.me_tv_name).texts())
        me.hostView.findViewById<View>(R.id.me_tv_name).performClick()
        assertEquals(LoginActivity::class.java.name, main.started().component!!.className)
        // The about entry opens the web page without asking for a login.
        me.hostView.findViewById<View>(R.id.me_tv_about).performClick()
        assertEquals(StubServer.url + "h5/about", startedApp().getStringExtra("url"))

        login("13800000005")
        Bus.get().send(EventId.LOGIN)
        // The logout entry turns visible only after the page reacts to LOGIN, so waiting on it
        // also means the name has been refreshed.
        waitFor { me.hostView.findViewById<View>(R.id.me_tv_logout).visibility == View.VISIBLE }
        assertEquals(listOf("13800000005"), me.hostView.findViewById<View>(R.id.me_tv_name).texts())

        val image = File(app.cacheDir, "avatar.png")
        // Writes a real 4x4 PNG into the cache dir, so the upload sends actual bytes that can be
        // compared later.
        image.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Delivers the picked file path under EXTRA_PATH, the same key AlbumPickActivity returns
        // in the album test.
        me.viewModel.onActivityResult(1, Activity.RESULT_OK, Intent().putExtra("EXTRA_PATH", image.path))
        waitFor { User.get().avatar.isNotEmpty() }
        assertTrue(User.get().avatar.startsWith(StubServer.url + "files/"))
        // Downloads the avatar back with a plain client and compares it byte for byte with the
        // file that was uploaded.
        val served = OkHttpClient().newCall(Request.Builder().url(User.get().avatar).build()).execute().body()!!.bytes()
        assertTrue(image.readBytes().contentEquals(served))
        // The user string saved in the user preferences must contain the new avatar URL.
        assertTrue(app.getSharedPreferences("user", 0).getString("user", "")!!.contains(User.get().avatar))

        me.hostView.findViewById<View>(R.id.me_tv_logout).performClick()
        // Drains every queued service start and keeps the last, because the DEVICE_ID start from
        // app launch comes earlier; last() throws if nothing was started.
        val started = generateSequence { shadowOf(app).nextStartedService }.last()
        assertEquals(CommonService.CommandType.LOGOUT, started.getSerializableExtra("type"))
    }

    /**
     * Answers every query with the same two rows; MatrixCursor takes the caller's projection as
     * its columns, so each four-value row lines up only with a projection of four columns in that
     * order.
     */
    class FakeMedia : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
                MatrixCursor(projection).apply { addRow(arrayOf(1, "/sdcard/a.jpg", 1, "camera")); addRow(arrayOf(2, "/sdcard/b.jpg", 1, "camera")) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun albumPickReturnsTheTappedImage() {
        // Registers the provider under the authority media, the authority of MediaStore content
        // URIs, so those queries are answered by FakeMedia.
        Robolectric.buildContentProvider(FakeMedia::class.java).create("media")
        val pick = Robolectric.buildActivity(AlbumPickActivity::class.java).setup().get()
        val list = pick.scrollableView.scrollable
        waitFor { list.childCount == 2 }
        // Tapping the second row must return its path as an OK result and finish the picker.
        list.getChildAt(1).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(pick).resultCode)
        assertEquals("/sdcard/b.jpg", shadowOf(pick).resultIntent.getStringExtra("EXTRA_PATH"))
        assertTrue(pick.isFinishing)
    }

    @Test
    fun commonServiceRunsItsCommands() {
        // App start already queued a DEVICE_ID command, and this pops it before the loop below
        // runs every command type.
        assertEquals(CommonService.CommandType.DEVICE_ID, shadowOf(app).nextStartedService.getSerializableExtra("type"))
        // Fixes ANDROID_ID so that the alias DEVICE_ID sets is known in advance.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        for (type in CommonService.CommandType.values()) {
            // Each command runs in a freshly created service with flags 0 and start id 1.
            Robolectric.buildService(CommonService::class.java, CommonServiceCreator.newIntent(app, type)).create().startCommand(0, 1)
        }
        assertEquals("device-1", PushService.alias)
        assertTrue(PushService.registrationId != null)

        login("13800000006")
        val events = ArrayList<Int>()
        // The subscription goes through a newly built MainActivity, and it records what the LOGOUT
        // command sends.
        Bus.get().with(Robolectric.buildActivity(MainActivity::class.java).setup().get()).subscribe { events.add(it.id) }
        Robolectric.buildService(CommonService::class.java, CommonServiceCreator.newIntent(app, CommonService.CommandType.LOGOUT)).create().startCommand(0, 1)
        waitFor { events.isNotEmpty() }
        // The LOGOUT command must clear the session and send exactly one LOGOUT event.
        assertTrue(!Session.isLoggedIn() && events == listOf(EventId.LOGOUT))
    }

    @Test
    fun performClosureRunsItsUiAction() {
        var ran = 0
        // A JoinPoint whose every call returns null; the closures receive it as the second state
        // element, after the action.
        val joinPoint = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(JoinPoint::class.java)) { _, _, _ -> null } as JoinPoint
        PerformClosure(arrayOf(UiAction { ran++ }, joinPoint)).run(arrayOf())
        PerformWithoutLoginClosure(arrayOf(UiAction { ran++ }, joinPoint)).run(arrayOf())
        // Both closures run while logged out, and each must invoke its action exactly once, so ran
        // ends at 2.
        assertEquals(2, ran)
    }

    @Test
    fun testScreenListsItsEntriesAndOpensThem() {
        val screen = Robolectric.buildActivity(TestActivity::class.java).setup().get()
        val list = screen.scrollableView.scrollable
        waitFor { list.childCount == 3 }
        // The three entries in their listed order; the second one opens LoginActivity.
        assertEquals(listOf("首页", "登录", "绑定手机号"), list.texts())
        list.getChildAt(1).performClick()
        assertEquals(LoginActivity::class.java.name, screen.started().component!!.className)
    }

    @Test
    fun netSignsItsRequestsAndTheServerChecksTheSign() {
        // A plain request without the app's signing must get an error body back; the match is on
        // the exact JSON text, including the space after the colon.
        val unsigned = OkHttpClient().newCall(Request.Builder().url(StubServer.url + "v1/search/index?page=0&limit=10").build()).execute()
        assertTrue(unsigned.body()!!.string().contains("\"error_code\": \"1001\"") )
        // The same search made through HomeRepo must return a full page of ten, so the app's own
        // requests pass the server's sign check.
        assertEquals(10, HomeRepo().query(0).await()!!.size)
    }
}
