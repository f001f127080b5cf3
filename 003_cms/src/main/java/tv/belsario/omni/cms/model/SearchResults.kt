/*
 * Holds the videos found and an optional message; by default the result is empty.
 */
package tv.belsario.omni.cms.model

data class SearchResults(
    val videos: List<Video> = emptyList(),
    val message: String? = null
)
