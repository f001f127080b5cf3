/*
 * Holds series metadata in nullable fields, so any value may be absent. Seasons are listed as
 * VideoResponse entries, and the content rating and credits use their own response types.
 */
package tv.belsario.omni.cms.belsario

data class SeriesSpecificDataResponse(
    val releaseDate: String?,
    val year: Int?,
    val studio: String?,
    val country: String?,
    val imdbRating: Double?,
    val imdbId: String?,
    val tmdbId: String?,
    val userRating: Double?,
    val popularityScore: Double?,
    val totalSeasons: Int?,
    val totalEpisodes: Int?,
    val status: String?,
    val firstAired: String?,
    val lastAired: String?,
    val network: String?,
    val episodeRuntime: Long?,
    val rating: ContentRatingResponse?,
    val seasons: List<VideoResponse>?,
    val credits: List<CreditResponse>?
)
