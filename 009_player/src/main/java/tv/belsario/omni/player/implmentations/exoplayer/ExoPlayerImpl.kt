package tv.belsario.omni.player.implmentations.exoplayer

import android.content.Context
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.annotation.OptIn
import androidx.media3.common.C
import androidx.media3.common.ForwardingPlayer
import androidx.media3.common.MediaItem
import androidx.media3.common.Metadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.extractor.metadata.emsg.EventMessage
import androidx.media3.ui.PlayerView

import tv.belsario.omni.player.R
import tv.belsario.omni.player.base.OmniPlayer
import tv.belsario.omni.player.base.PlaybackStateListener
import tv.belsario.omni.player.base.PlayerStateListener
import tv.belsario.omni.player.model.PlayerPlaybackInfo
import tv.belsario.omni.player.model.PlayerState
import tv.belsario.omni.player.model.PlayerStopReason
import tv.belsario.omni.player.ui.BelsarioPlayerView
import tv.belsario.omni.utils.logging.Logger

/**
 * OmniPlayer implementation using ExoPlayer.
 * 
 * Provides ExoPlayer-specific features like DVR support and state listeners.
 */
class ExoPlayerImpl : OmniPlayer()
{
    companion object {
        private const val TAG = "ExoPlayerImpl"
    }

    private var playerView : PlayerView? = null

    // ExoPlayer specific
    var player : ExoPlayer? = null
    private var currentVideoInfo : PlayerPlaybackInfo? = null

    // Player state listener
    private var playerStateListener : PlayerStateListener? = null
    
    // Track if we've sent initial ready state
    private var isInitialStateReadyReceived = false

    // Maps a requested seek position to the position actually sought to
    private var seekModifier: ((Long) -> Long) = { it }

    /**
     * Internal ExoPlayer listener that forwards events to PlayerStateListener
     */
    @OptIn(UnstableApi::class)
    private val playerListener = object : Player.Listener
    {
        override fun onPlaybackStateChanged(state: Int)
        {
            Logger.v(TAG, "onPlaybackStateChanged, $state")
            // This reports the player's current playbackState, not the state argument.
            playerStateListener?.onPlayerStateChanged(convertToPlayerState())
            
            // Send initial ready state when first entering STATE_READY
            if (Player.STATE_READY == state && !isInitialStateReadyReceived) {
                isInitialStateReadyReceived = true
                playerStateListener?.onPlayerStateChanged(PlayerState.STATE_INITIAL_READY)
            }
        }

        override fun onPlayerError(error: PlaybackException)
        {
            // Fallback text used when the exception has no message.
            playerStateListener?.onPlayerError(error.message ?: "Error playing the content")
        }

        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
            Logger.v(TAG, "onPlayWhenReadyChanged: $playWhenReady, reason: $reason")
        }

