package start

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stubserver.StubServer
import java.io.File

/**
 * The start (README): the stub server on this machine, then the app as a phone starts it: the
 * Application from the manifest, the launcher activity, then each activity the app itself starts.
 * Prints each screen with its visible texts and saves a screenshot under target/screens/. It
 * presses nothing a user would press. Not a test: run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {
    /**
     * The folder comes from the screenshot.dir property, falling back to target/screens.
     */
    private val screens = File(System.getProperty("screenshot.dir", "target/screens")).apply { mkdirs() }
    private var shot = 0

    @Test
    fun start() {
        val server = StubServer().start()
        try {
            val app = ApplicationProvider.getApplicationContext<Application>()
            println("application: ${app.javaClass.name}")
            var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
            var steps = 0
            // At most 8 screens are shown, so activities that start each other in a loop still end
            // the run.
            while (intent != null && steps++ < 8) {
                val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
                val activity = Robolectric.buildActivity(cls, intent).setup().get()
                settle()
                show(activity.javaClass.simpleName, activity.window.decorView)
                // A dialog showing over the screen is printed and shot as its own screen.
                ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { show("${activity.javaClass.simpleName}+dialog", it.window!!.decorView) }
                // Starts through the application and starts through the activity are recorded
                // apart, and either one is followed.
                intent = shadowOf(app).nextStartedActivity ?: shadowOf(activity).nextStartedActivity
            }
        } finally {
            server.stop()
        }
    }

    /** Lets the main looper run what the app posted, a few seconds of it, as a phone would. */
    private fun settle() {
        // There are 40 rounds, each moving the looper 100 ms and sleeping 50 ms. That gives about
        // 4 s of app time over about 2 s of wall time.
        repeat(40) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)
        }
    }

    private fun show(name: String, root: View) {
        val texts = ArrayList<String>()
        collect(root, texts)
        println("screen ${++shot}: $name")
        texts.forEach { println("    $it") }
        // A view that was never laid out is 0 wide, and createBitmap rejects a zero size.
        if (root.width > 0 && root.height > 0) {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // The name pads the count to two digits, so shot 3 of SplashActivity becomes
            // 03-SplashActivity.png.
            val file = File(screens, "%02d-%s.png".format(shot, name))
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("    screenshot: $file")
        }
    }

    private fun collect(view: View, into: MutableList<String>) {
        // A hidden view's whole subtree is skipped, including its visible children.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) into.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), into)
    }
}
