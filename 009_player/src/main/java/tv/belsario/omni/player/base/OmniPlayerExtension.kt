/*
 * Wraps another OmniPlayer and forwards each member to it, so players can be stacked and a
 * subclass overrides only the calls it intercepts. A call travels from the outermost wrapper
 * inward until it reaches a player that is not an extension. setPlayerStateListener is the one
 * exception and jumps directly to the innermost player. The wrapped player is fixed at
 * construction and exposed to subclasses as extendedPlayer.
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

abstract class OmniPlayerExtension(protected val extendedPlayer: OmniPlayer) : OmniPlayer() {

    /**
     * Recurses through nested extensions: for A wrapping B wrapping a plain player C,
     * A.getBasePlayer() calls B.getBasePlayer(), which returns C. It is open, so a subclass can
     * return a different player.
     */
    open fun getBasePlayer(): OmniPlayer {
        return if (extendedPlayer is OmniPlayerExtension) {
            extendedPlayer.getBasePlayer()
        } else {
            extendedPlayer
        }
    }

    /**
     * Skips every intermediate layer, so if wrapper A wraps B and B overrides this method, calling
     * it on A never reaches B's override.
     */
    override fun setPlayerStateListener(playerStateListener: PlayerStateListener?) {
        getBasePlayer().setPlayerStateListener(playerStateListener)
    }

    /**
     * Add and remove both go to the same wrapped player, so a listener added through one chain is
     * removed only through a chain reaching that same player.
     */
    override fun addStateListener(listener: PlaybackStateListener) {
        extendedPlayer.addStateListener(listener)
    }

    override fun removeStateListener(listener: PlaybackStateListener) {
        extendedPlayer.removeStateListener(listener)
    }

    override fun setVideo(video: Video) {
        extendedPlayer.setVideo(video)
    }

    /**
     * onSet is passed through unchanged, so the inner player that implements setVideoInfo decides
     * when, or whether, it fires.
     */
    override fun setVideoInfo(
        videoInfo: PlayerPlaybackInfo,
        onSet: (PlayerPlaybackInfo) -> Unit
    ) {
        extendedPlayer.setVideoInfo(videoInfo, onSet)
    }

    override fun updateVideoMetadata(metadata: PlayerPlaybackMetadata) {
        extendedPlayer.updateVideoMetadata(metadata)
    }

    override fun play() {
        extendedPlayer.play()
    }

    override fun pause() {
        extendedPlayer.pause()
    }

    override fun stop(reason: PlayerStopReason) {
        extendedPlayer.stop(reason)
    }

    override fun setStopHandler(handler: ((PlayerStopReason) -> Unit)?) {
        extendedPlayer.setStopHandler(handler)
    }

    override fun requestSeekTo(positionMs: Long) {
        extendedPlayer.requestSeekTo(positionMs)
    }

    override fun seekTo(positionMs: Long) {
        extendedPlayer.seekTo(positionMs)
    }

    override fun setSeekModifier(seekModifier: (positionMs: Long) -> Long) {
        extendedPlayer.setSeekModifier(seekModifier)
    }

    /**
     * Releasing the outermost wrapper releases the whole chain down to the base, since each layer
     * forwards the call.
     */
    override fun release() {
        extendedPlayer.release()
    }

    override fun getPlayerView(): View? {
        return extendedPlayer.getPlayerView()
    }

    override fun getCurrentPosition(): Long {
        return extendedPlayer.getCurrentPosition()
    }

    override fun getPositionMsSinceEpoch(): Long {
        return extendedPlayer.getPositionMsSinceEpoch()
    }

    override fun getDuration(): Long {
        return extendedPlayer.getDuration()
    }

    override fun isDVRSupported(): Boolean {
        return extendedPlayer.isDVRSupported()
    }

    override fun getDVRCurrentPlayingPosition(): Long {
        return extendedPlayer.getDVRCurrentPlayingPosition()
    }

    override fun getDVRBufferDuration(): Long {
        return extendedPlayer.getDVRBufferDuration()
    }

    override fun convertToPlayerState(): PlayerState {
        return extendedPlayer.convertToPlayerState()
    }

    /**
     * The handled flag comes from the inner player; a subclass that consumes keys itself has to
     * override this and return its own result.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return extendedPlayer.onKeyDown(keyCode, event)
    }

    override fun isPlaying(): Boolean {
        return extendedPlayer.isPlaying()
    }
    
    /**
     * These calls are forwarded rather than left at OmniPlayer's false and -1 defaults, so ad
     * state from an inner player shows through the wrapper.
     */
    override fun isPlayingAd(): Boolean {
        return extendedPlayer.isPlayingAd()
    }
    
    override fun getAdPosition(): Long {
        return extendedPlayer.getAdPosition()
    }
    
    override fun getAdDuration(): Long {
        return extendedPlayer.getAdDuration()
    }

    override fun isCurrentMediaItemLive(): Boolean {
        return extendedPlayer.isCurrentMediaItemLive()
    }

    override fun initialize(context: Context) {
        extendedPlayer.initialize(context)
    }

    override fun prepare(autoPlay: Boolean) {
        extendedPlayer.prepare(autoPlay)
    }

    /**
     * PlayerManagerImpl gates release() and view destruction on this value, so a wrapper that
     * overrides it changes whether load and release touch the player.
     */
    override fun isPlayerAvailable(): Boolean {
        return extendedPlayer.isPlayerAvailable()
    }

    override fun setContainer(container: BelsarioPlayerView) {
        extendedPlayer.setContainer(container)
    }

    override fun releaseContainer() {
        extendedPlayer.releaseContainer()
    }

    override fun showControls() {
        extendedPlayer.showControls()
    }

    override fun hideControls() {
        extendedPlayer.hideControls()
    }

    override fun areControlsVisible(): Boolean {
        return extendedPlayer.areControlsVisible()
    }

    override fun enterActiveMode() {
        extendedPlayer.enterActiveMode()
    }

    /**
     * Forwarded like the rest; PlayerManagerImpl changes the view's focusability and progress bar
     * separately around this call.
     */
    override fun exitActiveMode() {
        extendedPlayer.exitActiveMode()
    }
}
