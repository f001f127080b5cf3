/*
 * Runs PlayerManagerImpl end to end against a local CMS server. setUp starts the server, points a
 * CMS manager at it, and builds the manager with the extension list below. It then gives the
 * manager a container in a real activity, registers the Recorder and enters active mode; tearDown
 * releases the container and stops the server. Tests load videos by id, then poll the Recorder or
 * the player through runUntil, while press sends keys through the activity to the controller.
 */
package tv.belsario.omni.player

import android.app.Activity
import android.os.Looper
import android.view.KeyEvent
import android.widget.FrameLayout
import java.time.Duration
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import tv.belsario.omni.cms.CMSManagerImpl
import tv.belsario.omni.cms.model.CMSConfig
import tv.belsario.omni.player.base.PlaybackStateListener
import tv.belsario.omni.player.model.PlayerConfig
import tv.belsario.omni.player.model.PlayerPlaybackInfo
import tv.belsario.omni.player.model.PlayerState
import tv.belsario.omni.player.model.PlayerStopReason
import tv.belsario.omni.utils.logging.Logger
import tv.belsario.stubs.cms.CmsServer

/**
 * PlayerManagerImpl as BelsarioOmni builds it: a PlayerConfig from a config.json-shaped "player"
 * group with extensions, and the CMS manager on the CMS stand-in, which serves each video's stream
 * as a short WAV clip. The host's part is here: the main looper is driven by hand (Robolectric
 * runs ExoPlayer's playback thread on the fake clock that idling the main looper advances), and
 * the audio output plays the clip out on that clock.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ClockedAudioTrack::class])
class PlayerManagerImplTest {

    /**
     * GUIDResolution turns the empty URL of each video() into the stream URL the server returns
     * for its id.
     */
    private val playerGroup = """
        {
          "useDefaultPlayerControllerView": true,
          "extensions": [
            { "extension": "GUIDResolution" },
            { "extension": "DemoLabel" },
            { "extension": "Media3ExoPlayerMux" },
            { "extension": "GoogleDAIAdTracking" }
          ]
        }
    """

    private lateinit var server: CmsServer
    private lateinit var activity: Activity
    private lateinit var container: FrameLayout
    private lateinit var manager: PlayerManagerImpl
    /**
     * One Recorder per test instance, registered in setUp; the first test's second load checks
     * that it is still attached.
     */
    private val heard = Recorder()

    /**
     * Keeps every state and error message in arrival order and counts progress callbacks and
     * completions, for the tests to poll.
     */
    private class Recorder : PlaybackStateListener {
        val states = mutableListOf<PlayerState>()
        val errors = mutableListOf<String>()
        var progress = 0
        var completed = 0

        override fun onPlayerStateChanged(state: PlayerState) {
            states += state
        }

        override fun onPlaybackProgress(position: Long, duration: Long, isPlaying: Boolean) {
            progress++
        }

        override fun onPlaybackCompleted() {
            completed++
        }

        override fun onPlayerError(message: String) {
            errors += message
        }
    }

    @Before
    fun setUp() {
        // Robolectric's log goes to standard output, so a failing run shows the player's log; the
        // DEBUG level lets the app logger's debug lines through.
        ShadowLog.stream = System.out
        Logger.setLogLevel(Logger.Type.DEBUG)
        server = CmsServer().start()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        container = FrameLayout(activity)
        activity.setContentView(container)

        // No retries, so each lookup is made once; streams/{id} is the path the server answers for
        // each video id.
        val cms = CMSManagerImpl(CMSConfig(JSONObject("""
            {
              "adapters": ["tv.belsario.omni.cms.belsario.BelsarioCMSAdapter"],
              "api": {
                "baseUrl": "${server.baseUrl}",
                "retryAttempts": 0,
                "endpoints": { "streamInfo": { "urlPath": "streams/{id}" } }
              }
            }
        """)))
        manager = PlayerManagerImpl(activity.application, PlayerConfig(JSONObject(playerGroup)), cms)
        manager.setContainer(container) {}
        manager.addPlayerStateListener(heard)
        manager.enterActiveMode()
    }

    @After
    fun tearDown() {
        manager.releaseContainer()
        server.stop()
    }

    private fun video(id: String) = PlayerPlaybackInfo(
        guid = id, url = "", title = "Movie $id", programTitle = "Movie $id",
        description = "A short clip", posterUrl = null, isLive = false
    )

    /** Idles the main looper in small steps of the fake clock until done() holds. */
    private fun runUntil(what: String, done: () -> Boolean) {
        // The deadline is 30 s of real wall time while each pass advances the fake clock by 20 ms,
        // so a condition that never holds fails with a message instead of hanging.
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // A short real sleep gives other threads time between steps, such as the real-time
            // fetch from the local server.
            Thread.sleep(2)
        }
    }

    /** Once the clip plays, on to its last second: the audio output plays out in time. */
    private fun playLastSecond() {
        runUntil("the clip to play") { manager.isPlaying() }
        // Starting one second before the end means the audio output needs only about 1,000 ms of
        // fake time, about 50 steps of runUntil, to reach the end.
        manager.player.seekTo(manager.player.getDuration() - 1_000)
    }

    private fun press(keyCode: Int) {
        // Both down and up go through the activity, so the key reaches whichever view has focus.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
        // long enough for the controller's 300 ms fade
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
    }

    @Test
    fun playsAVideoByIdToTheEndAndASecondLoadKeepsListenersAndStopHandler() {
        val stops = mutableListOf<PlayerStopReason>()
        manager.setStopHandler { stops += it }

        manager.loadVideo(video("m1"))
        playLastSecond()
        runUntil("the end of the clip") { PlayerState.STATE_ENDED in heard.states }

        // indexOf gives -1 when READY is missing, which the range check also rejects; READY must
        // come before the first ENDED.
        val ready = heard.states.indexOf(PlayerState.STATE_READY)
        assertTrue("READY before ENDED: ${heard.states}", ready in 0 until heard.states.indexOf(PlayerState.STATE_ENDED))
        assertTrue("progress heard", heard.progress > 0)
        assertEquals(1, heard.completed)

        // Only the states are cleared; the completion count carries on, so it reaches 2 only if
        // the same Recorder still hears events after the new load.
        heard.states.clear()
        manager.loadVideo(video("m2"))
        playLastSecond()
        runUntil("the end of the second clip") { PlayerState.STATE_ENDED in heard.states }
        assertTrue(PlayerState.STATE_READY in heard.states)
        assertEquals(2, heard.completed)

        // The handler set before the first load receives the reason, exactly once.
        manager.stop(PlayerStopReason.REASON_USER_REQUESTED)
        assertEquals(listOf(PlayerStopReason.REASON_USER_REQUESTED), stops)
    }

    @Test
    fun controllerKeysTogglePlaybackAndSeek() {
        manager.loadVideo(video("m1"))
        // Waiting until more than a second in lets the later seeks start well inside the clip.
        runUntil("playback past one second") { manager.isPlaying() && manager.player.getCurrentPosition() > 1_000 }

        press(KeyEvent.KEYCODE_DPAD_CENTER)
        assertFalse("centre pauses", manager.isPlaying())
        assertTrue("the controller shows", manager.areControlsVisible())

        val paused = manager.player.getCurrentPosition()
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        // For example, paused at 1,200 ms: RIGHT gives 11,200; the second RIGHT would pass the end
        // and leaves 11,200; two LEFTs give 1,200, then -8,800 clamped to 0.
        assertEquals("right seeks on 10 s", paused + 10_000, manager.player.getCurrentPosition())
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        assertEquals("a seek past the end is dropped", paused + 10_000, manager.player.getCurrentPosition())
        press(KeyEvent.KEYCODE_DPAD_LEFT)
        press(KeyEvent.KEYCODE_DPAD_LEFT)
        assertEquals("left seeks back 10 s, clamped at the start", 0L, manager.player.getCurrentPosition())

        // after the seeks the player fetches the clip again in real time, so it may still be buffering
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
        runUntil("play/pause to resume playback") { manager.isPlaying() }
    }

    @Test
    fun preparingAgainLeavesOneMuxMonitorOnThePlayer() {
        manager.loadVideo(video("m1"))
        runUntil("the clip to play") { manager.isPlaying() }

        // Prepares the already playing player again; the log is cleared after that, so only what
        // pause() logs is counted.
        manager.player.prepare(true)
        ShadowLog.clear()
        manager.pause()
        // A single "pause " entry under the MuxStats tag means only one monitor reported the
        // pause.
        assertEquals("pause reported once", 1, ShadowLog.getLogsForTag("MuxStats").count { it.msg.startsWith("pause ") })
    }

    @Test
    fun anUnknownIdReportsAnErrorToListeners() {
        // The server has no stream for this id, so the lookup fails and the error reaches the
        // Recorder.
        manager.loadVideo(video("no-such-video"))
        runUntil("an error") { heard.errors.isNotEmpty() }
        // A failed lookup never brings the player to READY.
        assertFalse(PlayerState.STATE_READY in heard.states)
    }
}
