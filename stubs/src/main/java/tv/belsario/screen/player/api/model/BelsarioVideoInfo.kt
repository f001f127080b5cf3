// Stand-in for the continuity SDK's video info (tv.belsario.screen, the maker's own SDK, not served):
// the video the phone asks the TV to open, or the TV reports as playing.
package tv.belsario.screen.player.api.model

data class BelsarioVideoInfo(
    val id: String?,
    val title: String?,
    val description: String?,
    val imageUrl: String?,
    val streamUrl: String?,
    val isLive: Boolean?
)