        override fun onMetadata(metadata: Metadata) {
            super.onMetadata(metadata)
            for (i in 0 until metadata.length()) {
                val entry = metadata.get(i)

                // CASE 1: ID3 Metadata (e.g., TXXX)
                if (entry is androidx.media3.extractor.metadata.id3.TextInformationFrame) {
                    if ("TXXX" == entry.id) {
                        // Only the first value of the TXXX frame is forwarded.
                        val userText: String = entry.values[0]
                        playerStateListener?.onUserTextReceived(userText)
                    }
                }

                // CASE 2: SCTE-35 Metadata (Emsg Box) - often contains SCTE-35/316 payloads
                else if (entry is EventMessage) {
                    // EventMessage is the class for 'emsg' boxes in MPEG-DASH, often carrying SCTE metadata
                    // Convert the message data ByteArray to a String (assuming it's text/XML/JSON)
                    val eventMessageValue = String(entry.messageData)
                    Logger.d(TAG, "SCTE Metadata (EMSG): scheme=${entry.schemeIdUri}, value=${entry.value}, data=$eventMessageValue")
                    playerStateListener?.onUserTextReceived(eventMessageValue)
                }

                // For debugging, log the class type of the remaining metadata entries
                else {
                    Logger.d(TAG, "Other metadata: ${entry::class.java.simpleName}")
                }
            }
        }
    }

    override fun getPlayerView(): View? {
        return playerView
    }

    @OptIn(UnstableApi::class)
    override fun initialize(context: Context)
    {
        // Reset on every initialize so each session gets its own STATE_INITIAL_READY.
        isInitialStateReadyReceived = false
        Logger.v(TAG, "initialize")
        if (this.player == null) {
            this.player = ExoPlayerUtils.getPlayer(context)
        }
        
        // Add internal player listener to forward events
        player?.addListener(playerListener)

        // The view gets a ForwardingPlayer so seeks from the on-screen controls go through
        // requestSeekTo and the seek modifier, while every other call reaches the ExoPlayer
        // unchanged. If setContainer has not run yet, playerView is null and no player is attached
        // to any view.
        player?.let { exo ->
            playerView?.setPlayer(object : ForwardingPlayer(exo) {
                override fun seekTo(positionMs: Long) {
                    Logger.d(TAG, "ForwardingPlayer seekTo called with position: $positionMs")
                    // Delegate to our seek listener
                    this@ExoPlayerImpl.requestSeekTo(positionMs)
                }
            })
        }
    }

    override fun setVideoInfo(videoInfo: PlayerPlaybackInfo, onSet: (PlayerPlaybackInfo) -> Unit)
    {
        Logger.v(TAG, "setVideoSource: $videoInfo")
        // Kept so prepare can read startPositionMs.
        currentVideoInfo = videoInfo

        // Mime type is chosen from the URL extension (HLS, DASH or MP4)
        player?.setMediaItem(
            MediaItem
                .Builder()
                .setUri(videoInfo.url)
                    .setMimeType(
                        if (videoInfo.url?.endsWith(".m3u8") == true) {
                            "application/x-mpegURL"
                        } else if (videoInfo.url?.endsWith(".mpd") == true) {
                            "application/dash+xml"
                        } else if (videoInfo.url?.endsWith(".mp4") == true) {
                            "application/mp4"
                        } else {
                            // With null the mime type is left unset and ExoPlayer infers the
                            // format. The suffix test is on the whole URL and is case-sensitive,
                            // so ".M3U8" or a trailing query string also lands here.
                            null
                        }
                    )
                .build())

        // Called even when there is no player and no media item was set.
        onSet(videoInfo)
    }

    override fun setSeekModifier(seekModifier: (Long) -> Long) {
        this.seekModifier = seekModifier
    }

    override fun requestSeekTo(positionMs: Long)
    {
        // Only this path applies the modifier; seekTo below bypasses it. For example, a modifier {
        // it + 5000 } turns a request for 10_000 into a seek to 15_000. The default modifier
        // returns the position unchanged.
        val updatedSeekPositionMs = seekModifier(positionMs)
        Logger.d(TAG, "requestSeekTo: $positionMs -> $updatedSeekPositionMs")
        seekTo(updatedSeekPositionMs)
    }

    override fun seekTo(positionMs: Long)
    {
        Logger.d(TAG, "seekTo: $positionMs")
        player?.seekTo(positionMs)
    }

    override fun prepare(autoPlay: Boolean)
    {
        player?.prepare()
        
        // A missing or zero start position leaves the player at its default position. Preparing,
        // then seeking, then setting playWhenReady means autoplay begins from the requested start.
        val startPositionMs = currentVideoInfo?.startPositionMs ?: 0
        Logger.d(TAG, "prepare: autoPlay=$autoPlay, startPositionMs=$startPositionMs")
        
        if (startPositionMs > 0) {
            player?.seekTo(startPositionMs)
        }
        
        player?.playWhenReady = autoPlay
    }

    override fun play()
    {
        Logger.v(TAG, "play")
        player?.playWhenReady = true
    }

    override fun pause()
    {
        Logger.v(TAG, "pause")
        player?.playWhenReady = false
    }

    override fun stop(reason: PlayerStopReason)
    {
        Logger.v(TAG, "stop")
        // The player itself moves to idle. STATE_ENDED is reported here whatever the stop reason
        // is.
        player?.stop()
        playerStateListener?.onPlayerStateChanged(PlayerState.STATE_ENDED)
    }

    override fun release()
    {
        // The listener is removed first so no events reach playerStateListener during release.
        // Clearing player makes the next initialize build a new one, and every getter returns its
        // fallback until then.
        player?.removeListener(playerListener)
        player?.clearMediaItems()
        player?.release()
        player = null
    }

    override fun isPlaying(): Boolean
    {
        return player?.isPlaying ?: false
    }

    override fun isPlayingAd(): Boolean {
        return player?.isPlayingAd ?: false
    }

    override fun isCurrentMediaItemLive(): Boolean
    {
        return player?.isCurrentMediaItemLive ?: false
    }

    override fun getCurrentPosition(): Long
    {
        return player?.currentPosition ?: 0
    }

    override fun getPositionMsSinceEpoch(): Long
    {
        player?.let { player ->
            val timeline = player.currentTimeline
            if (timeline.isEmpty) {
                return System.currentTimeMillis()
            }
            val window = Timeline.Window()
            timeline.getWindow(player.currentMediaItemIndex, window)

            // For live streams this is wall-clock time: a window start of 1_000_000 plus a
            // position of 30_000 gives 1_030_000. Non-live items, a live window with no known start
            // time, an empty timeline and a missing player all return the current system time.
            return if (window.isLive() && window.windowStartTimeMs != C.TIME_UNSET) {
                // Calculate the absolute time based on the window's start time
                window.windowStartTimeMs + player.currentPosition
            } else {
                // For VOD, the position is often just used for seeking
                // but for comparison purposes, we return current UTC time if not a window start
                System.currentTimeMillis()
            }
        } ?: run {
            return System.currentTimeMillis()
        }
    }

    override fun getDuration(): Long
    {
        // ExoPlayer reports an unknown duration as a negative constant, and that value is passed
        // through unchanged.
        return player?.duration ?: 0
    }

    // DVR Support

    override fun isDVRSupported(): Boolean
    {
        return player?.let { ExoPlayerUtils.isDVRSupported(it) } ?: false
    }

    override fun getDVRCurrentPlayingPosition(): Long
    {
        return player?.let { ExoPlayerUtils.getCurrentPlayingPosition(it) } ?: 0
    }

    override fun getDVRBufferDuration(): Long
    {
        return player?.let { ExoPlayerUtils.getDVRBufferDuration(it) } ?: 0
    }

    // Internal/Public Listeners

    override fun convertToPlayerState(): PlayerState
    {
        // A null player maps to STATE_UNKNOWN.
        return when (player?.playbackState) {
            Player.STATE_IDLE -> PlayerState.STATE_IDLE
            Player.STATE_BUFFERING -> PlayerState.STATE_BUFFERING
            Player.STATE_READY -> PlayerState.STATE_READY
            Player.STATE_ENDED -> PlayerState.STATE_ENDED
            else -> PlayerState.STATE_UNKNOWN
        }
    }

    override fun isPlayerAvailable(): Boolean
    {
        return player != null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean
    {
        Logger.i(TAG, "onKeyDown: $keyCode, event: $event")
        // Key events are never consumed here.
        return false
    }

    @OptIn(UnstableApi::class)
    override fun setContainer(container: BelsarioPlayerView)
    {
        Logger.v(TAG, "setContainer")
        val playerViewContainer = LayoutInflater.from(container.context)
            .inflate(R.layout.custom_exo_player_view, container, false)

        container.addPlayerView(playerViewContainer as? FrameLayout)
        playerView = playerViewContainer.findViewById(R.id.player_view)
    }

    override fun releaseContainer() {
        Logger.v(TAG, "releaseContainer")
        // Detaches the player from the old view and drops the reference.
        playerView?.player = null
        playerView = null
    }

    override fun setPlayerStateListener(playerStateListener: PlayerStateListener?)
    {
        // There is a single listener, so each call replaces the previous one, and null stops
        // forwarding.
        this.playerStateListener = playerStateListener
        Logger.d(TAG, "Internal player state listener set ${playerStateListener}")
    }

    /**
     * Listeners added here get no events; only setPlayerStateListener is wired to playback.
     */
    override fun addStateListener(listener: PlaybackStateListener)
    {
        // Note: For ExoPlayer, use setPlayerStateListener() instead
        Logger.v(TAG, "addStateListener called (no-op in base player)")
    }

    override fun removeStateListener(listener: PlaybackStateListener)
    {
        // Note: For ExoPlayer, use setPlayerStateListener(null) instead
        Logger.v(TAG, "removeStateListener called (no-op in base player)")
    }
}
