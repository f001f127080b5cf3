package tv.belsario.omni

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.InputDevice
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewRootImpl
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import org.json.JSONObject
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.config.ConfigurationRegistry
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowViewRootImpl
import java.io.File
import java.net.URI
import java.time.Duration
import tv.belsario.stubs.cms.CmsServer

/**
 * The device's part, for the start command and the tests: a TV (1920x1080, no touch) whose remote
 * keys go in through the window's view root, as the system delivers them, and a text view of the
 * screen. Time passes for real as well as on the main looper's clock, so the splash's duration, the
 * CMS stand-in's answers and delayed posts all come due. Its audio output plays out in time
 * (ClockedAudioTrack, named for this package's tests in its robolectric.properties).
 */
object TvHost {

    const val TV = "w960dp-h540dp-land-television-xhdpi"

    val keys = mapOf(
        "up" to KeyEvent.KEYCODE_DPAD_UP, "down" to KeyEvent.KEYCODE_DPAD_DOWN,
        "left" to KeyEvent.KEYCODE_DPAD_LEFT, "right" to KeyEvent.KEYCODE_DPAD_RIGHT,
        "centre" to KeyEvent.KEYCODE_DPAD_CENTER, "center" to KeyEvent.KEYCODE_DPAD_CENTER,
        "back" to KeyEvent.KEYCODE_BACK
    )

    /** The CMS stand-in on the port of config.json's cms.api.baseUrl, where the app looks for it. */
    class Cms : ExternalResource() {
        private var server: CmsServer? = null

        fun start() {
            val config = JSONObject(File("src/main/assets/config.json").readText())
            server = CmsServer(URI(config.getJSONObject("cms").getJSONObject("api").getString("baseUrl")).port).start()
        }

        fun stop() {
            server?.stop()
            server = null
        }

        override fun before() = start()

        override fun after() = stop()
    }

    /** A TV has no touch screen, so it is never in touch mode. */
    fun nonTouch() = InstrumentationRegistry.getInstrumentation().setInTouchMode(false)

    /**
     * The window manager shows the launched activity's window and gives it the input focus (so
     * its view root keeps drawing frames, as the splash screen's keep-on-screen check needs).
     */
    fun showWindow(activity: Activity) {
        val root = activity.window.decorView.parent as ViewRootImpl
        root.dispatchAppVisibility(true)
        Shadow.extract<ShadowViewRootImpl>(root).callWindowFocusChanged(true)
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun focused(activity: Activity): View? = activity.window.decorView.findFocus()

    fun settle(ms: Long = 300) {
        val end = System.currentTimeMillis() + ms
        do step() while (System.currentTimeMillis() < end)
    }

    fun settleUntil(timeoutMs: Long, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            step()
            if (done()) return true
        }
        return done()
    }

    private fun step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(50)
    }

    /** Down and up through the view root: the view tree first, then the system's focus moves. */
    fun press(activity: Activity, name: String) {
        val code = keys[name] ?: error("unknown key $name (one of ${keys.keys})")
        val root = activity.window.decorView.parent as ViewRootImpl
        val now = SystemClock.uptimeMillis()
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
            root.dispatchInputEvent(KeyEvent(now, now, action, code, 0, 0, -1, 0, 0, InputDevice.SOURCE_DPAD))
            shadowOf(Looper.getMainLooper()).idle()
        }
        settle()
    }

    /** The shown views with an id, a text or focus, indented by depth, and the focused view last. */
    fun describe(activity: Activity): String {
        val out = StringBuilder()
        fun walk(view: View, depth: Int) {
            if (view.visibility != View.VISIBLE) return
            val id = entryName(view)
            val text = (view as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() }
            val marks = listOfNotNull("focused".takeIf { view.isFocused }, "selected".takeIf { view.isSelected })
            val shown = id != null || text != null || marks.isNotEmpty() || view.isFocusable
            if (shown) {
                out.append("  ".repeat(depth)).append(view.javaClass.simpleName)
                id?.let { out.append(" #").append(it) }
                text?.let { out.append(" \"").append(it.replace("\n", " ")).append('"') }
                if (marks.isNotEmpty()) out.append(" [").append(marks.joinToString()).append(']')
                out.append('\n')
            }
            (view as? ViewGroup)?.let { group -> for (i in 0 until group.childCount) walk(group.getChildAt(i), if (shown) depth + 1 else depth) }
        }
        walk(activity.window.decorView, 0)
        val focused = focused(activity)
        out.append("focused: ").append(focused?.let { v ->
            v.javaClass.simpleName + ((v as? TextView)?.text?.let { " \"$it\"" } ?: "") +
                (entryName(v)?.let { " #$it" } ?: "")
        } ?: "none")
        return out.toString()
    }

    /** The id's name where it is a resource id (not one of View.generateViewId's). */
    private fun entryName(view: View): String? =
        if (view.id != View.NO_ID && view.id ushr 24 != 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null

    /** The window as a PNG, where Robolectric's native graphics run; false where they don't. */
    fun screenshot(activity: Activity, file: File): Boolean {
        if (ConfigurationRegistry.get(GraphicsMode.Mode::class.java) != GraphicsMode.Mode.NATIVE) return false
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return true
    }

    /** Whether this machine has the native graphics library that Robolectric loads. */
    fun nativeGraphicsAvailable(): Boolean {
        val os = System.getProperty("os.name").lowercase().let { if (it.contains("mac")) "mac" else if (it.contains("linux")) "linux" else it }
        val arch = System.getProperty("os.arch").let { if (it == "amd64") "x86_64" else if (it == "arm64") "aarch64" else it }
        val lib = if (os == "mac") "librobolectric-nativeruntime.dylib" else "librobolectric-nativeruntime.so"
        return TvHost::class.java.getResource("/native/$os/$arch/$lib") != null
    }
}
