/*
 * Defines the contract each player implements, whether a base player or a wrapper. Abstract
 * members cover setup, key handling, listeners, view attachment, and position, duration, live and
 * DVR queries. The open control methods only log by default, so a subclass gets no playback
 * behaviour unless it overrides them. PlayerManagerImpl calls initialize, setVideoInfo and then
 * prepare, in that order.
 */
package tv.belsario.omni.player.base

import android.content.Context
import android.view.KeyEvent
import android.view.View

import tv.belsario.omni.cms.model.Video
import tv.belsario.omni.player.model.PlayerPlaybackInfo
import tv.belsario.omni.player.model.PlayerPlaybackMetadata
import tv.belsario.omni.player.model.PlayerState
import tv.belsario.omni.player.model.PlayerStopReason
import tv.belsario.omni.player.ui.BelsarioPlayerView
import tv.belsario.omni.utils.logging.Logger

abstract class OmniPlayer {
    abstract fun initialize(context: Context)
    abstract fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean
    abstract fun addStateListener(listener: PlaybackStateListener)
    abstract fun removeStateListener(listener: PlaybackStateListener)
    abstract fun getPlayerView(): View?
    abstract fun setContainer(container: BelsarioPlayerView)
    abstract fun releaseContainer()
    abstract fun isPlayerAvailable(): Boolean
    abstract fun isPlaying(): Boolean
    abstract fun getCurrentPosition(): Long
    abstract fun getDuration(): Long
    abstract fun getPositionMsSinceEpoch(): Long
    abstract fun convertToPlayerState(): PlayerState
    abstract fun isCurrentMediaItemLive(): Boolean
    abstract fun isDVRSupported(): Boolean
    abstract fun getDVRCurrentPlayingPosition(): Long
    abstract fun getDVRBufferDuration(): Long
    
    // Ad support methods - default implementations
    open fun isPlayingAd(): Boolean = false
    /**
     * -1L together with isPlayingAd() returning false signals that no ad is playing; wrappers
     * forward these, so the innermost override decides.
     */
    open fun getAdPosition(): Long = -1L
    open fun getAdDuration(): Long = -1L

    companion object {
        private const val TAG = "BasePlayer"
    }

    open fun prepare(autoPlay: Boolean) {
        Logger.v(TAG, "prepare() called with autoPlay: $autoPlay")
    }

    open fun release() {
        Logger.v(TAG, "release() called")
    }

    open fun setVideo(video: Video) {
        Logger.v(TAG, "setVideo() called with: $video")
    }

    /**
     * The default never invokes onSet, so a caller that prepares inside onSet, as
     * PlayerManagerImpl.loadVideo does, gets no prepare unless the subclass calls onSet.
     */
    open fun setVideoInfo(
        videoInfo: PlayerPlaybackInfo,
        onSet: (PlayerPlaybackInfo) -> Unit
    ) {
        Logger.v(TAG, "setVideoInfo() called with: $videoInfo")
    }

    open fun updateVideoMetadata(metadata: PlayerPlaybackMetadata) {
        Logger.v(TAG, "updateVideoMetadata() called with: $metadata")
    }

    open fun play() {
        Logger.v(TAG, "play() called")
    }

    open fun pause() {
        Logger.v(TAG, "pause() called")
    }

    open fun stop(reason: PlayerStopReason) {
        Logger.v(TAG, "stop() called")
    }

    /**
     * The default drops the handler, so stop(reason) reports to nobody unless a subclass keeps the
     * handler and calls it.
     */
    open fun setStopHandler(handler: ((PlayerStopReason) -> Unit)?) {
        Logger.v(TAG, "setStopHandler() called (default implementation - no effect)")
    }

    open fun requestSeekTo(positionMs: Long) {
        Logger.v(TAG, "requestSeekTo() called with position: $positionMs")
    }
    open fun seekTo(positionMs: Long) {
        Logger.v(TAG, "seekTo() called with position: $positionMs")
    }

    /**
     * seekModifier maps a position in ms to another position; the default stores nothing and logs
     * the function object.
     */
    open fun setSeekModifier(seekModifier: (positionMs: Long) -> Long) {
        Logger.v(TAG, "setSeekModifier() called with seekModifier: $seekModifier")
    }

    open fun showControls() {
        Logger.v(TAG, "showControls() called")
    }

    open fun hideControls() {
        Logger.v(TAG, "hideControls() called")
    }

    /**
     * Returns false by default, so PlayerManager.areControlsVisible reports hidden for any player
     * that does not override this.
     */
    open fun areControlsVisible(): Boolean {
        return false
    }

    open fun enterActiveMode() {
        Logger.v(TAG, "enterActiveMode() called")
    }

    open fun exitActiveMode() {
        Logger.v(TAG, "exitActiveMode() called")
    }

    /**
     * Unlike add/removeStateListener, this takes a nullable PlayerStateListener, and
     * OmniPlayerExtension sends it straight to the innermost player.
     */
    abstract fun setPlayerStateListener(playerStateListener: PlayerStateListener?)
}
