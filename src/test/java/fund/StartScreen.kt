/*
 * Launches the app the way a device would: it resolves the launcher intent from the package
 * manager and builds that activity with the intent. It then waits until the first screen has
 * filled in, prints the texts actually on screen and renders the decor view into a PNG. Native
 * graphics mode makes the drawing real pixels, and the fixed qualifiers keep the screen size the
 * same on every run.
 */
package fund

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command, not one of the tests: starts the server stand-in, runs the app from
 * its manifest (the Application, then the launcher activity), prints what the first screen shows
 * and writes it to target/first-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartScreen {

    @Test
    @Suppress("UNCHECKED_CAST")
    fun start() {
        println("API stand-in: " + StubServer.url)
        val app = RuntimeEnvironment.getApplication()
        // The !! fails if the manifest declares no launcher activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The launcher class is known only at run time, hence the unchecked cast to
        // Class<Activity>.
        val activity = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        val screen = activity.window.decorView
        // More than ten texts is taken as the sign that the loaded content has arrived; if it
        // never does, waitFor gives up after 10 seconds and the screen is captured as it stands.
        waitFor { screen.texts().size > 10 }
        println("${app.javaClass.simpleName} started ${activity.javaClass.simpleName}; the first screen shows:")
        onScreen(screen).forEach { println("  $it") }
        // The bitmap is sized from the laid-out decor view, so it matches what was measured under
        // the configured qualifiers.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        // This relative path resolves against the working directory of the test run.
        val png = File("target/first-screen.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("wrote ${png.path}")
    }

    /**
     * Unlike texts(), this also drops views that are scrolled or clipped off screen, as well as
     * blank texts.
     */
    private fun onScreen(view: View): List<String> = when {
        !view.isShown || !view.getGlobalVisibleRect(Rect()) -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { onScreen(view.getChildAt(it)) }
        else -> view.texts().filter { it.isNotBlank() }
    }
}
