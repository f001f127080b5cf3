/*
 * Lists why playback stopped, each reason with an integer code from 1 to 4.
 */
package tv.belsario.omni.player.model

enum class PlayerStopReason(val value: Int) {
    REASON_USER_REQUESTED(1),
    REASON_ERROR(2),
    REASON_INTERRUPTED(3),
    REASON_UNKNOWN(4)
}
