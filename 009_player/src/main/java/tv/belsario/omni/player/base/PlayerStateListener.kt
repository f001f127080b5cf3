/*
 * Callback contract through which the player reports state changes, error messages and received
 * user text.
 */
package tv.belsario.omni.player.base

import tv.belsario.omni.player.model.PlayerState

interface PlayerStateListener {
    fun onPlayerStateChanged(state: PlayerState)

    fun onPlayerError(message: String)

    fun onUserTextReceived(text: String)
}
