package tv.belsario.omni.cms.belsario

/**
 * Episode-specific data.
 */
data class EpisodeSpecificDataResponse(
    val releaseDate: String?,
    val year: Int?,
    val duration: Long?,
    val parentSeriesId: String?,
    val parentSeasonId: String?,
    val imdbRating: Double?,
    val userRating: Double?,
    val seasonNumber: Int?,
    val episodeNumber: Int?,
    val airDate: String?,
    val previousEpisode: String?,
    val nextEpisode: String?,
    val isPremiere: Boolean?,
    val isFinale: Boolean?,
    val rating: ContentRatingResponse?,
    val credits: List<CreditResponse>?,
    val trailer: TrailerResponse?,
    val streaming: StreamingConfigResponse?,
    val availability: Map<String, Any>?,
    val accessibility: AccessibilityOptionsResponse?
)
