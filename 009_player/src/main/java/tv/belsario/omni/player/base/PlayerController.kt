/*
 * Defines the contract for a playback control overlay: the player pushes play state, progress,
 * buffered position, live/DVR mode and metadata into it, and user play/pause and seek actions come
 * back through one ControllerListener.
 */
package tv.belsario.omni.player.base

import tv.belsario.omni.player.model.PlayerPlaybackMetadata

interface PlayerController {

    interface ControllerListener {
        fun onPlayPauseClicked()

        fun onSeekRequested(position: Long)

        fun onSeekStarted()

        fun onSeekEnded()
    }

    fun setControllerListener(listener: ControllerListener)

    fun show()

    fun hide()

    fun isVisible(): Boolean

    fun setPlayPauseState(isPlaying: Boolean)

    fun setProgress(
        position: Long,
        duration: Long,
    )

    fun setBufferedPosition(bufferedPosition: Long)

    fun setUpMode(isLive: Boolean, isDVRSupported: Boolean)

    fun updateMetadata(metadata: PlayerPlaybackMetadata)

    fun initialize()

    fun release()

    fun enterActiveMode()

    fun exitActiveMode()
}
