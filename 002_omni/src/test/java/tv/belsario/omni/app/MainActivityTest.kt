/*
 * Drives the whole app through TvHost. Each test launches MainActivity in the TV configuration and
 * waits until a fragment fills main_screen_container. It then presses remote keys and checks the
 * screen fragment, the nav bar's visibility, the focused text and AlertManager's alert. One
 * CmsServer serves the whole class, so the offline test stops it and starts it again itself.
 */
package tv.belsario.omni.app

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo
import tv.belsario.omni.R
import tv.belsario.omni.TvHost
import tv.belsario.omni.ui.MainActivity
import tv.belsario.omni.ui.components.OmniCastButton
import tv.belsario.omni.ui.components.OmniHeroCarouselView
import tv.belsario.omni.ui.pages.details.OmniVideoDetailsFragment
import tv.belsario.omni.ui.pages.heroCarousel.OmniHeroCarouselWithPlaylistFragment
import tv.belsario.omni.ui.pages.heroVideo.OmniHeroVideoWithPlaylistFragment
import tv.belsario.omni.ui.util.AlertManager
import tv.belsario.screen.router.api.BelsarioContinuityRouter
import tv.belsario.screen.ui.api.BelsarioContinuityButton

/**
 * The app as a TV runs it: MainActivity on OmniApp and config.json, the CMS stand-in on the
 * config's port, remote keys through the window.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = OmniApp::class, qualifiers = TvHost.TV)
class MainActivityTest {

    companion object {
        @ClassRule @JvmField
        val cms = TvHost.Cms()
    }

    /**
     * AlertManager is reached without an instance, so its state can outlive an activity. Cleaning
     * it up first keeps an alert left by an earlier test from failing the current one.
     */
    @Before
    fun noAlertLeftOver() = AlertManager.cleanup()

    private fun launch(): MainActivity {
        // Touch mode is turned off before the activity is built, so its first focus goes to a view
        // as it would on a TV.
        TvHost.nonTouch()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TvHost.showWindow(activity)
        // A null screen means the splash is still up. Waiting up to 15 s for a fragment bounds a
        // splash that never ends, and the extra 1.5 s lets the first CMS answers arrive.
        assertTrue("splash ends", TvHost.settleUntil(15_000) { screen(activity) != null })
        TvHost.settle(1_500)
        return activity
    }

    private fun screen(activity: MainActivity) = activity.supportFragmentManager.findFragmentById(R.id.main_screen_container)

    /**
     * Collects the text of every TextView depth-first, blank texts included; views that are
     * neither a TextView nor a ViewGroup add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * A focused TextView gives its own text, a focused container gives the first text inside it,
     * and the result is null when nothing is focused.
     */
    private fun focusedText(activity: MainActivity) = (TvHost.focused(activity) as? TextView)?.text?.toString()
        ?: TvHost.focused(activity)?.let { texts(it).firstOrNull() }

    @Test
    fun startShowsTheNavBarAndTheHomeScreenWithTheStandInsHeroAndPlaylists() {
        val activity = launch()

        assertTrue(screen(activity) is OmniHeroCarouselWithPlaylistFragment)
        assertEquals(View.VISIBLE, activity.mainNavContainer.visibility)
        assertTrue(texts(activity.mainNavContainer).containsAll(listOf("Home", "Watch", "Live TV")))
        // This is polled, because the hero and playlists come from the CMS after the fragment is
        // already shown.
        assertTrue(TvHost.settleUntil(5_000) { texts(activity.mainScreenContainer).containsAll(listOf("Abyss Road", "Movies", "Series")) })
    }

    @Test
    fun dpadMovesBetweenBarAndScreenAndTheBarOpensASecondScreen() {
        val activity = launch()

        // From the screen, up puts focus on the bar's first item and down gives it back to the
        // screen; on the bar, right moves one item along.
        TvHost.press(activity, "up")
        assertEquals("Home", focusedText(activity))
        TvHost.press(activity, "down")
        assertTrue(activity.mainScreenContainer.hasFocus())
        TvHost.press(activity, "up")
        TvHost.press(activity, "right")
        assertEquals("Watch", focusedText(activity))
        TvHost.press(activity, "centre")

        assertTrue(screen(activity) is OmniHeroVideoWithPlaylistFragment)
        // the phone hears of a route the bar opens, though it is not on the back stack
        assertEquals("/watch", BelsarioContinuityRouter.getInstance().currentRoute)
    }

    @Test
    fun theBarHoldsTheCastButtonAndCentreOnItClicksTheSdkButton() {
        val activity = launch()
        var clicks = 0
        activity.findViewById<BelsarioContinuityButton>(R.id.continuity_button).setOnClickListener { clicks++ }

        TvHost.press(activity, "up")
        // Five presses of right from Home reach the cast button, so adding items to the bar ahead
        // of it changes this count.
        repeat(5) { TvHost.press(activity, "right") }
        assertTrue(TvHost.focused(activity) is OmniCastButton)
        TvHost.press(activity, "centre")

        // The listener replaces the SDK button's own, so a count of 1 shows that centre on
        // OmniCastButton reaches the SDK button's click exactly once.
        assertEquals(1, clicks)
    }

    @Test
    fun backOnTheBarAsksBeforeExitingCancelKeepsTheAppExitFinishesIt() {
        val activity = launch()
        TvHost.press(activity, "up")

        // Back on the bar opens the exit alert with Cancel focused, so a stray centre keeps the
        // app running.
        TvHost.press(activity, "back")
        assertEquals(AlertManager.AlertType.EXIT, AlertManager.currentAlertType)
        assertEquals("Cancel", focusedText(activity))
        TvHost.press(activity, "centre")

        assertFalse(AlertManager.isShowing())
        assertFalse(activity.isFinishing)
        // Cancelling returns focus to the bar item that had it before the alert.
        assertEquals("Home", focusedText(activity))

        TvHost.press(activity, "back")
        // Exit sits to the left of Cancel.
        TvHost.press(activity, "left")
        assertEquals("Exit", focusedText(activity))
        TvHost.press(activity, "centre")

        assertTrue(activity.isFinishing)
    }

    @Test
    fun backOnTheDetailsScreenReturnsToTheHomeScreenWithTheBar() {
        val activity = launch()
        // the hero's second item is a series: centre opens its details. The hero moves on by
        // itself every 5 s, so right is pressed until the series is shown.
        val hero = activity.findViewById<OmniHeroCarouselView>(R.id.heroCarousel)
        // There are at most three presses, and each is skipped once s1 is current, so the loop
        // stops on the series.
        repeat(3) { if (hero.getCurrentVideo()?.id != "s1") TvHost.press(activity, "right") }
        TvHost.press(activity, "centre")
        assertTrue(TvHost.settleUntil(5_000) { screen(activity) is OmniVideoDetailsFragment })
        // The details route hides the nav bar.
        assertEquals(View.GONE, activity.mainNavContainer.visibility)

        TvHost.press(activity, "back")

        assertTrue(screen(activity) is OmniHeroCarouselWithPlaylistFragment)
        assertEquals(View.VISIBLE, activity.mainNavContainer.visibility)
        // Back here returns to the previous screen instead of raising the exit alert.
        assertNull(AlertManager.currentAlertType)
    }

    @Test
    fun offlineStartShowsTheNoInternetAlertAndRestoreLoadsTheScreen() {
        // offline: the device reports no network and the CMS can't be reached
        cms.stop()
        // The current network info is kept so it can be put back later to simulate reconnecting.
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val online = connectivity.activeNetworkInfo
        shadowOf(connectivity).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED)
        )
        val activity = launch()

        assertEquals(AlertManager.AlertType.NO_INTERNET, AlertManager.currentAlertType)
        assertFalse(texts(activity.mainScreenContainer).contains("Abyss Road"))

        cms.start()
        shadowOf(connectivity).setActiveNetworkInfo(online)
        // Putting the info back sends no event, so each registered callback is told a network is
        // available, as the system would tell it.
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }
        TvHost.settle(1_000)

        assertNull(AlertManager.currentAlertType)
        assertTrue(TvHost.settleUntil(5_000) { texts(activity.mainScreenContainer).contains("Abyss Road") })
    }

    /** BaseActivity set to a video splash, with no clip given (getSplashVideoResourceId's default). */
    class VideoSplashActivity : BaseActivity() {
        /**
         * Only the splash type is changed; with no clip given, the splash must still end by
         * itself.
         */
        override fun getSplashType() = "video"
    }

    @Test
    fun aVideoSplashWithNoClipGoesOnToTheHomeScreen() {
        TvHost.nonTouch()
        // launch() is not used here because it builds MainActivity only.
        val activity = Robolectric.buildActivity(VideoSplashActivity::class.java).setup().get()
        TvHost.showWindow(activity)

        assertTrue(TvHost.settleUntil(15_000) {
            activity.supportFragmentManager.findFragmentById(R.id.main_screen_container) is OmniHeroCarouselWithPlaylistFragment
        })
    }
}
