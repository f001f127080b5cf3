/*
 * Holds the program title, description and poster address, each possibly null.
 */
package tv.belsario.omni.player.model

data class PlayerPlaybackMetadata(
    val programTitle: String?,
    val description: String?,
    val posterUrl: String?
)
