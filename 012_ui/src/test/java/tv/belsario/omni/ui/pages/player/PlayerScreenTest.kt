/*
 * Drives the player page in the shared Robolectric host. Each test navigates to the player route,
 * hands the new OmniPlayerFragment its playback info, then lets the looper run. The first test
 * checks the player states, the host's nav bar values and its back count. The second checks the
 * stream queries the host's CMS received. setUp replaces the host's player and environment before
 * any navigation happens.
 */
package tv.belsario.omni.ui.pages.player

import androidx.lifecycle.Lifecycle
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.belsario.omni.cms.model.StreamInfoQuery
import tv.belsario.omni.environment.EnvironmentManagerImpl
import tv.belsario.omni.player.base.PlaybackStateListener
import tv.belsario.omni.player.model.PlayerPlaybackInfo
import tv.belsario.omni.player.model.PlayerState
import tv.belsario.omni.ui.pages.ScreenTest
import tv.belsario.omni.ui.pages.idle
import tv.belsario.omni.ui.pages.playerManager
import tv.belsario.omni.ui.pages.runUntil

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp")
class PlayerScreenTest : ScreenTest() {

    /**
     * Runs before each test, so every test starts with a new player manager built over the host's
     * CMS. The !! fails setup if the host has no CMS.
     */
    @Before
    fun setUp() {
        host.player = playerManager(host.application, host.cms!!)
        host.environment = EnvironmentManagerImpl(host.application)
    }

    @Test
    fun playsTheClipFullScreenAndGoesBackAtItsEnd() {
        // Records every state the player reports, in order and with repeats; the assertion filters
        // it later.
        val states = mutableListOf<PlayerState>()
        host.player!!.addPlayerStateListener(object : PlaybackStateListener {
            override fun onPlayerStateChanged(state: PlayerState) { states += state }
            override fun onPlayerError(message: String) {}
        })

        // as BaseActivity.navigateToPlayer: the route, then the playback info on the new fragment
        host.uiManager.navigateTo("/player", true)
        (host.current() as OmniPlayerFragment).playbackInfo = PlayerPlaybackInfo(
            guid = "m1", url = null, title = "Abyss Road", programTitle = "Abyss Road",
            description = null, posterUrl = null, isLive = false
        )
        idle(50)
        // Once the clip is up, the host's last recorded nav bar value must be false, since the
        // clip plays full screen.
        assertEquals(false, host.navBar.last())

        // Waits until the host has counted exactly one back navigation, which comes when the clip
        // ends.
        runUntil("the end of the clip") { host.backs == 1 }
        // Drops the other states and folds repeats, so only the order is checked. For example,
        // READY, BUFFERING, READY, ENDED becomes [READY, ENDED].
        assertEquals(listOf(PlayerState.STATE_READY, PlayerState.STATE_ENDED), states.filter {
            it == PlayerState.STATE_READY || it == PlayerState.STATE_ENDED
        }.distinct())
        // Leaving the player must record the nav bar as shown again.
        assertEquals(true, host.navBar.last())
    }

    @Test
    fun aPauseWithoutAStopPlaysOnWithoutLoadingAgain() {
        host.uiManager.navigateTo("/player", true)
        val fragment = host.current() as OmniPlayerFragment
        fragment.playbackInfo = PlayerPlaybackInfo(
            guid = "m1", url = null, title = "Abyss Road", programTitle = "Abyss Road",
            description = null, posterUrl = null, isLive = false
        )
        // Waits until the stream query for m1 has gone out, so loading has started before the
        // lifecycle changes.
        runUntil("the clip's stream to be asked for") { StreamInfoQuery("m1") in sent }

        // a window over part of the screen pauses the fragment, without stopping it, and goes
        host.supportFragmentManager.beginTransaction().setMaxLifecycle(fragment, Lifecycle.State.STARTED).commitNow()
        // commitNow applies each lifecycle cap at once, so the fragment is paused and resumed
        // before the looper idles.
        host.supportFragmentManager.beginTransaction().setMaxLifecycle(fragment, Lifecycle.State.RESUMED).commitNow()
        idle(500)

        // There must be exactly one m1 stream query: resuming without a stop must not ask for the
        // stream again.
        assertEquals(1, sent.count { it == StreamInfoQuery("m1") })
    }
}
