/*
 * Groups playlists with category metadata; only publisherId and playlists lack defaults, so
 * callers must always pass them.
 */
package tv.belsario.omni.cms.belsario

data class CategoryResponse(
    val publisherId: String?,
    val id: String? = null,
    val updateFrequency: String? = null,
    val lastUpdated: String? = null,
    val playlists: List<PlaylistResponse>?,
    val error: String? = null,
)
