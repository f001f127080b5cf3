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

/**
 * Base class for player extensions that need to wrap other players.
 * This abstract class provides a concrete implementation that delegates all methods
 * to the wrapped player, allowing subclasses to only override the methods they want to modify.
 *
 * Extensions are chainable - you can wrap a player with multiple extensions, with each
 * extension becoming the new player instance.
 *
 * @param extendedPlayer The player to extend (can be a BasePlayer or another BasePlayerExtension)
 */
abstract class BasePlayerExtension(protected val extendedPlayer: BasePlayer) : BasePlayer() {

    /**
     * Get the base player by traversing up the extension chain.
     * This will return the innermost BasePlayer that is not a BasePlayerExtension.
     *
     * @return The base player (deepest non-extension in the chain)
     */
    open fun getBasePlayer(): BasePlayer {
        // Recurses once per wrapper and stops at the first player that is not an extension. For
        // A(B(impl)), A asks B and B returns impl. The chain cannot loop, because each wrapper
        // receives an already-built player when it is constructed.
        return when (extendedPlayer) {
            is BasePlayerExtension -> extendedPlayer.getBasePlayer()
            else -> extendedPlayer
        }
    }

    /**
     * Register a listener for playback state changes
     */
    override fun setPlayerStateListener(playerStateListener: PlayerStateListener?) {
        // Unlike the other methods, this skips every extension in between and goes straight to the
        // innermost player, so overrides of setPlayerStateListener in intermediate extensions are
        // never reached through this path.
        getBasePlayer().setPlayerStateListener(playerStateListener)
    }

    override fun addStateListener(listener: PlaybackStateListener) {
        // Forwarded one level only, so each extension in the chain gets the chance to intercept
        // listener registration.
        extendedPlayer.addStateListener(listener)
    }

    override fun removeStateListener(listener: PlaybackStateListener) {
        extendedPlayer.removeStateListener(listener)
    }

    /**
     * Set the video configuration
     */
    override fun setVideo(video: Video) {
        extendedPlayer.setVideo(video)
    }

    /**
     * Set the video stream information
     */
    override fun setVideoInfo(videoInfo: PlayerPlaybackInfo, onSet: (PlayerPlaybackInfo) -> Unit) {
        // The same onSet is passed down unchanged. A wrapper that wants to change what later
        // players receive must wrap onSet before delegating.
        extendedPlayer.setVideoInfo(videoInfo, onSet)
    }

    /**
     * Update the video metadata
     */
    override fun updateVideoMetadata(metadata: PlayerPlaybackMetadata) {
        extendedPlayer.updateVideoMetadata(metadata)
    }

    /**
     * Start or resume playback
     */
    override fun play() {
        extendedPlayer.play()
    }

    /**
     * Pause playback
     */
    override fun pause() {
        extendedPlayer.pause()
    }

    /**
     * Stop playback
     */
    override fun stop(reason: PlayerStopReason) {
        extendedPlayer.stop(reason)
    }

    /**
     * Set a handler to be called when stop conditions are met
     */
    override fun setStopHandler(handler: ((PlayerStopReason) -> Unit)?) {
        // Forwarded down the chain; it only takes effect if some inner player overrides the no-op
        // default.
        extendedPlayer.setStopHandler(handler)
    }

    /**
     * Seek to the specified position
     */
    override fun requestSeekTo(positionMs: Long) {
        extendedPlayer.requestSeekTo(positionMs)
    }

    /**
     * Seek to the specified position
     */
    override fun seekTo(positionMs: Long) {
        extendedPlayer.seekTo(positionMs)
    }

    /**
     * Set a function to modify seek positions
     */
    override fun setSeekModifier(seekModifier: (Long) -> Long) {
        // Forwarded down the chain; the modifier only affects seeks if an inner player overrides
        // the default that drops it.
        extendedPlayer.setSeekModifier(seekModifier)
    }

    /**
     * Release resources used by the player
     */
    override fun release() {
        // Releases only the wrapped player. An extension that holds its own resources must free
        // them before calling super.
        extendedPlayer.release()
    }

