// Stand-in for Mux Data's media3 monitor (com.mux.stats.sdk, not served; no beacons are sent): it
// listens to the player and logs each playback event Mux would report for the view, with the
// customer data, until release().
package com.mux.stats.sdk.muxstats

import android.content.Context
import android.util.Log
import android.view.View
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.mux.stats.sdk.core.model.CustomerData

class MuxStatsSdkMedia3<P : Player>(
    context: Context,
    private val envKey: String,
    private val customerData: CustomerData,
    private val player: P,
    private val playerView: View?
) {
    companion object {
        private const val TAG = "MuxStats"
    }

    private var viewStarted = false
    private var hasPlayed = false
    private var rebuffering = false

    private val listener = object : Player.Listener {
        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
            if (playWhenReady && !viewStarted) {
                viewStarted = true
                report("viewstart", "view ${playerView?.width ?: 0}x${playerView?.height ?: 0}")
            }
            report(if (playWhenReady) "play" else "pause")
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            if (isPlaying) {
                hasPlayed = true
                report("playing", "at ${player.currentPosition} ms")
            }
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            when (playbackState) {
                Player.STATE_BUFFERING -> if (hasPlayed && !rebuffering) {
                    rebuffering = true
                    report("rebufferstart")
                }
                Player.STATE_READY -> if (rebuffering) {
                    rebuffering = false
                    report("rebufferend")
                }
                Player.STATE_ENDED -> report("ended", "duration ${player.duration} ms")
                else -> {}
            }
        }

        override fun onPositionDiscontinuity(
            oldPosition: Player.PositionInfo,
            newPosition: Player.PositionInfo,
            reason: Int
        ) {
            if (reason == Player.DISCONTINUITY_REASON_SEEK) {
                report("seeking", "from ${oldPosition.positionMs} ms")
                report("seeked", "to ${newPosition.positionMs} ms")
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            report("error", "${error.errorCodeName}: ${error.message}")
        }
    }

    init {
        report("viewinit", "app ${context.packageName}, env key '$envKey'")
        player.addListener(listener)
    }

    fun release() {
        player.removeListener(listener)
        if (viewStarted) report("viewend")
    }

    /**
     * Only the video title, video id, player name and detail reach Logcat here. customData,
     * viewerUserId and subPropertyId are never read in this stub, unlike Mux Data, which sends the
     * customer data with the view to its service.
     */
    private fun report(event: String, detail: String = "") {
        val video = customerData.customerVideoData
        Log.i(TAG, "$event video='${video.videoTitle}' id=${video.videoId} " +
                "player=${customerData.customerPlayerData.playerName} $detail".trimEnd())
    }
}

/** Starts monitoring this player for Mux; the returned monitor stops on release(). */
fun ExoPlayer.monitorWithMuxData(
    context: Context,
    envKey: String,
    customerData: CustomerData,
    playerView: View? = null
): MuxStatsSdkMedia3<ExoPlayer> = MuxStatsSdkMedia3(context, envKey, customerData, this, playerView)
