/*
 * Named playlist of videos; it is unfeatured and empty unless those fields are passed.
 */
package tv.belsario.omni.cms.model

data class Playlist(
    val id: String,
    val name: String,
    val isFeatured: Boolean = false,
    val videos: List<Video> = emptyList()
)
