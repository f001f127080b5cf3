package tv.belsario.omni.player.base

import android.content.Context
import android.util.Log
import android.view.KeyEvent
import android.view.View
import tv.belsario.omni.cms.model.Video
import tv.belsario.omni.player.model.PlayerPlaybackInfo
import tv.belsario.omni.player.model.PlayerPlaybackMetadata
import tv.belsario.omni.player.model.PlayerState
import tv.belsario.omni.player.model.PlayerStopReason
import tv.belsario.omni.player.ui.BelsarioPlayerView

/**
 * Players implement the abstract members. Every open member has a default that only logs or
 * returns a fixed value, so a player that skips an override silently does nothing for that call.
 */
abstract class BasePlayer {

    companion object {
        /**
         * Every subclass that keeps a default uses this tag, so those log lines show this tag
         * rather than the subclass's own.
         */
        private const val TAG = "BasePlayer"
    }

    /**
     * Register a listener for playback state changes
     * @param playerStateListener PlayerStateListener to set
     */
    abstract fun setPlayerStateListener(playerStateListener: PlayerStateListener?)

    /**
     * Add a listener for playback state changes
     * @param listener PlaybackStateListener to add
     */
    abstract fun addStateListener(listener: PlaybackStateListener)

    /**
     * Remove a registered listener
     * @param listener PlaybackStateListener to remove
     */
    abstract fun removeStateListener(listener: PlaybackStateListener)

    /**
     * Initialize the player
     * @param context Application context used by the player.
     */
    abstract fun initialize(context: Context)

    /**
     * Prepare the player
     * @param autoPlay Whether to automatically start playback
     */
    open fun prepare(autoPlay: Boolean) {
        // The default neither prepares nor starts playback; autoPlay is only logged.
        Log.v(TAG, "prepare() called with autoPlay: $autoPlay")
    }

    /**
     * Release player resources. Called to stop playback and release resources.
     * <p>
     * This should be called when the player is no longer needed, such as when the activity
     * is paused or destroyed. It allows resources used by the internal player implementation
     * to be released.
     */
    open fun release() {
        Log.v(TAG, "release() called")
    }

    /**
     * Assigns a video player to be rendered.
     */
    abstract fun setContainer(container: BelsarioPlayerView)

    /**
     * Release the container used for playback rendering.
     */
    abstract fun releaseContainer()

    /**
     * Get the view that can be used to render the playback
     * @return View to render playback. Null if view is not available.
     */
    abstract fun getPlayerView(): View?

    /**
     * Set the video configuration
     * @param video Video to assign to the player
     */
    open fun setVideo(video: Video) {
        Log.v(TAG, "setVideo() called with: $video")
    }

    /**
     * Set the video stream information
     * This is the first entry point of video stream sent to the player. Players can
     * override this to asynchronously modify video query parameters and get a modified
     * video stream info object which is forwarded to the following players
     * @param videoInfo Video stream to set
     * @param onSet Callback receiving the video stream info
     */
    open fun setVideoInfo(videoInfo: PlayerPlaybackInfo, onSet: (PlayerPlaybackInfo) -> Unit) {
        // The default only logs and does not call onSet, so an override that forwards the info to
        // later players must call onSet itself.
        Log.v(TAG, "setVideoInfo() called with: $videoInfo")
    }

    /**
     * Update the video metadata
     * @param metadata Updated metadata to the player
     */
    open fun updateVideoMetadata(metadata: PlayerPlaybackMetadata) {
        Log.v(TAG, "updateVideoMetadata() called with: $metadata")
    }

    /**
     * Start playing the video
     */
    open fun play() {
        Log.v(TAG, "play() called")
    }

    /**
     * Pause the playback
     */
    open fun pause() {
        Log.v(TAG, "pause() called")
    }

    /**
     * Stop playback of the current media.
     *
     * The 'reason' parameter helps callers distinguish among different stop scenarios.
     *
     * Override this method in subclasses to implement appropriate stop behavior.
     *
     * @param reason The reason for stopping playback.
     */
    open fun stop(reason: PlayerStopReason) {
        // The default ignores the reason; only overrides can act on it.
        Log.v(TAG, "stop() called")
    }

    /**
     * Set a handler to be called when stop conditions are met.
     * This allows external components to be consulted when stop conditions are detected
     * before the stop() method is invoked.
     *
     * @param handler Function to handle the player stop reason, or null to remove the handler
     */
    open fun setStopHandler(handler: ((PlayerStopReason) -> Unit)?) {
        // Default implementation has no effect - subclasses can override
        Log.v(TAG, "setStopHandler() called (default implementation - no effect)")
    }

    /**
     * Seeks to a position specified in milliseconds.
     * This function may be asynchronous.
     *
     * @param positionMs the requested seek position in milliseconds.
     */
    open fun requestSeekTo(positionMs: Long) {
        // The default only logs; no seek modifier is applied here.
        Log.v(TAG, "requestSeekTo() called with position: $positionMs")
    }

