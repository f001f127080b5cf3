/*
 * Search result holder; message defaults to null when the constructor omits it.
 */
package tv.belsario.omni.cms.belsario

data class SearchResultsResponse(
    val videos: List<VideoResponse>?,
    val message: String? = null
)
