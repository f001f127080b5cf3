/*
 * Exercises the hero video page at "/watch" with a real player and environment manager added to
 * the host. One test waits for the first video to play inline, then for the page to go full screen
 * without key input, hiding the playlists. Another test presses centre on a tile and reads the
 * alert, which shows the video's short description. A third test runs the view model alone to
 * check that a limit caps the playlists. Alerts are dismissed through AlertManager after each
 * test, because that alert state is reached statically and otherwise outlives the test.
 */
package tv.belsario.omni.ui.pages.heroVideo

import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.belsario.omni.cms.model.StreamInfoQuery
import tv.belsario.omni.components.OmniPlaylistRowView
import tv.belsario.omni.environment.EnvironmentManagerImpl
import tv.belsario.omni.ui.R
import tv.belsario.omni.ui.components.OmniPlaylistsGridView
import tv.belsario.omni.ui.pages.ScreenTest
import tv.belsario.omni.ui.pages.heroVideo.viewmodel.HeroVideoWithPlaylistViewModel
import tv.belsario.omni.ui.pages.playerManager
import tv.belsario.omni.ui.pages.runUntil
import tv.belsario.omni.ui.util.AlertManager

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp")
class HeroVideoScreenTest : ScreenTest() {

    /**
     * The page needs a player and an environment manager, which the base host setup doesn't
     * provide.
     */
    @Before
    fun setUp() {
        host.player = playerManager(host.application, host.cms!!)
        host.environment = EnvironmentManagerImpl(host.application)
    }

    @After
    fun dismissAlert() = AlertManager.dismiss()

    @Test
    fun playsTheFirstVideoInlineThenGoesFullScreenWhenIdle() {
        host.open("/watch")
        // The inline video counts as playing once the progress bar is gone and a player view is
        // attached to the container.
        runUntil("the first video to play") {
            host.findViewById<View>(R.id.hvwpProgressBar).visibility == View.GONE &&
                host.findViewById<FrameLayout>(R.id.hvwpPlayerViewContainer).childCount > 0
        }
        // "New this week" is the first playlist of "movies", and Quiet Orchard its first video
        assertTrue(StreamInfoQuery("m4") in sent)
        val fragment = host.current() as OmniHeroVideoWithPlaylistFragment
        assertEquals(false, fragment.isInFullScreen())

        // Waits until the page switches to full screen on its own after 30 s with no key pressed.
        runUntil("full screen after 30 s without a key") { fragment.isInFullScreen() }
        assertEquals(View.GONE, host.findViewById<View>(R.id.hvwpPlaylistsGridView).visibility)
        // In full screen, both the playlists and the nav bar are hidden.
        assertEquals(false, host.navBar.last())
    }

    @Test
    fun anUnplayableVideoShowsItsShortDescription() {
        host.open("/watch")
        val rows = host.findViewById<OmniPlaylistsGridView>(R.id.hvwpPlaylistsGridView)
        runUntil("the rows") { rows.adapter?.itemCount == 3 && rows.childCount > 0 }

        // Quiet Orchard, first in "New this week", is badged NEW: its short description has no date
        (rows.layoutManager!!.findViewByPosition(0) as OmniPlaylistRowView)
            .getHorizontalGridView().layoutManager!!.findViewByPosition(0)!!.requestFocus()
        // Centre on this tile doesn't play it; instead an alert opens in the host's alert
        // container.
        host.press(KeyEvent.KEYCODE_DPAD_CENTER)

        val message = host.alerts.findViewById<TextView>(R.id.alert_message)
        assertEquals("One last harvest.", message.text.toString())
        assertEquals(View.VISIBLE, message.visibility)
    }

    @Test
    fun aLimitCapsThePlaylists() {
        // The view model runs detached from any screen, using the host's CMS.
        val viewModel = HeroVideoWithPlaylistViewModel().apply { cmsManager = host.cms }

        // The "movies" category has three playlists, as the rows test shows, and a limit of 2
        // keeps the first two in order.
        viewModel.getPlaylists("movies", limit = 2)

        runUntil("the playlists") { viewModel.playlistsContent.value != null }
        assertEquals(listOf("New this week", "Drama"), viewModel.playlistsContent.value!!.map { it.name })
    }
}
