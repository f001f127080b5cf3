/*
 * Lists the player states, each with a fixed integer code from 1 to 6.
 */
package tv.belsario.omni.player.model

enum class PlayerState(val value: Int) {
    STATE_IDLE(1),
    STATE_BUFFERING(2),
    STATE_READY(3),
    STATE_INITIAL_READY(4),
    STATE_ENDED(5),
    STATE_UNKNOWN(6)
}
