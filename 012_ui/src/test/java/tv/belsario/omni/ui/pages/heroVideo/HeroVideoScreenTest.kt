package tv.belsario.omni.ui.pages.heroVideo

import android.view.View
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.belsario.omni.cms.model.StreamInfoQuery
import tv.belsario.omni.environment.EnvironmentManagerImpl
import tv.belsario.omni.ui.R
import tv.belsario.omni.ui.pages.ScreenTest
import tv.belsario.omni.ui.pages.playerManager
import tv.belsario.omni.ui.pages.runUntil

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp")
class HeroVideoScreenTest : ScreenTest() {

    @Before
    fun setUp() {
        host.player = playerManager(host.application, host.cms!!)
        host.environment = EnvironmentManagerImpl(host.application)
    }

    @Test
    fun playsTheFirstVideoInlineThenGoesFullScreenWhenIdle() {
        host.open("/watch")
        runUntil("the first video to play") {
            host.findViewById<View>(R.id.hvwpProgressBar).visibility == View.GONE &&
                host.findViewById<FrameLayout>(R.id.hvwpPlayerViewContainer).childCount > 0
        }
        // "New this week" is the first playlist of "movies", and Quiet Orchard its first video
        assertTrue(StreamInfoQuery("m4") in sent)
        val fragment = host.current() as OmniHeroVideoWithPlaylistFragment
        assertEquals(false, fragment.isInFullScreen())

        runUntil("full screen after 30 s without a key") { fragment.isInFullScreen() }
        assertEquals(View.GONE, host.findViewById<View>(R.id.hvwpPlaylistsGridView).visibility)
        assertEquals(false, host.navBar.last())
    }
}
