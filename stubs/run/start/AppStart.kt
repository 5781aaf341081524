// The start: Robolectric is the Android host here, and this class does the host's part and no more.
// It starts the Instagram stand-in on the sample media in stubs/media, builds LaunchActivity with
// APP from the manifest, starts each activity that the app starts, runs the splash until
// MainActivity is in front and prints what the screen shows. Each link given as -Dlinks=a,b is then
// shared to the download screen, as another app would share it, and the screen is printed after it.
package start

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.TextView
import com.tb.fastsaver.ui.activity.DownloadActivity
import com.tb.fastsaver.ui.activity.LaunchActivity
import com.tb.fastsaver.ui.activity.MainActivity
import instagram.InstagramStandIn
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val instagram = InstagramStandIn(File("stubs/media"))
        instagram.start()
        device()
        try {
            var front = run(Robolectric.buildActivity(LaunchActivity::class.java).setup().get(), 12_000)
            check(front is MainActivity) { "the splash ended on ${front.javaClass.simpleName}" }
            print(front, "main")
            System.getProperty("links", "").split(',').filter { it.isNotBlank() }.forEachIndexed { i, link ->
                println("\n> share $link")
                front = run(start(Intent(Intent.ACTION_SEND).setClass(front, DownloadActivity::class.java)
                    .setType("text/plain").putExtra(Intent.EXTRA_TEXT, link)), 16_000, watch = true)
                print(front, "link$i")
            }
        } finally {
            instagram.stop()
        }
    }

    companion object {
        /**
         * Android's media provider takes the wildcard image and video MIME types that the app
         * writes; Robolectric's fake one takes only the types that its MIME map knows, so they are
         * added. Android grants the normal permissions that the manifest asks for at install;
         * Robolectric grants none.
         */
        fun device() {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE)
            val types = shadowOf(MimeTypeMap.getSingleton())
            types.clearMappings()
            listOf("jpg", "png", "mp4").forEach { types.addExtensionMimeTypeMapping(it, if (it == "mp4") "video/*" else "image/*") }
        }

        /**
         * Builds the activity that the intent names, through its whole start, as Android would.
         */
        fun start(intent: Intent): Activity {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            return Robolectric.buildActivity(type, intent).setup().get()
        }

        /**
         * Runs the main looper for ms of the app's time, giving its background threads real time
         * too, and starts each activity that the app starts. Returns the activity then in front.
         * With watch, the screen's texts are printed each time they change, but for progress.
         */
        fun run(front: Activity, ms: Long, watch: Boolean = false): Activity {
            var current = front
            var shown = emptyList<String>()
            repeat((ms / 50).toInt()) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
                Thread.sleep(5)
                shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let { current = start(it) }
                val now = texts(current).filterNot { it.contains('%') }
                if (watch && now != shown) println("  ${current.javaClass.simpleName}: " + now.joinToString(" | ")).also { shown = now }
            }
            return current
        }

        /**
         * The texts that the views of the activity and of a showing dialog show.
         */
        fun texts(activity: Activity): List<String> {
            fun collect(view: View): List<String> = when {
                view.visibility != View.VISIBLE -> emptyList()
                view is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
                view is ViewGroup -> (0 until view.childCount).flatMap { collect(view.getChildAt(it)) }
                else -> emptyList()
            }
            val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
            return collect(activity.window.decorView) + (dialog?.window?.decorView?.let { collect(it) } ?: emptyList())
        }

        fun print(activity: Activity, name: String) {
            println("[${activity.javaClass.simpleName}] " + texts(activity).joinToString(" | "))
            val root = activity.window.decorView
            if (root.width > 0 && root.height > 0) {
                val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
                root.draw(Canvas(bitmap))
                val file = File("target/screens/$name.png").apply { parentFile.mkdirs() }
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("screenshot: $file")
            }
        }
    }
}