    /**
     * Seeks to a position specified in milliseconds.
     * This function may be asynchronous — commands will be queued and processed in order.
     *
     * @param positionMs the requested seek position in milliseconds.
     */
    open fun seekTo(positionMs: Long) {
        // Like requestSeekTo, the default neither seeks nor consults a seek modifier.
        Log.v(TAG, "seekTo() called with position: $positionMs")
    }

    /**
     * Set a function to modify seek positions.
     * This can be used to implement custom seek behavior, such as snapping to ad boundaries,
     * without requiring the caller to handle the state machine logic.
     *
     * @param seekModifier a function that takes a requested seek position in milliseconds
     *                     and returns the actual position to seek to. The function should be
     *                     lightweight and side-effect free.
     */
    open fun setSeekModifier(seekModifier: (Long) -> Long) {
        // The default drops the modifier, so seeks stay unchanged unless a subclass stores the
        // modifier and applies it.
        Log.v(TAG, "setSeekModifier() called with seekModifier: $seekModifier")
    }

    /**
     * Get the current playback state
     * @return true if the video is currently playing.
     */
    abstract fun isPlaying(): Boolean

    /**
     * Get a boolean indicating whether the player is available
     * If a player is released, it is no longer available.
     * @return true if a player is available.
     */
    abstract fun isPlayerAvailable(): Boolean

    /**
     * Get the current playback position in milliseconds
     * @return Position in milliseconds
     */
    abstract fun getCurrentPosition(): Long

    /**
     * Get the total duration of the video in milliseconds
     * @return Duration in milliseconds
     */
    abstract fun getDuration(): Long

    /**
     * Get the current playback position in milliseconds since epoch
     * This should be called on live playback only (Especially used for DVR)
     * @return Millis since epoch
     */
    abstract fun getPositionMsSinceEpoch(): Long

    /**
     * Convert the current player state to the common player state model.
     *
     * @return Common player state model representing current playback state
     */
    abstract fun convertToPlayerState(): PlayerState

    /**
     * Get a boolean indicating whether the currently playing media item is live or not
     * @return true, if currently playing media item is live
     */
    abstract fun isCurrentMediaItemLive(): Boolean

    /**
     * Get a boolean indicating the support of DVR playback
     * @return true, if DVR playback is supported
     */
    abstract fun isDVRSupported(): Boolean

    /**
     * Get the current DVR playing position
     * @return DVR playing position
     */
    abstract fun getDVRCurrentPlayingPosition(): Long

    /**
     * Get the current DVR buffered duration
     * @return Buffered duration
     */
    abstract fun getDVRBufferDuration(): Long

    /**
     * Get a boolean indicating whether the player is currently playing an ad
     * @return true if an ad is currently playing, false otherwise
     */
    open fun isPlayingAd(): Boolean {
        // A player without ad support reports no ad, which matches the -1 values returned by the
        // two methods below.
        return false
    }

    /**
     * Get the current ad playback position
     * @return Ad position in milliseconds, or -1 if not available
     */
    open fun getAdPosition(): Long {
        // -1 means no ad position is known, so callers must check for it before treating the value
        // as milliseconds.
        return -1L
    }

    /**
     * Get the duration of the current ad
     * @return Ad duration in milliseconds, or -1 if not available
     */
    open fun getAdDuration(): Long {
        // Uses the same -1 value as getAdPosition when no ad duration is known.
        return -1L
    }

    /**
     * Show the player control view.
     * This will force the control view to be visible, regardless of any timeout.
     */
    open fun showControls(){
        Log.v(TAG, "showControls() called")
    }

    /**
     * Hide the player control view immediately.
     */
    open fun hideControls() {
        Log.v(TAG, "hideControls() called")
    }

    /**
     * Check if the player control view is currently visible.
     * @return true if the controller is visible, false otherwise
     */
    open fun areControlsVisible(): Boolean {
        // Because showControls and hideControls only log by default, controls are reported hidden
        // unless a subclass tracks them.
        return false
    }

    /**
     * Enter active mode for the player.
     * Implementations can override this to enable active mode state.
     */
    open fun enterActiveMode() {
        Log.v(TAG, "enterActiveMode() called")
    }

    /**
     * Exit active mode for the player.
     * Implementations can override this to disable active mode state.
     */
    open fun exitActiveMode() {
        Log.v(TAG, "exitActiveMode() called")

    }

    /**
     * Handle key down events for media playback.
     * This method processes media-specific key presses for play/pause, seek, etc.
     * Implementations should only handle media control events. Navigation events
     * (dpad, enter, etc.) are handled by the controller.
     *
     * @param keyCode The key code
     * @param event The key event
     * @return true if the event was handled by the player, false if it's not a handled media event
     */
    abstract fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean
}
