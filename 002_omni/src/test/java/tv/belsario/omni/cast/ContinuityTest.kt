package tv.belsario.omni.cast

import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import tv.belsario.omni.BelsarioOmni
import tv.belsario.omni.R
import tv.belsario.omni.cast.deeplink.player.VideoUtils
import tv.belsario.omni.player.model.PlayerConfig
import tv.belsario.omni.player.PlayerManagerImpl
import tv.belsario.omni.state.OmniState
import tv.belsario.omni.ui.MainActivity
import tv.belsario.omni.ui.UIManagerImpl
import tv.belsario.omni.ui.pages.base.OmniFragment
import tv.belsario.omni.ui.pages.player.OmniPlayerFragment
import tv.belsario.screen.applifecycle.api.BelsarioContinuityAppLifecycle
import tv.belsario.screen.player.api.BelsarioContinuityPlayer
import tv.belsario.screen.player.api.model.BelsarioVideoInfo
import tv.belsario.screen.router.api.BelsarioContinuityRouter
import tv.belsario.screen.state.api.BelsarioContinuityStateManager

class HomePage : OmniFragment() { override fun loadScreenContent() {} }
class GuidePage : OmniFragment() { override fun loadScreenContent() {} }

/** The phone's side of continuity (the SDK stand-in) against the app as BelsarioOmni and MainActivity join it. */
@RunWith(RobolectricTestRunner::class)
class ContinuityTest {

    private val phone = BelsarioContinuityAppLifecycle.getInstance()
    private val video = BelsarioVideoInfo("v42", "Big Match", "The final", "http://127.0.0.1/v42.png", "http://127.0.0.1/v42.wav", false)
    private lateinit var controller: ActivityController<MainActivity>

    private val config = JSONObject(
        """{ "ui": { "splash": {"type": "none"},
                     "mainNav": {"items": [{"path": "/", "displayName": "Home"}, {"path": "/guide", "displayName": "Guide"}]},
                     "routes": [{"path": "/", "component": "${HomePage::class.java.name}"},
                                {"path": "/guide", "component": "${GuidePage::class.java.name}"},
                                {"path": "/player", "component": "${OmniPlayerFragment::class.java.name}", "showMainNav": false}] },
             "player": {"extensions": []},
             "continuity": {} }"""
    )

    @Before
    fun startApp() {
        BelsarioOmni.enableVerboseLogging()
        BelsarioOmni.init(RuntimeEnvironment.getApplication(), config)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        ShadowLooper.idleMainLooper()
    }

    @After
    fun stopApp() {
        if (!controller.get().isDestroyed) controller.pause().stop().destroy()
    }

    private fun currentPage() = controller.get().supportFragmentManager.findFragmentById(R.id.main_screen_container)

    @Test
    fun playerRequestFromThePhoneOpensThePlayerWithTheVideoAtItsPosition() {
        assertNull(phone.requestVideo("player", video, 42_000))
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)

        val player = currentPage() as OmniPlayerFragment
        // (PlayerPlaybackInfo's metadata JSONObject compares by reference, so the fields are compared)
        assertEquals(VideoUtils.convertBelsarioVideoInfoToPlayerPlaybackInfo(video, 42_000).toString(), player.playbackInfo.toString())
        assertEquals(42_000L, player.playbackInfo!!.startPositionMs)
        assertEquals("v42", player.playbackInfo!!.guid)
    }

    @Test
    fun unknownTargetIsReportedAndIgnored() {
        assertNull(phone.requestVideo("details", video, 0))
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)

        assertTrue(ShadowLog.getLogsForTag("MainActivity").any { it.msg == "Unknown target fragment: details" })
        assertTrue(currentPage() is HomePage)
    }

    @Test
    fun routesSyncBothWays() {
        assertEquals("/", BelsarioContinuityRouter.getInstance().currentRoute)

        BelsarioContinuityRouter.getInstance().requestRoute("/guide")
        ShadowLooper.idleMainLooper()

        val page = currentPage() as GuidePage
        assertEquals("/guide", BelsarioOmni.uiManager!!.currentRoutePath)
        assertEquals("/guide", page.routeConfig?.path)
        assertSame(BelsarioOmni.playerManager, page.managerHostDelegate?.playerManager)
        // the TV reports the route it moved to
        assertEquals("/guide", BelsarioContinuityRouter.getInstance().currentRoute)
    }

    @Test
    fun uiStateRoundTrips() {
        val stateManager = (BelsarioOmni.uiManager as UIManagerImpl).uiStateManager
        var fromPhone: OmniState? = null
        stateManager.setOnStateChangeListener { fromPhone = it }

        stateManager.updateState(JSONObject("""{"focus": "hero"}"""))
        assertEquals("hero", BelsarioContinuityStateManager.getInstance().currentUIState!!.getString("focus"))

        BelsarioContinuityStateManager.getInstance().sendUIState(JSONObject("""{"focus": "grid"}"""))
        assertEquals("grid", fromPhone!!.uiState.getString("focus"))
        assertEquals("grid", stateManager.getCurrentState().uiState.getString("focus"))
    }

    @Test
    fun closedActivityTakesNoMoreVideos() {
        controller.pause().stop().destroy()

        assertNotNull(phone.requestVideo("player", video, 0))
    }

    @Test
    fun playerTellsThePhoneWhatPlays() {
        val player = PlayerManagerImpl(RuntimeEnvironment.getApplication(), PlayerConfig(JSONObject("""{"extensions": []}""")), null).player
        val info = VideoUtils.convertBelsarioVideoInfoToPlayerPlaybackInfo(video, 0)

        player.setVideoInfo(info) {}
        assertEquals("v42", BelsarioContinuityPlayer.getInstance().nowPlaying?.id)
    }
}
