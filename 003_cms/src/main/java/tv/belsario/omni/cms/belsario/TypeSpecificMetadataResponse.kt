package tv.belsario.omni.cms.belsario

/**
 * Type-specific structured metadata response
 */
data class TypeSpecificMetadataResponse(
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

    // Ratings and credits
    val rating: ContentRatingResponse?,
    val credits: List<CreditResponse>?,
    val awards: List<String>?,

    // Trailers and streaming
    val trailer: TrailerResponse?,
    val streaming: StreamingConfigResponse?,
    val availability: Map<String, Any>?,
    val accessibility: AccessibilityOptionsResponse?,

    // Type-specific structured data
    val movieSpecificData: MovieSpecificDataResponse?,
    val seriesSpecificData: SeriesSpecificDataResponse?,
    val seasonSpecificData: SeasonSpecificDataResponse?,
    val episodeSpecificData: EpisodeSpecificDataResponse?,
    val liveChannelSpecificData: LiveChannelSpecificDataResponse?
)
