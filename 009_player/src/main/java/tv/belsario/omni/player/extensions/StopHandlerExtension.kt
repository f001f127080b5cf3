/*
 * Lets a caller take over stop requests. When a handler is set, stop passes the reason to that
 * handler and the wrapped player is not told. When no handler is set, stop is forwarded to the
 * wrapped player. Setting a new handler replaces the old one, and passing null clears it.
 */
package tv.belsario.omni.player.extensions

import tv.belsario.omni.player.base.OmniPlayer
import tv.belsario.omni.player.base.OmniPlayerExtension
import tv.belsario.omni.player.model.PlayerStopReason
import tv.belsario.omni.utils.logging.Logger

class StopHandlerExtension(
    extendedPlayer: OmniPlayer,
) : OmniPlayerExtension(extendedPlayer) {
    private var stopHandler: ((PlayerStopReason) -> Unit)? = null

    override fun setStopHandler(handler: ((PlayerStopReason) -> Unit)?) {
        Logger.d(TAG, "Stop handler ${if (handler != null) "set" else "cleared"}")
        stopHandler = handler
    }

    override fun stop(reason: PlayerStopReason) {
        if (stopHandler != null) {
            Logger.v(TAG, "Invoking custom stop handler")
            // The wrapped player's stop is not called on this path, so any real stopping is up to
            // the handler.
            stopHandler?.invoke(reason)
        } else {
            // Handle it downstream
            Logger.v(TAG, "No stop handler set, passing through to extended player")
            extendedPlayer.stop(reason)
        }
    }

    override fun release() {
        Logger.v(TAG, "Releasing StopHandlerExtension")
        // The handler is kept for the next video; callers clear it with setStopHandler(null).
        extendedPlayer.release()
    }

    companion object {
        private const val TAG = "StopHandlerExtension"
    }
}
