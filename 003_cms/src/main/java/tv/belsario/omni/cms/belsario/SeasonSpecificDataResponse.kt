/*
 * Season data holder with all fields nullable, nesting episode videos, a content rating and
 * credits.
 */
package tv.belsario.omni.cms.belsario

data class SeasonSpecificDataResponse(
    val releaseDate: String?,
    val year: Int?,
    val parentSeriesId: String?,
    val seasonNumber: Int?,
    val seasonId: String?,
    val totalEpisodes: Int?,
    val episodes: List<VideoResponse>?,
    val rating: ContentRatingResponse?,
    val credits: List<CreditResponse>?
)
