package tv.belsario.omni.ui.pages.heroVideo

import android.view.View
import android.widget.FrameLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.belsario.omni.cms.model.OmniCMSQuery
import tv.belsario.omni.cms.model.StreamInfoQuery
import tv.belsario.omni.environment.EnvironmentManagerImpl
import tv.belsario.omni.ui.R
import tv.belsario.omni.ui.pages.PagesHost
import tv.belsario.omni.ui.pages.cmsManager
import tv.belsario.omni.ui.pages.playerManager
import tv.belsario.omni.ui.pages.leaveTouchMode
import tv.belsario.omni.ui.pages.runUntil
import tv.belsario.stubs.cms.CmsServer

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp")
class HeroVideoScreenTest {

    private lateinit var server: CmsServer
    private lateinit var host: PagesHost
    private val sent = mutableListOf<OmniCMSQuery>()

    @Before
    fun setUp() {
        leaveTouchMode()
        server = CmsServer().start()
        host = Robolectric.buildActivity(PagesHost::class.java).setup().get()
        host.cms = cmsManager(server.baseUrl, sent)
        host.player = playerManager(host.application, host.cms!!)
        host.environment = EnvironmentManagerImpl(host.application)
    }

    @After
    fun tearDown() = server.stop()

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
