package tv.belsario.omni.player

import android.widget.FrameLayout

import tv.belsario.omni.player.base.OmniPlayer
import tv.belsario.omni.player.base.PlaybackStateListener
import tv.belsario.omni.player.model.PlayerPlaybackInfo
import tv.belsario.omni.player.model.PlayerPlaybackMetadata
import tv.belsario.omni.player.model.PlayerStopReason

/**
 * Facade over one player. A container must be attached before loadVideo takes effect, and
 * releaseContainer frees both the player and its view.
 */
interface PlayerManager {
    /** The outermost player of the chain the factory built, for calls the facade does not carry. */
    val player: OmniPlayer
    fun setContainer(container: FrameLayout, onDisplayErrorView: (FrameLayout) -> Unit)
    fun releaseContainer()
    fun loadVideo(videoInfo: PlayerPlaybackInfo)
    fun updateVideoMetadata(metadata: PlayerPlaybackMetadata)
    fun addPlayerStateListener(playerStateListener: PlaybackStateListener)
    fun removePlayerStateListener(playerStateListener: PlaybackStateListener)
    fun enterActiveMode()
    fun exitActiveMode()
    fun play()
    fun pause()
    fun isPlaying(): Boolean
    fun setStopHandler(handler: ((PlayerStopReason) -> Unit)?)
    fun stop(reason: PlayerStopReason)
    fun areControlsVisible(): Boolean
    fun releasePlayer()
    /** Lets the player view show its loading spinner while buffering. */
    fun enableProgressBar()
}
