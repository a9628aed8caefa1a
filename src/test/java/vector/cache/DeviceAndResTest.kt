/*
 * Checks resource lookups by id and by name, the device and screen facts for a fixed Robolectric
 * screen, and where the caching base class creates its folders. The cache test picks its base
 * folder with the same isExternalAvailable check that the folder layout depends on.
 */
package vector.cache

import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import vector.R
import vector.appContext
import vector.screen.ScreenInfo

@RunWith(RobolectricTestRunner::class)
class DeviceAndResTest {

    @Test
    fun resourcesByIdAndName() {
        assertEquals("Fund", Res.getString(R.string.app_name))
        // A lookup by name and type returns the same id as the generated R constant.
        assertEquals(R.string.app_name, Res.getIdentifier("app_name", ResType.STRING))
        assertEquals(R.id.vp, Res.getIdentifier("vp", ResType.ID))
        // The expected color is darker_gray as an ARGB int.
        assertEquals(0xffaaaaaa.toInt(), Res.getColor(android.R.color.darker_gray))
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-xhdpi")
    fun deviceAppAndScreenFacts() {
        assertEquals("1.0.0", AppInfo.versionName())
        // xhdpi means density 2, so the 640 x 360 dp screen measures 1280 x 720 px.
        assertEquals(2f, ScreenInfo.density())
        assertEquals(1280 to 720, ScreenInfo.width() to ScreenInfo.height())
        assertTrue(UiUtil.getStatusBarHeight() > 0)
        // The fallback cache dir is a "cache" folder inside filesDir.
        assertEquals(File(appContext.filesDir, "cache"), DeviceInfo.fallbackCacheDir())
    }

    @Test
    fun cachingMakesItsFoldersUnderTheCacheDir() {
        // The anonymous subclass only exists to reach the protected makeDir.
        val caching = object : CachingEx() {
            fun dir(name: String) = makeDir(name)
        }
        // Uses the external cache dir when external storage is available and the internal one
        // otherwise.
        val base = (if (DeviceInfo.isExternalAvailable()) appContext.externalCacheDir else appContext.cacheDir)!!
        val dir = File(caching.dir("images")!!)
        assertEquals(File(base, "images"), dir)
        // makeDir creates the folder and also leaves a .nomedia file in the base dir.
        assertTrue(dir.isDirectory && File(base, ".nomedia").exists())
    }
}
