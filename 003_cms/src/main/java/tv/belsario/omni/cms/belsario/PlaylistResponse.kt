/*
 * Playlist data holder whose fields are all nullable, including both video lists.
 */
package tv.belsario.omni.cms.belsario

data class PlaylistResponse(
    val id: String?,
    val name: String?,
    val isFeatured: Boolean?,
    val videoIds: List<String>?,
    val videos: List<VideoResponse>?
)
