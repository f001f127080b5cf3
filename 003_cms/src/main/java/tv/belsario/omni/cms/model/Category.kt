/*
 * Groups playlists under an id with update metadata; every field has a default, and playlists
 * defaults to empty.
 */
package tv.belsario.omni.cms.model

import tv.belsario.omni.cms.Playlist

data class Category(
    val id: String? = null,
    val updateFrequency: String? = null,
    val lastUpdated: String? = null,
    val playlists: List<Playlist> = emptyList()
)
