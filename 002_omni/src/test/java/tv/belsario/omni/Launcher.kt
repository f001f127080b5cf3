package tv.belsario.omni

import android.app.Activity
import android.app.AlarmManager
import android.content.Intent
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import tv.belsario.omni.app.OmniApp
import tv.belsario.omni.ui.MainActivity
import java.io.File
import java.io.PrintStream
import java.security.Permission

/**
 * The start command (README "Start"): the CMS stand-in on the port of config.json's cms.api.baseUrl,
 * then MainActivity launched as a TV launches it, the splash left to end, and the remote keys of
 * -Dkeys (up, down, left, right, centre, back; comma-separated) pressed one by one. After the start
 * and after each key it prints the shown views (texts, focus) and writes target/launcher/NN-key.png
 * where Robolectric's native graphics load; the app's log goes to target/launcher/log.txt. When the
 * app ends its process to restart (System.exit after setting an alarm), the launcher starts it again
 * from that alarm, as the TV does, and goes on with the keys.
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

    /** The app's process ending by System.exit, which the TV outlives. */
    private class ProcessEnded : SecurityException()

    /** Vetoes only System.exit, so the launcher can go on as the TV does when the app's process ends. */
    private val exitVeto = object : SecurityManager() {
        override fun checkPermission(perm: Permission) {}
        override fun checkPermission(perm: Permission, context: Any?) {}
        override fun checkExit(status: Int) = throw ProcessEnded()
    }

    /** As a TV launches an activity: the window shown and focused, the splash left to end. */
    private fun launch(activityClass: Class<out Activity>, intent: Intent): ActivityController<out Activity> {
        val controller = Robolectric.buildActivity(activityClass, intent).setup()
        TvHost.showWindow(controller.get())
        TvHost.settleUntil(15_000) { TvHost.focused(controller.get()) != null }
        TvHost.settle(2_000)
        return controller
    }

    /**
     * The app's process has ended: its activity goes, then the TV's alarm manager fires the alarm
     * the app set, which starts the app (its Application) and the alarm intent's activity again.
     */
    private fun restart(ended: ActivityController<out Activity>): ActivityController<out Activity> {
        val alarm = shadowOf(ended.get().getSystemService(AlarmManager::class.java)).nextScheduledAlarm
            ?: error("the app ended without an alarm to start it again")
        val application = ended.get().application
        ended.pause().stop().destroy()
        val intent = shadowOf(alarm.operation).savedIntent
        application.onCreate()
        return launch(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
    }

    @Test
    fun start() {
        val keys = System.getProperty("keys", "").split(',', ' ').filter { it.isNotBlank() }
        val out = File("target/launcher").apply { deleteRecursively(); mkdirs() }
        val log = PrintStream(File(out, "log.txt"))
        ShadowLog.stream = log
        TvHost.nonTouch()
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)
        var controller = launch(MainActivity::class.java, intent)
        fun report(step: String) {
            val activity = controller.get()
            log.println("==== $step")
            println("==== $step")
            println(TvHost.describe(activity))
            if (TvHost.screenshot(activity, File(out, "$step.png"))) println("(window: target/launcher/$step.png)")
            if (activity.isFinishing) println("(the app has finished)")
        }
        report("00-start")
        System.setSecurityManager(exitVeto)
        try {
            keys.forEachIndexed { i, key ->
                try {
                    TvHost.press(controller.get(), key)
                    TvHost.settle(1_500)
                } catch (e: Throwable) {
                    if (generateSequence(e) { it.cause }.none { it is ProcessEnded }) throw e
                    controller = restart(controller)
                    println("(the app restarted)")
                }
                report("%02d-%s".format(i + 1, key))
            }
        } finally {
            System.setSecurityManager(null)
        }
    }
}
