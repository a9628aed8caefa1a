/*
 * Exercises the toast, window, drawable, visibility, layout-params, process, inflation and
 * navigation helpers on Robolectric activities and views. The toasts are read back through
 * ShadowToast, and started intents through the activity and application shadows. Navigation
 * depends on ActivityUtils.register: the test starts from a registered activity first, then again
 * after that activity has finished, to show both ways an intent gets launched.
 */
package vector.bitmap

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import vector.R
import vector.appContext
import vector.cache.ActivityUtils
import vector.ext.widget.ViewVisibilityHelper
import vector.navigation.Navigator
import vector.ui.layout.LayoutParamsHelper

@RunWith(RobolectricTestRunner::class)
class ViewHelpersTest {

    @Test
    fun toastsJoinTextsAndStrings() {
        appContext.toast("a", null, "b")
        // The arguments are joined with no separator, and a null argument is rendered as "null".
        assertEquals("anullb", ShadowToast.getTextOfLatestToast())
        appContext.toast(R.string.app_name, R.string.app_name)
        // Resource ids are resolved to their strings before joining, and app_name is "Fund" in
        // this build.
        assertEquals("FundFund", ShadowToast.getTextOfLatestToast())
        View(appContext).toast("view")
        assertEquals("view", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun windowAndViewHelpers() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // setWindowAttr writes the gravity, width and height straight into the window's layout
        // attributes.
        activity.setWindowAttr(Gravity.TOP, 100, 200)
        val attributes = activity.window.attributes
        assertEquals(listOf(Gravity.TOP, 100, 200), listOf(attributes.gravity, attributes.width, attributes.height))

        val bitmap = GradientDrawable().apply { setColor(Color.BLUE); setSize(4, 3) }.toBitmap()
        // The bitmap takes its size from the drawable's setSize, 4 x 3, and comes out as RGB_565.
        assertEquals(Triple(4, 3, Bitmap.Config.RGB_565), Triple(bitmap.width, bitmap.height, bitmap.config))

        val view = View(appContext)
        ViewVisibilityHelper.gone(view)
        assertEquals(View.GONE, view.visibility)
        var draws = 0
        // The listener is given the observer it is registered on.
        view.viewTreeObserver.addOnPreDrawListener(ViewVisibilityHelper.PreDrawListener(view, { draws++ }, view.viewTreeObserver))
        view.viewTreeObserver.dispatchOnPreDraw()
        view.viewTreeObserver.dispatchOnPreDraw()
        // Two pre-draw dispatches run the callback only once.
        assertEquals(1, draws)

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, and create passes them through unchanged.
        val params = LayoutParamsHelper.create<LinearLayout.LayoutParams>(-1, -2)
        assertEquals(-1 to -2, params.width to params.height)
        // Robolectric runs the test in the app's main process.
        assertTrue(ViewFactory.isMainProcess(appContext))
        assertTrue(ViewFactory.inflate(appContext, R.layout.layout_viewpager).findViewById<View>(R.id.vp) != null)
    }

    @Test
    fun navigationStartsActivitiesWithTheirExtras() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Registering makes this activity the one Navigator starts from.
        ActivityUtils.register(activity)
        Navigator.start(Activity::class.java)
        // Starting from a live activity adds no FLAG_ACTIVITY_NEW_TASK.
        assertEquals(0, shadowOf(activity).nextStartedActivity.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.finish()
        // Once the activity is finishing, the start goes through the application context instead.
        // Android needs FLAG_ACTIVITY_NEW_TASK when starting an activity from a context that is
        // not an activity.
        Navigator.start(FragmentActivity::class.java)
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(FragmentActivity::class.java.name, started.component!!.className)
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)

        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = Fragment()
        host.supportFragmentManager.beginTransaction().add(fragment, "f").commitNow()
        // The Bundle is attached to the intent as its extras.
        fragment.startActivity(Activity::class, Bundle().apply { putString("key", "value") })
        assertEquals("value", shadowOf(host).nextStartedActivity.getStringExtra("key"))
        fragment.startActivityForResult(Activity::class, 7)
        // The support FragmentActivity packs the fragment's index into the upper bits of the
        // request code, so only the low 16 bits hold the 7.
        assertEquals(7, shadowOf(host).nextStartedActivityForResult.requestCode and 0xffff)
    }
}
