package tv.belsario.omni.cms

import tv.belsario.omni.cms.model.Video

/**
 * Model objects
 */

data class Playlist(
    val id: String,
    val name: String,
    val isFeatured: Boolean = false,
    val videoIds: List<String> = emptyList(),
    val videos: List<Video> = emptyList()
)
