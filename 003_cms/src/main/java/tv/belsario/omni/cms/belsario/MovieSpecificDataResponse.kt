package tv.belsario.omni.cms.belsario

/**
 * Belsario: Movie specific data response
 */
data class MovieSpecificDataResponse(
    val releaseDate: String?,
    val year: Int?,
    val duration: Int?,
    val studio: String?,
    val country: String?,
    val imdbRating: Double?,
    val imdbId: String?,
    val tmdbId: Int?,
    val userRating: Double?,
    val popularityScore: Double?,
    val rating: ContentRatingResponse?,
    val credits: List<CreditResponse>?,
    val awards: List<String>?,
    val trailer: TrailerResponse?,
    val streaming: StreamingConfigResponse?,
    val availability: Map<String, Any>?,
    val accessibility: AccessibilityOptionsResponse?
)
