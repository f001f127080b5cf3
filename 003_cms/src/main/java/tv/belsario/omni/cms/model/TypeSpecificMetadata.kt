/*
 * Models the extra metadata that depends on a content item's type, as a closed family of seven
 * immutable data-class variants: movie, series, season, episode, live channel, live event and
 * clip. Every constructor parameter is nullable or has a default, so any variant can be built with
 * no arguments and filled in by name. The variants reuse shared value types such as Rating, Credit
 * and Streaming rather than defining their own. Series and season variants embed their children as
 * Video.Season and Video.Episode lists, while episodes point back to their series, season and
 * neighbouring episodes only through string ids.
 */
package tv.belsario.omni.cms.model

/**
 * Because the class is sealed, a Kotlin `when` over it can list all seven variants with no else
 * branch, and adding a variant makes such expressions fail to compile until they handle it. The
 * data classes give value equality and `copy`, so an updated item is a new instance with one
 * changed field, for example `movie.copy(year = 2020)`. Absent lists usually default to empty, but
 * LiveChannelSpecificData.programs defaults to null, so callers must handle both null and an empty
 * list there.
 */
sealed class TypeSpecificMetadata {
    // Movie-specific data
    data class MovieSpecificData(
        val releaseDate: String? = null,
        val year: Int? = null,
        val duration: Long? = null,
        val studio: String? = null,
        val country: String? = null,
        val imdbRating: Double? = null,
        val imdbId: String? = null,
        val tmdbId: String? = null,
        val userRating: Double? = null,
        val popularityScore: Double? = null,
        val rating: Rating? = null,
        val credits: List<Credit> = emptyList(),
        val awards: List<String> = emptyList(),
        val trailer: Trailer? = null,
        val streaming: Streaming? = null,
        val availability: Availability? = null,
        val accessibility: Accessibility? = null
    ) : TypeSpecificMetadata()
    
    // Series-specific data
    data class SeriesSpecificData(
        val releaseDate: String? = null,
        val year: Int? = null,
        val studio: String? = null,
        val country: String? = null,
        val imdbRating: Double? = null,
        val imdbId: String? = null,
        val tmdbId: String? = null,
        val userRating: Double? = null,
        val popularityScore: Double? = null,
        val totalSeasons: Int? = null,
        val totalEpisodes: Int? = null,
        val status: String? = null,
        val firstAired: String? = null,
        val lastAired: String? = null,
        val network: String? = null,
        val episodeRuntime: Long? = null,
        val rating: Rating? = null,
        val seasons: List<Video.Season> = emptyList(),
        val credits: List<Credit> = emptyList()
    ) : TypeSpecificMetadata()
    
    // Season-specific data
    data class SeasonSpecificData(
        val releaseDate: String? = null,
        val year: Int? = null,
        val parentSeriesId: String? = null,
        val seasonNumber: Int? = null,
        val seasonId: String? = null,
        val totalEpisodes: Int? = null,
        val episodes: List<Video.Episode> = emptyList(),
        val rating: Rating? = null,
        val credits: List<Credit> = emptyList()
    ) : TypeSpecificMetadata()
    
    // Episode-specific data
    data class EpisodeSpecificData(
        val releaseDate: String? = null,
        val year: Int? = null,
        val duration: Long? = null,
        val parentSeriesId: String? = null,
        val parentSeasonId: String? = null,
        val imdbRating: Double? = null,
        val userRating: Double? = null,
        val seasonNumber: Int? = null,
        val episodeNumber: Int? = null,
        val airDate: String? = null,
        val previousEpisode: String? = null,
        val nextEpisode: String? = null,
        val isPremiere: Boolean = false,
        val isFinale: Boolean = false,
        val rating: Rating? = null,
        val credits: List<Credit> = emptyList(),
        val trailer: Trailer? = null,
        val streaming: Streaming? = null,
        val availability: Availability? = null,
        val accessibility: Accessibility? = null
    ) : TypeSpecificMetadata()
    
    // Live Channel-specific data
    data class LiveChannelSpecificData(
        val launchDate: String? = null,
        val channelNumber: Int? = null,
        val network: String? = null,
        val isHD: Boolean = false,
        val is4K: Boolean = false,
        val timezone: String? = null,
        val rating: Rating? = null,
        val epgUrl: String? = null,
        val programs: List<LiveProgram>? = null,
        val streaming: Streaming? = null
    ) : TypeSpecificMetadata()
    
    // Live Event-specific data
    data class LiveEventSpecificData(
        val eventDate: String? = null,
        val eventTime: String? = null,
        val duration: Long? = null,
        val eventType: String? = null,
        val sport: String? = null,
        val league: String? = null,
        val teams: List<String> = emptyList(),
        val venue: String? = null,
        val location: String? = null,
        val isLive: Boolean = false,
        val rating: Rating? = null,
        val credits: List<Credit> = emptyList(),
        val streaming: Streaming? = null
    ) : TypeSpecificMetadata()
    
    // Clip-specific data
    data class ClipSpecificData(
        val duration: Long? = null,
        val clipType: String? = null,
        val sourceContentId: String? = null,
        val sourceTimestamp: String? = null,
        val rating: Rating? = null,
        val streaming: Streaming? = null
    ) : TypeSpecificMetadata()
}
