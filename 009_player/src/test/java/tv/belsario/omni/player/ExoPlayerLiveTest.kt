/*
 * Checks live figures on a player built as a dynamic proxy over a real SinglePeriodTimeline, so no
 * stream is loaded. liveTimeline builds the timeline, and playing() answers the few getters the
 * helpers call. It throws for any other call, so an unexpected read fails the test.
 */
package tv.belsario.omni.player

import android.os.SystemClock
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.SinglePeriodTimeline
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.belsario.omni.player.implmentations.exoplayer.ExoPlayerImpl
import tv.belsario.omni.player.implmentations.exoplayer.ExoPlayerUtils

/**
 * The live figures ExoPlayerUtils and ExoPlayerImpl read from the player's timeline: a long-running
 * live playlist whose 10-minute window starts an hour into its period, 10 s target live offset,
 * played 5 s behind the live edge.
 */
@RunWith(RobolectricTestRunner::class)
class ExoPlayerLiveTest {

    /**
     * The window's start in epoch ms; liveTimeline anchors the timeline's wall clock to it.
     */
    private val windowStartMs = 1_700_000_000_000L
    private val windowMs = 600_000L

    /**
     * The parameter only sets the window start time the timeline reports; the clock offset below
     * always uses windowStartMs, so even with C.TIME_UNSET the timeline's "now" is the window's
     * end.
     */
    private fun liveTimeline(windowStartTimeMs: Long): SinglePeriodTimeline {
        val item = MediaItem.Builder().setUri("https://example.com/live.m3u8")
            .setLiveConfiguration(MediaItem.LiveConfiguration.Builder().setTargetOffsetMs(10_000).build()).build()
        // elapsedRealtime plus this offset equals windowStartMs + windowMs, so the timeline's
        // current wall-clock time is the window's end, the live edge.
        val nowAtLiveEdge = windowStartMs + windowMs - SystemClock.elapsedRealtime()
        // Window 600 s long and starting 3,600 s into the period, with its default start 10 s
        // before its end to match the target offset; seekable and dynamic.
        return SinglePeriodTimeline(
            C.TIME_UNSET, windowStartTimeMs, nowAtLiveEdge, C.TIME_UNSET,
            windowMs * 1000, 3_600_000_000L, (windowMs - 10_000) * 1000,
            true, true, false, null, item, item.liveConfiguration
        )
    }

    /** The player as these helpers read it, playing the timeline at [positionMs]. */
    private fun playing(timeline: SinglePeriodTimeline, positionMs: Long) =
        Proxy.newProxyInstance(ExoPlayer::class.java.classLoader, arrayOf(ExoPlayer::class.java)) { _, method, _ ->
            when (method.name) {
                "getCurrentTimeline" -> timeline
                "getCurrentMediaItemIndex" -> 0
                "getCurrentPosition", "getContentPosition" -> positionMs
                "getDuration" -> windowMs
                "isCurrentMediaItemLive", "isCurrentMediaItemDynamic" -> true
                else -> throw UnsupportedOperationException(method.name)
            }
        } as ExoPlayer

    @Test
    fun liveFiguresAreWindowRelative() {
        // Position 595,000 ms: 5 s before the 600,000 ms live edge, within the 10 s target offset.
        val player = playing(liveTimeline(windowStartMs), windowMs - 5_000)

        assertEquals("DVR buffer: the window length", windowMs, ExoPlayerUtils.getDVRBufferDuration(player))
        assertEquals("live edge: at the window's end", windowMs, ExoPlayerUtils.getCurrentLivePosition(player))
        assertTrue("5 s behind live is at the live edge", ExoPlayerUtils.isAtLiveEdge(player))
    }

    @Test
    fun positionSinceEpochWithoutAWindowStartTimeIsTheClock() {
        val exo = ExoPlayerImpl()
        exo.player = playing(liveTimeline(C.TIME_UNSET), 30_000)

        val before = System.currentTimeMillis()
        val position = exo.getPositionMsSinceEpoch()
        // The result must fall between clock reads taken before and after the call, so it is the
        // current time and not the 30,000 ms position.
        assertTrue("$position is now", position in before..System.currentTimeMillis())
    }
}
