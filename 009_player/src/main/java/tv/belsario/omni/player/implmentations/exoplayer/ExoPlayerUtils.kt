package tv.belsario.omni.player.implmentations.exoplayer

import android.content.Context

import androidx.annotation.OptIn
import androidx.media3.common.Timeline
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter

import java.util.concurrent.TimeUnit

import tv.belsario.omni.utils.logging.Logger

@OptIn(UnstableApi::class)
class ExoPlayerUtils {

    companion object {
        private const val TAG = "ExoPlayerUtils"
        
        // Constants for live stream detection
        private const val MIN_DVR_DURATION_MS = 5 * 60 * 1000L // 5 minutes
        /**
         * Bits per second assumed before any throughput has been measured.
         */
        private const val DEFAULT_BITRATE = 900_000 // 900 kbps

        /**
         * Creates an ExoPlayer instance with a default bandwidth meter
         * using an initial bitrate estimate.
         */
        fun getPlayer(context: Context): ExoPlayer {
            // Each call builds a new player and bandwidth meter, and the caller must release the
            // player.
            val bandwidthMeter = DefaultBandwidthMeter.Builder(context)
                .setInitialBitrateEstimate(DEFAULT_BITRATE.toLong())
                .build()


            return ExoPlayer
                .Builder(context)
                .setBandwidthMeter(bandwidthMeter)
                .build()
        }
        
        /**
         * Checks if DVR is supported for the current media item.
         * 
         * @param player The ExoPlayer instance
         * @return true if DVR is supported (5+ minutes of seekable duration)
         */
        fun isDVRSupported(player: ExoPlayer): Boolean {
            if (player.currentTimeline.isEmpty) {
                return false
            }
            
            val dvrWindowMs = getDVRBufferDuration(player)

            // The threshold is 5 * 60 * 1000 = 300_000 ms, so a window of 299_999 ms does not
            // qualify.
            val isDVRSupported = dvrWindowMs >= MIN_DVR_DURATION_MS
            Logger.v(TAG, "DVR Supported: $isDVRSupported, DVR Window: ${dvrWindowMs} ms")
            return isDVRSupported
        }
        
        /**
         * Gets the current playing position in milliseconds.
         */
        fun getCurrentPlayingPosition(player: ExoPlayer): Long {
            return player.currentPosition
        }

        /**
         * Gets the current live position in milliseconds.
         */
        fun getCurrentLivePosition(player: ExoPlayer): Long {
            // 1. For live streams, get the duration of the seekable window
            // Use the timeline to find where the "live edge" is.
            if (player.currentTimeline.isEmpty) {
                return 0L
            }

            val window = Timeline.Window()
            player.currentTimeline.getWindow(player.currentMediaItemIndex, window)
            // Non-live windows report no live position.
            if (!window.isLive) {
                return 0L
            }

            // The window.getCurrentUnixTimeMs() provides the wall-clock time of the live edge end
            // We subtract the window start time to get the duration of the available buffer
            return window.getCurrentUnixTimeMs() - window.windowStartTimeMs;
        }
        
        /**
         * Gets the duration of the DVR buffer in milliseconds.
         * Returns 0 if not a live stream or no DVR content.
         */
        fun getDVRBufferDuration(player: ExoPlayer): Long {
            if (!player.isCurrentMediaItemLive) {
                return 0L
            }
            
            val totalDuration = player.duration
            // An unknown duration is negative, so <= 0 also covers it along with zero.
            if (totalDuration == Long.MIN_VALUE || totalDuration <= 0) {
                return 0L
            }
            
            // For live streams, we need to calculate the seekable duration
            // The seekable duration is the portion that users can seek to
            val seekableDuration = player.currentTimeline.let { timeline ->
                val window = Timeline.Window()
                timeline.getWindow(player.currentMediaItemIndex, window)
                // This is the window's length in ms, the span that can be sought in.
                window.durationMs
            }
            
            return seekableDuration
        }
        
        /**
         * Gets the start time of the DVR window.
         * @return DVR window start in ms, or 0 if the current item is not a dynamic live window
         */
        fun getDVRWindowStartTime(player: ExoPlayer): Long {
            if (player.currentTimeline.isEmpty) {
                return 0L
            }

            val window = Timeline.Window()
            player.currentTimeline.getWindow(player.currentMediaItemIndex, window)

            // Both live and dynamic are required; a finished live window returns 0.
            if (!window.isLive || !window.isDynamic) {
                return 0L
            }

            // Calculate DVR window start based on current live position
            val liveEdgePosition = getCurrentLivePosition(player)
            val dvrBufferDuration = getDVRBufferDuration(player)
            
            // Clamped at zero: a live position of 120_000 with a 300_000 buffer gives 0.
            return maxOf(0L, liveEdgePosition - dvrBufferDuration)
        }
        
        /**
         * Checks if the player is currently at the live edge.
         * Useful for hiding "Go Live" buttons when already live.
         */
        fun isAtLiveEdge(player: ExoPlayer, thresholdMs: Long = 10000): Boolean {
            // Returns false when DVR is not supported, even if playback is at the edge.
            if (!isDVRSupported(player)) {
                return false
            }
            
            val currentPosition = getCurrentPlayingPosition(player)
            val livePosition = getCurrentLivePosition(player)
            
            val timeDifference = livePosition - currentPosition
            // The comparison is strict: with a live position of 60_000 and a current position of
            // 52_000 the 8_000 gap counts as live, but a gap of exactly 10_000 does not. A
            // negative gap also counts as live.
            return timeDifference < thresholdMs
        }
        
        /**
         * Formats the time behind live in a human-readable format.
         */
        fun formatTimeBehindLive(timeBehindLiveMs: Long): String {
            // Zero or negative values mean no delay.
            if (timeBehindLiveMs <= 0) {
                return "LIVE"
            }
            
            val minutes = java.util.concurrent.TimeUnit.MILLISECONDS.toMinutes(timeBehindLiveMs)
            // Seconds wrap at 60 but minutes do not: 3_725_000 ms formats as "-62:05".
            val seconds = java.util.concurrent.TimeUnit.MILLISECONDS.toSeconds(timeBehindLiveMs) % 60
            
            return String.format("-%02d:%02d", minutes, seconds)
        }
    }
}
