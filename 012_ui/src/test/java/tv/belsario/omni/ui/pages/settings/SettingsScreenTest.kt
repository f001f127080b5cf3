/*
 * Drives the settings page in its own PagesHost. setUp leaves touch mode, builds the activity,
 * initialises PreferencesManager and opens "/settings". Rows in the navigation panel swap what the
 * content panel shows, and the theme options save the choice. The second test checks that a theme
 * choice ends the process for a restart, by vetoing System.exit through a security manager. The
 * last test checks D-pad routing between the rows and the content.
 */
package tv.belsario.omni.ui.pages.settings

import android.app.AlarmManager
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.security.Permission
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.belsario.omni.ui.R
import tv.belsario.omni.ui.pages.PagesHost
import tv.belsario.omni.ui.pages.idle
import tv.belsario.omni.ui.pages.leaveTouchMode
import tv.belsario.omni.utils.preferences.PreferencesManager

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp")
class SettingsScreenTest {

    private lateinit var host: PagesHost

    @Before
    fun setUp() {
        leaveTouchMode()
        host = Robolectric.buildActivity(PagesHost::class.java).setup().get()
        // init must come before any get or put, so it runs before the page is opened.
        PreferencesManager.init(host.application)
        host.open("/settings")
    }

    /**
     * findViewByPosition returns only rows that are laid out; the !! fails for a position that is
     * not on screen.
     */
    private fun item(position: Int): View =
        host.findViewById<RecyclerView>(R.id.navigationPanel).layoutManager!!.findViewByPosition(position)!!

    private fun content() = host.findViewById<FrameLayout>(R.id.contentPanel)

    @Test
    fun itemsSwitchTheContentAndTheAppSwitchSavesTheChoice() {
        assertEquals(View.VISIBLE, content().findViewById<View>(R.id.app_switch).visibility)

        item(1).performClick()
        idle(10)
        assertEquals("Need help?", content().findViewById<TextView>(R.id.text_part).text.toString())
        assertEquals("omni.example/help", content().findViewById<TextView>(R.id.link_part).text.toString())

        item(2).performClick()
        idle(10)
        assertNotNull("the xml item inflates the layout its id names", content().findViewById(R.id.about_omni_content))

        item(0).performClick()
        idle(10)
        content().findViewById<View>(R.id.sports).performClick()
        idle(10)
        // The choice is stored under selected_theme; "movie" is only the default used when nothing
        // was saved.
        assertEquals("sports", PreferencesManager.getString("selected_theme", "movie"))
    }

    /** The app's process ending by System.exit, vetoed so the test goes on. */
    private class ProcessEnded : SecurityException()

    @Test
    fun aThemeChoiceRestartsTheAppAlsoWhenTheScreenIsLeftWithinTheSecond() {
        /**
         * Installs a security manager whose only refusal is exit. Every permission check passes,
         * and System.exit throws ProcessEnded instead of stopping the JVM.
         */
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkPermission(perm: Permission, context: Any?) {}
            override fun checkExit(status: Int) = throw ProcessEnded()
        })
        /**
         * ended is true only if ProcessEnded was thrown. Opening "/search" right after the click
         * checks that the restart still happens when the screen is left.
         */
        val ended = try {
            content().findViewById<View>(R.id.sports).performClick()
            host.open("/search")
            idle(1_000)
            false
        } catch (e: Throwable) {
            // The exit may be wrapped by the code that called it, so the whole cause chain is
            // searched. Any other error is rethrown.
            if (generateSequence(e) { it.cause }.none { it is ProcessEnded }) throw e
            true
        } finally {
            // Removing the manager in finally lets later tests exit and check permissions
            // normally.
            System.setSecurityManager(null)
        }
        assertTrue("the app ended to restart", ended)
        /**
         * The restart must leave an alarm scheduled with the AlarmManager.
         */
        assertNotNull(shadowOf(host.getSystemService(AlarmManager::class.java)).nextScheduledAlarm)
    }

    @Test
    fun rightReachesTheAppSwitchAndUpLeavesOnlyFromTheFirstItem() {
        item(0).requestFocus()
        host.press(KeyEvent.KEYCODE_DPAD_RIGHT)
        // RIGHT from the first row moves focus into the content, onto the movie option.
        assertEquals(R.id.movie, host.window.decorView.findFocus()!!.id)

        val fragment = host.current() as OmniSettingsFragment
        item(0).requestFocus()
        // From the first row, UP is not consumed, so focus can leave the page. From the second
        // row, the fragment consumes both UP and DOWN itself.
        assertFalse(fragment.handleDPADKeyEvent(KeyEvent.KEYCODE_DPAD_UP))
        item(1).requestFocus()
        assertTrue(fragment.handleDPADKeyEvent(KeyEvent.KEYCODE_DPAD_UP))
        assertTrue(fragment.handleDPADKeyEvent(KeyEvent.KEYCODE_DPAD_DOWN))
    }
}
