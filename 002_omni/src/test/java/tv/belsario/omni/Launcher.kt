package tv.belsario.omni

import android.content.Intent
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import tv.belsario.omni.app.OmniApp
import tv.belsario.omni.ui.MainActivity
import java.io.File
import java.io.PrintStream

/**
 * The start command (README "Start"): the CMS stand-in on the port of config.json's cms.api.baseUrl,
 * then MainActivity launched as a TV launches it, the splash left to end, and the remote keys of
 * -Dkeys (up, down, left, right, centre, back; comma-separated) pressed one by one. After the start
 * and after each key it prints the shown views (texts, focus) and writes target/launcher/NN-key.png
 * where Robolectric's native graphics load; the app's log goes to target/launcher/log.txt.
 * Surefire's default includes leave it out of `mvn test`.
 */
@RunWith(Launcher.Runner::class)
@Config(application = OmniApp::class, qualifiers = TvHost.TV)
class Launcher {

    /** Native graphics where this machine has them, for the PNGs; the default mode elsewhere. */
    class Runner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
        companion object {
            init {
                if (TvHost.nativeGraphicsAvailable()) System.setProperty("robolectric.graphicsMode", "NATIVE")
            }
        }
    }

    companion object {
        @ClassRule @JvmField
        val cms = TvHost.Cms()
    }

    @Test
    fun start() {
        val keys = System.getProperty("keys", "").split(',', ' ').filter { it.isNotBlank() }
        val out = File("target/launcher").apply { deleteRecursively(); mkdirs() }
        val log = PrintStream(File(out, "log.txt"))
        ShadowLog.stream = log
        TvHost.nonTouch()
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        TvHost.showWindow(activity)
        TvHost.settleUntil(15_000) { TvHost.focused(activity) != null }
        TvHost.settle(2_000)
        fun report(step: String) {
            log.println("==== $step")
            println("==== $step")
            println(TvHost.describe(activity))
            if (TvHost.screenshot(activity, File(out, "$step.png"))) println("(window: target/launcher/$step.png)")
            if (activity.isFinishing) println("(the app has finished)")
        }
        report("00-start")
        keys.forEachIndexed { i, key ->
            TvHost.press(activity, key)
            TvHost.settle(1_500)
            report("%02d-%s".format(i + 1, key))
        }
    }
}
