package tv.belsario.omni.player.extensions.playercontroller

import android.content.Context
import android.view.KeyEvent
import tv.belsario.omni.player.base.OmniPlayer
import tv.belsario.omni.player.base.OmniPlayerExtension
import tv.belsario.omni.player.base.PlaybackStateListener
import tv.belsario.omni.player.base.PlayerController
import tv.belsario.omni.player.model.PlayerPlaybackInfo
import tv.belsario.omni.player.model.PlayerPlaybackMetadata
import tv.belsario.omni.player.model.PlayerState
import tv.belsario.omni.player.ui.OmniPlayerControllerView
import tv.belsario.omni.player.ui.BelsarioPlayerView
import tv.belsario.omni.utils.logging.Logger

/**
 * PlayerControllerViewExtension - Extension that adds custom controller UI support
 *
 * This extension wraps any [OmniPlayer] and adds a custom controller view
 * with bidirectional state synchronization:
 * - Controller → Player: User interactions (play/pause, seek) control the player
 * - Player → Controller: Player state updates reflected in controller UI
 */
class PlayerControllerViewExtension(
    extendedPlayer: OmniPlayer,
    private val context: Context
) : OmniPlayerExtension(extendedPlayer), PlaybackStateListener {

    companion object {
        private const val TAG = "PlayerControllerExt"
        /**
         * Step for left/right and rewind/fast-forward, in milliseconds. It is passed negated for
         * backward seeks.
         */
        private const val SEEK_DURATION_MS = 10_000  // 10 seconds for DPAD seeking
    }

    // ===== Controller View =====
    internal var playerController: PlayerController? = null
    private var container: BelsarioPlayerView? = null
    /**
     * Starts active, so READY states show the controls. In passive mode (exitActiveMode), every
     * key goes straight to the wrapped player and the controls are not shown automatically.
     */
    private var isActiveMode: Boolean = true

    // ===== Controller Listener (User interactions → Player commands) =====

    private val controllerListener = object : PlayerController.ControllerListener {
        override fun onPlayPauseClicked() {
            Logger.d(TAG, "User clicked play/pause")
            // The toggle follows the player's actual playing state, not the icon the controller
            // shows.
            if (extendedPlayer.isPlaying()) {
                extendedPlayer.pause()
            } else {
                extendedPlayer.play()
            }
        }

        override fun onSeekRequested(position: Long) {
            Logger.d(TAG, "User requested seek to $position ms")

            // Execute seek immediately for responsive UI feedback
            extendedPlayer.requestSeekTo(position)

            // Update controller immediately for visual feedback
            val duration = extendedPlayer.getDuration()
            // A duration of zero or less means it is unknown, so the progress bar is left as it
            // is.
            if (duration > 0) {
                playerController?.setProgress(position, duration)
            }
        }

        override fun onSeekStarted() {
            Logger.d(TAG, "User started seeking")
        }

        override fun onSeekEnded() {
            Logger.d(TAG, "User ended seeking")
        }
    }

    override fun onPlaybackProgress(position: Long, duration: Long, isPlaying: Boolean) {
        playerController?.let { controller ->
            // Always update play/pause state
            controller.setPlayPauseState(isPlaying)

            // For DVR: use buffer window
            if (extendedPlayer.isCurrentMediaItemLive() && extendedPlayer.isDVRSupported()) {
                val currentPosition = extendedPlayer.getDVRCurrentPlayingPosition()
                val bufferDuration = extendedPlayer.getDVRBufferDuration()
                controller.setProgress(currentPosition, bufferDuration)
                controller.setBufferedPosition(bufferDuration)
            }
            // For VOD: use actual duration
            else if (!extendedPlayer.isCurrentMediaItemLive()) {
                controller.setProgress(position, duration)
            }
            // Reapplied on every progress tick, so a switch between live and VOD items reaches the
            // controller.
            controller.setUpMode(extendedPlayer.isCurrentMediaItemLive(), extendedPlayer.isDVRSupported())
        }
    }

    override fun onPlayerStateChanged(state: PlayerState) {
        Logger.d(TAG, "Received state from PlaybackControl: $state")
        when (state) {
            PlayerState.STATE_READY -> {
                // In passive mode, don't automatically show controls - wait for user interaction
                if (isActiveMode) {
                    showControls()
                }
            }
            PlayerState.STATE_INITIAL_READY -> {
                if (isActiveMode) {
                    showControls()
                }
            }
            // While buffering, the button shows the paused state even if playback will resume.
            PlayerState.STATE_BUFFERING -> {
                playerController?.setPlayPauseState(false)
            }
            PlayerState.STATE_ENDED -> {
                playerController?.hide()
            }
            else -> {
                // No-op for other states
            }
        }
    }

    override fun onPlayerError(message: String) {
        Logger.e(TAG, "Received error from PlaybackControl: $message")
        playerController?.hide()
    }

    override fun onPlaybackStarted() {
        Logger.d(TAG, "Playback started - updating UI to playing state")
        playerController?.setPlayPauseState(true)
    }

    override fun onPlaybackPaused() {
        Logger.d(TAG, "Playback paused - updating UI to paused state")
        playerController?.setPlayPauseState(false)
    }

    override fun onPlaybackBuffering() {
        Logger.d(TAG, "Buffering - updating UI")
        playerController?.setPlayPauseState(false)
    }

    // ===== Lifecycle Methods =====

    override fun setContainer(container: BelsarioPlayerView) {
        this.container = container

        // Create controller view with themed context to ensure themed attributes work
        val themedContext = container.context
        // Built from the container's context rather than the constructor context, so the view
        // picks up the container's theme attributes.
        val controllerView = OmniPlayerControllerView(themedContext)

        // Add to container's controls overlay
        container.addControlsView(controllerView)
        // Listen for controller interactions
        controllerView.setControllerListener(controllerListener)

        playerController = controllerView

        // The wrapped player receives the container after the controller overlay has been added.
        extendedPlayer.setContainer(container)
    }

    override fun releaseContainer() {
        // Release controller view
        playerController?.release()

        playerController = null
        container = null

        extendedPlayer.releaseContainer()
    }

    override fun setVideoInfo(
        videoInfo: PlayerPlaybackInfo,
        onSet: (PlayerPlaybackInfo) -> Unit
    ) {
        // Wraps onSet so the controller is updated before the caller's callback runs. A null
        // isLive is treated as not live.
        extendedPlayer.setVideoInfo(videoInfo) { newVideoInfo ->
            // Update controller with video metadata and live stream configuration
            playerController?.setUpMode(newVideoInfo.isLive ?: false, extendedPlayer.isDVRSupported())
            playerController?.updateMetadata(
                PlayerPlaybackMetadata(
                    programTitle = newVideoInfo.programTitle,
                    description = newVideoInfo.description,
                    posterUrl = newVideoInfo.posterUrl
                )
            )
            onSet.invoke(newVideoInfo)
        }
    }


    override fun updateVideoMetadata(metadata: tv.belsario.omni.player.model.PlayerPlaybackMetadata) {
        // Update controller UI
        playerController?.updateMetadata(metadata)
        // Let the base player handle its implementation (if any)
        extendedPlayer.updateVideoMetadata(metadata)
    }

    // ===== PlaybackControl Interface Overrides (Commands → Player) =====
    override fun play() {
        Logger.d(TAG, "Sending play command")
        extendedPlayer.play()
    }

    override fun pause() {
        Logger.d(TAG, "Sending pause command")
        extendedPlayer.pause()
    }

    override fun requestSeekTo(positionMs: Long) {
        Logger.d(TAG, "Sending seek command to $positionMs ms")

        val contentDuration = extendedPlayer.getDuration()

        // Validate seek position against content duration
        if (contentDuration > 0 && positionMs > contentDuration) {
            Logger.w(TAG, "Requested seek position $positionMs exceeds duration $contentDuration")
            return
        }

        extendedPlayer.requestSeekTo(positionMs)

        // Update controller with new position
        if (contentDuration > 0) {
            playerController?.setProgress(positionMs, contentDuration)
        }
    }

    // ===== Controller-Specific Methods =====

    override fun showControls() {
        playerController?.show()
        extendedPlayer.showControls()
    }

    override fun hideControls() {
        playerController?.hide()
        extendedPlayer.hideControls()
    }

    override fun areControlsVisible(): Boolean {
        // When there is no controller view, the wrapped player's own visibility is reported.
        return playerController?.isVisible() ?: extendedPlayer.areControlsVisible()
    }

    // ===== Key Event Handling =====

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        Logger.d(TAG, "Key event: $keyCode, isActiveMode=$isActiveMode")

        // In passive mode, pass through to underlying player
        if (!isActiveMode) {
            return extendedPlayer.onKeyDown(keyCode, event)
        }

        // Handle our semantic key events
        when (keyCode) {
            // Media control keys
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
            KeyEvent.KEYCODE_DPAD_CENTER,
            KeyEvent.KEYCODE_ENTER -> {
                // Each handled key shows the controls first, so the action is visible. The key is
                // then consumed.
                showControls()
                performPlayPause()
                return true
            }
            KeyEvent.KEYCODE_MEDIA_PLAY -> {
                showControls()
                play()
                return true
            }
            KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                showControls()
                pause()
                return true
            }

            // Remote control seeking
            KeyEvent.KEYCODE_DPAD_LEFT,
            KeyEvent.KEYCODE_MEDIA_REWIND -> {
                showControls()
                performSeek(-SEEK_DURATION_MS)
                return true
            }
            KeyEvent.KEYCODE_DPAD_RIGHT,
            KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> {
                showControls()
                performSeek(SEEK_DURATION_MS)
                return true
            }

            // Vertical D-Pad shows controls
            KeyEvent.KEYCODE_DPAD_UP,
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                showControls()
                return true
            }

            // Back button hides controls if visible
            KeyEvent.KEYCODE_BACK -> {
                // BACK is consumed only when it hides the controls. Otherwise it falls through to
                // the wrapped player, so normal back navigation still happens.
                if (areControlsVisible()) {
                    hideControls()
                    return true
                }
                // If controls not visible, let back button propagate
            }
        }

        // Pass through to underlying player for any unhandled events
        return extendedPlayer.onKeyDown(keyCode, event)
    }

    // ===== Extension Lifecycle =====

    override fun initialize(context: Context) {
        // Initialize controller view structure
        playerController?.initialize()
        // Listen for player state and initialize base player
        extendedPlayer.addStateListener(this)
        // This extension is registered as a listener before the wrapped player initializes, so
        // state changes raised during initialize reach it. playerController is null if
        // setContainer() has not run yet, and then the controller is not initialized.
        extendedPlayer.initialize(context)
    }

    override fun release() {
        // Remove listener
        extendedPlayer.removeStateListener(this)

        // The controller view keeps its click/seek listener for the next video; releaseContainer
        // releases it.

        // Release base player
        extendedPlayer.release()
    }

    // ===== Mode Management =====

    override fun enterActiveMode() {
        isActiveMode = true
        playerController?.enterActiveMode()
        extendedPlayer.enterActiveMode()
    }

    override fun exitActiveMode() {
        isActiveMode = false
        playerController?.exitActiveMode()
        extendedPlayer.exitActiveMode()
    }

    // ===== Private Helper Methods =====

    /**
     * Performs play/pause toggle.
     */
    private fun performPlayPause() {
        val isLive = extendedPlayer.isCurrentMediaItemLive()
        val isDVRSupported = extendedPlayer.isDVRSupported()

        Logger.d(TAG, "Play/pause: isLive=$isLive, isDVRSupported=$isDVRSupported")

        // Don't allow play/pause on pure live streams without DVR
        // Pure live streams should be non-interactive
        if (!isLive || isDVRSupported) {
            if (extendedPlayer.isPlaying()) {
                pause()
            } else {
                play()
            }
        }
    }

    /**
     * Performs seek operation with validation.
     *
     * @param seekDuration Amount to seek in milliseconds (positive = forward, negative = backward)
     */
    private fun performSeek(seekDuration: Int) {
        // Don't allow seeking on pure live streams without DVR
        if (!extendedPlayer.isCurrentMediaItemLive() || extendedPlayer.isDVRSupported()) {
            val currentPosition = extendedPlayer.getCurrentPosition()
            val newPosition = currentPosition + seekDuration
            // Backward seeks are clamped at the start. For example, position 4000 with -10000
            // gives -6000, which becomes 0. Forward overshoot is not clamped here; requestSeekTo()
            // drops it.
            val finalPosition = if (newPosition < 0) 0L else newPosition
            requestSeekTo(finalPosition)
        }
    }
}