    /**
     * Get the view that can be used to render the playback
     */
    override fun getPlayerView(): View? {
        return extendedPlayer.getPlayerView()
    }

    /**
     * Get the current playback position in milliseconds
     */
    override fun getCurrentPosition(): Long {
        return extendedPlayer.getCurrentPosition()
    }

    /**
     * Get the current position of the player in milliseconds since epoch
     */
    override fun getPositionMsSinceEpoch(): Long {
        return extendedPlayer.getPositionMsSinceEpoch()
    }

    /**
     * Get the total duration of the playback in milliseconds
     */
    override fun getDuration(): Long {
        return extendedPlayer.getDuration()
    }

    /**
     * Get whether DVR is supported
     */
    override fun isDVRSupported(): Boolean {
        return extendedPlayer.isDVRSupported()
    }

    /**
     * Get the current DVR playing position
     */
    override fun getDVRCurrentPlayingPosition(): Long {
        return extendedPlayer.getDVRCurrentPlayingPosition()
    }

    /**
     * Get the current DVR buffered duration
     */
    override fun getDVRBufferDuration(): Long {
        return extendedPlayer.getDVRBufferDuration()
    }

    /**
     * Convert the current player state to the common player state model
     */
    override fun convertToPlayerState(): PlayerState {
        return extendedPlayer.convertToPlayerState()
    }

    /**
     * Handle key down events for media playback
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return extendedPlayer.onKeyDown(keyCode, event)
    }

    /**
     * Get a boolean indicating whether the video is currently playing
     */
    override fun isPlaying(): Boolean {
        return extendedPlayer.isPlaying()
    }

    /**
     * Get a boolean indicating whether the player is currently playing an ad
     */
    override fun isPlayingAd(): Boolean {
        // The ad queries delegate directly, so an inner player's -1 values for ad position and
        // duration reach callers unchanged.
        return extendedPlayer.isPlayingAd()
    }

    /**
     * Get the current ad playback position
     */
    override fun getAdPosition(): Long {
        return extendedPlayer.getAdPosition()
    }

    /**
     * Get the duration of the current ad
     */
    override fun getAdDuration(): Long {
        return extendedPlayer.getAdDuration()
    }

    /**
     * Get a boolean indicating whether the currently playing media item is live or not
     */
    override fun isCurrentMediaItemLive(): Boolean {
        return extendedPlayer.isCurrentMediaItemLive()
    }

    /**
     * Initialize the player
     */
    override fun initialize(context: Context) {
        extendedPlayer.initialize(context)
    }

    /**
     * Prepare the player for playback
     */
    override fun prepare(autoPlay: Boolean) {
        extendedPlayer.prepare(autoPlay)
    }

    /**
     * Get a boolean indicating whether the player is available
     */
    override fun isPlayerAvailable(): Boolean {
        return extendedPlayer.isPlayerAvailable()
    }

    /**
     * Assigns a video player to be rendered.
     */
    override fun setContainer(container: BelsarioPlayerView) {
        extendedPlayer.setContainer(container)
    }

    /**
     * Release the container used for playback rendering.
     */
    override fun releaseContainer() {
        extendedPlayer.releaseContainer()
    }

    /**
     * Show the player control view
     */
    override fun showControls() {
        extendedPlayer.showControls()
    }
    /**
     * Hide the player control view
     */
    override fun hideControls() {
        extendedPlayer.hideControls()
    }

    /**
     * Check if the player control view is currently visible.
     * @return true if the controller is visible, false otherwise
     */
    override fun areControlsVisible(): Boolean {
        return extendedPlayer.areControlsVisible()
    }


    /**
     * Enter active mode for the player
     */
    override fun enterActiveMode() {
        extendedPlayer.enterActiveMode()
    }

    /**
     * Exit active mode for the player
     */
    override fun exitActiveMode() {
        extendedPlayer.exitActiveMode()
    }
}
