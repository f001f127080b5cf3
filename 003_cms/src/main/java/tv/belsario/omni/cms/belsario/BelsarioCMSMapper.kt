/*
 * Turns Belsario server response objects into the app's domain models: categories with their
 * playlists, search results, videos of five kinds, and live programme schedules. Control enters
 * through the public mapToCategory, mapToSearchResults, mapToCMSVideos, mapToCMSVideo or
 * mapToLivePrograms functions, which fan out to private per-type and per-field helpers. Nested
 * content is mapped recursively: a series' seasons and a season's episodes pass back through the
 * same per-type mappers. Missing optional fields become empty strings, empty lists, false or
 * default metadata objects, while items lacking an id or title are dropped with a log line. There
 * is no shared state between calls, so the functions can be called in any order.
 */
package tv.belsario.omni.cms.belsario

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

import tv.belsario.omni.cms.model.Accessibility
import tv.belsario.omni.cms.model.Availability
import tv.belsario.omni.cms.model.Badge
import tv.belsario.omni.cms.model.Category
import tv.belsario.omni.cms.model.Credit
import tv.belsario.omni.cms.model.EpisodeInfo
import tv.belsario.omni.cms.model.Image
import tv.belsario.omni.cms.model.ImageSet
import tv.belsario.omni.cms.model.LiveProgram
import tv.belsario.omni.cms.Playlist
import tv.belsario.omni.cms.model.Rating
import tv.belsario.omni.cms.model.SearchResults
import tv.belsario.omni.cms.model.SeasonInfo
import tv.belsario.omni.cms.model.StreamData
import tv.belsario.omni.cms.model.Streaming
import tv.belsario.omni.cms.model.Trailer
import tv.belsario.omni.cms.model.TypeSpecificMetadata
import tv.belsario.omni.cms.model.Video
import tv.belsario.omni.utils.logging.Logger

/**
 * Converts Belsario server content DTOs into Omni domain objects.
 *
 * Items with an unknown type or missing required fields are skipped (logged).
 */
class BelsarioCMSMapper {

    /**
     * All mappers live in the companion object, so callers use them without creating an instance.
     * No mutable fields are kept here.
     */
    companion object {
        /**
         * Log tag passed with every warning and error below, so all mapping messages can be
         * filtered together.
         */
        private const val TAG = "BelsarioContentMapper"

        /**
         * Converts CategoryResponse DTO into a Category domain object.
         */
        fun mapToCategory(response: CategoryResponse): Category {
            // A null playlist list becomes an empty list. Every playlist entry is kept (map, not
            // mapNotNull), even one whose id and name are missing.
            val playlists = response.playlists?.map { mapToPlaylist(it) } ?: emptyList()
            return Category(
                id = response.id,
                updateFrequency = response.updateFrequency,
                lastUpdated = response.lastUpdated,
                playlists = playlists
            )
        }

        private fun mapToPlaylist(playlistResponse: PlaylistResponse): Playlist {
            // Videos of an unknown type or without id/title are dropped here, but videoIds is
            // copied independently below, so videoIds can name ids that have no entry in videos.
            val cmsVideos = playlistResponse.videos?.mapNotNull { mapToCMSVideo(it) } ?: emptyList()
            // Missing id and name become empty strings and a missing isFeatured becomes false, so
            // a Playlist is always produced.
            return Playlist(
                id = playlistResponse.id ?: "",
                name = playlistResponse.name ?: "",
                isFeatured = playlistResponse.isFeatured ?: false,
                videoIds = playlistResponse.videoIds ?: emptyList(),
                videos = cmsVideos
            )
        }

        /**
         * Converts SearchResultsResponse DTO into a SearchResults domain object.
         */
        fun mapToSearchResults(searchResultsResponse: SearchResultsResponse): SearchResults {
            // The videos come from mapToCMSVideos, so unmappable entries are already filtered out;
            // message is passed through unchanged, including null.
            return SearchResults(
                videos = mapToCMSVideos(searchResultsResponse),
                message = searchResultsResponse.message
            )
        }

        /**
         * Public so callers can get only the filtered video list without the message. A null
         * videos field yields an empty list rather than null.
         */
        fun mapToCMSVideos(searchResults: SearchResultsResponse): List<Video> {
            return searchResults.videos?.mapNotNull { mapToCMSVideo(it) } ?: emptyList()
        }

        /**
         * Dispatches a VideoResponse to the correct Video subclass mapper.
         * Returns null for unknown types (logged, caller can skip).
         */
        fun mapToCMSVideo(contentItem: VideoResponse): Video? {
            // Matching is on exact lower-case strings, so "Movie" or a null type falls to the else
            // branch. Each branch's mapper can also return null when id or title is missing.
            return when (contentItem.type) {
                "movie" -> mapToCMSMovie(contentItem)
                "series" -> mapToCMSSeries(contentItem)
                "season" -> mapToCMSSeason(contentItem)
                "episode" -> mapToCMSEpisode(contentItem)
                "live_channel" -> mapToLiveChannel(contentItem)
                else -> {
                    // A null type is logged as "Unknown content type:null". Returning null lets
                    // mapNotNull callers drop the item.
                    Logger.w(TAG, "Unknown content type:" + contentItem.type)
                    null
                }
            }
        }

        /**
         * Never returns null: an absent badge becomes a Badge with empty label and colour, so
         * every video carries one.
         */
        private fun mapBadge(badgeResponse: BadgeResponse?): Badge {
            return Badge(
                label = badgeResponse?.label ?: "",
                color = badgeResponse?.color ?: ""
            )
        }

        /**
         * Reached from mapToCMSVideo only after the type already matched, so this check matters
         * only if the function is called some other way.
         */
        private fun mapToCMSMovie(contentItem: VideoResponse): Video.Movie? {
            if (contentItem.type != "movie") {
                Logger.e(TAG, "Expected movie type but got: ${contentItem.type}")
                return null
            }

            // Copied into locals so the null check below smart-casts them to non-null for the
            // constructor.
            val id = contentItem.id
            val title = contentItem.title
            if (id == null || title == null) {
                Logger.w(TAG, "Skipping movie with missing id or title")
                return null
            }

            // videoUrl is always empty at this stage. Absent lists become empty lists, but
            // audioTracks becomes null when absent or empty. Language falls back to "en". Unlike
            // the other types, the whole metadata object is passed on, so metadata present without
            // movie data still yields a MovieSpecificData with null fields and empty lists.
            return Video.Movie(
                id = id,
                title = title,
                videoUrl = "",
                badge = mapBadge(contentItem.badge),
                description = contentItem.description ?: "",
                shortDescription = contentItem.shortDescription ?: "",
                label = contentItem.label ?: "",
                keywords = contentItem.keywords ?: emptyList(),
                genres = contentItem.genres ?: emptyList(),
                language = contentItem.language ?: "en",
                subtitles = contentItem.subtitles ?: emptyList(),
                audioTracks = contentItem.audioTracks?.takeIf { it.isNotEmpty() },
                tags = contentItem.tags ?: emptyList(),
                images = mapImages(contentItem.images),
                movieMetadata = contentItem.typeSpecificMetadata?.let { mapMovieMetadata(it) }
                    ?: TypeSpecificMetadata.MovieSpecificData()
            )
        }

        /**
         * Mirrors the movie mapper. The type check also matters for direct calls and keeps
         * non-series items out of a Series result.
         */
        private fun mapToCMSSeries(contentItem: VideoResponse): Video.Series? {
            if (contentItem.type != "series") {
                Logger.e(TAG, "Expected series type but got: ${contentItem.type}")
                return null
            }

            val id = contentItem.id
            val title = contentItem.title
            if (id == null || title == null) {
                Logger.w(TAG, "Skipping series with missing id or title")
                return null
            }

            // When seriesSpecificData is absent, a default SeriesSpecificData() is used, so
            // seriesMetadata is never null.
            return Video.Series(
                id = id,
                title = title,
                videoUrl = "",
                badge = mapBadge(contentItem.badge),
                description = contentItem.description ?: "",
                shortDescription = contentItem.shortDescription ?: "",
                label = contentItem.label ?: "",
                keywords = contentItem.keywords ?: emptyList(),
                genres = contentItem.genres ?: emptyList(),
                language = contentItem.language ?: "en",
                subtitles = contentItem.subtitles ?: emptyList(),
                audioTracks = contentItem.audioTracks?.takeIf { it.isNotEmpty() },
                tags = contentItem.tags ?: emptyList(),
                images = mapImages(contentItem.images),
                seriesMetadata = contentItem.typeSpecificMetadata?.seriesSpecificData?.let { mapSeriesMetadata(it) }
                    ?: TypeSpecificMetadata.SeriesSpecificData()
            )
        }

        /**
         * Also called from mapSeriesMetadata for each nested season entry.
         */
        private fun mapToCMSSeason(contentItem: VideoResponse): Video.Season? {
            // Nested season entries whose type is not exactly "season" are dropped here and logged
            // as errors, so a series' season list keeps only correctly typed entries.
            if (contentItem.type != "season") {
                Logger.e(TAG, "Expected season type but got: ${contentItem.type}")
                return null
            }

            val id = contentItem.id
            val title = contentItem.title
            if (id == null || title == null) {
                Logger.w(TAG, "Skipping season with missing id or title")
                return null
            }

            // Nested episodes are mapped inside mapSeasonMetadata, so building a Season can
            // recurse into its episodes.
            return Video.Season(
                id = id,
                title = title,
                videoUrl = "",
                badge = mapBadge(contentItem.badge),
                description = contentItem.description ?: "",
                shortDescription = contentItem.shortDescription ?: "",
                label = contentItem.label ?: "",
                keywords = contentItem.keywords ?: emptyList(),
                genres = contentItem.genres ?: emptyList(),
                language = contentItem.language ?: "en",
                subtitles = contentItem.subtitles ?: emptyList(),
                audioTracks = contentItem.audioTracks?.takeIf { it.isNotEmpty() },
                tags = contentItem.tags ?: emptyList(),
                images = mapImages(contentItem.images),
                seasonMetadata = contentItem.typeSpecificMetadata?.seasonSpecificData?.let { mapSeasonMetadata(it) }
                    ?: TypeSpecificMetadata.SeasonSpecificData()
            )
        }

        /**
         * Also called from mapSeasonMetadata for each nested episode entry, where this type check
         * filters out entries not typed "episode".
         */
        private fun mapToCMSEpisode(contentItem: VideoResponse): Video.Episode? {
            if (contentItem.type != "episode") {
                Logger.e(TAG, "Expected episode type but got: ${contentItem.type}")
                return null
            }

            val id = contentItem.id
            val title = contentItem.title
            if (id == null || title == null) {
                Logger.w(TAG, "Skipping episode with missing id or title")
                return null
            }

            // Missing episodeSpecificData yields a default EpisodeSpecificData(), so
            // episodeMetadata is never null.
            return Video.Episode(
                id = id,
                title = title,
                videoUrl = "",
                badge = mapBadge(contentItem.badge),
                description = contentItem.description ?: "",
                shortDescription = contentItem.shortDescription ?: "",
                label = contentItem.label ?: "",
                keywords = contentItem.keywords ?: emptyList(),
                genres = contentItem.genres ?: emptyList(),
                language = contentItem.language ?: "en",
                subtitles = contentItem.subtitles ?: emptyList(),
                audioTracks = contentItem.audioTracks?.takeIf { it.isNotEmpty() },
                tags = contentItem.tags ?: emptyList(),
                images = mapImages(contentItem.images),
                episodeMetadata = contentItem.typeSpecificMetadata?.episodeSpecificData?.let { mapEpisodeMetadata(it) }
                    ?: TypeSpecificMetadata.EpisodeSpecificData()
            )
        }

        /**
         * Last branch of the dispatcher. Its programme list is mapped in mapLiveChannelMetadata
         * without the id/title filter that mapToLivePrograms applies.
         */
        private fun mapToLiveChannel(contentItem: VideoResponse): Video.LiveChannel? {
            if (contentItem.type != "live_channel") {
                Logger.e(TAG, "Expected live_channel type but got: ${contentItem.type}")
                return null
            }

            val id = contentItem.id
            val title = contentItem.title
            if (id == null || title == null) {
                Logger.w(TAG, "Skipping live channel with missing id or title")
                return null
            }

            // Same shared-field defaults as the other four types; only the metadata field differs.
            return Video.LiveChannel(
                id = id,
                title = title,
                videoUrl = "",
                badge = mapBadge(contentItem.badge),
                description = contentItem.description ?: "",
                shortDescription = contentItem.shortDescription ?: "",
                label = contentItem.label ?: "",
                keywords = contentItem.keywords ?: emptyList(),
                genres = contentItem.genres ?: emptyList(),
                language = contentItem.language ?: "en",
                subtitles = contentItem.subtitles ?: emptyList(),
                audioTracks = contentItem.audioTracks?.takeIf { it.isNotEmpty() },
                tags = contentItem.tags ?: emptyList(),
                images = mapImages(contentItem.images),
                liveChannelMetadata = contentItem.typeSpecificMetadata?.liveChannelSpecificData?.let { mapLiveChannelMetadata(it) }
                    ?: TypeSpecificMetadata.LiveChannelSpecificData()
            )
        }

        /**
         * The thumbnail is always built, with an empty baseUrl and no sizes when absent. The
         * backdrop and EPG thumbnail stay null when absent, and are present with empty defaults
         * when the object exists but its fields are null.
         */
        private fun mapImages(contentImages: ImagesResponse?): ImageSet {
            return ImageSet(
                thumbnail = Image(
                    baseUrl = contentImages?.thumbnail?.baseUrl ?: "",
                    sizes = contentImages?.thumbnail?.sizes ?: emptyList()
                ),
                backdrop =
                    contentImages?.backdrop?.let { backdrop ->
                        Image(
                            baseUrl = backdrop.baseUrl ?: "",
                            sizes = backdrop.sizes ?: emptyList()
                        )
                    },
                epgThumbnail =
                    contentImages?.epgThumbnail?.let { epgThumbnail ->
                        Image(
                            baseUrl = epgThumbnail.baseUrl ?: "",
                            sizes = epgThumbnail.sizes ?: emptyList()
                        )
                    }
            )
        }

        /**
         * Takes the whole metadata response and reads movieSpecificData itself, so every field is
         * null-safe and a null movie block gives all-null fields.
         */
        private fun mapMovieMetadata(metadata: TypeSpecificMetadataResponse): TypeSpecificMetadata.MovieSpecificData {
            val movieData = metadata.movieSpecificData
            // duration is converted to Long and tmdbId to String here, while the series mapper
            // passes tmdbId through as is. credits and awards become empty lists when absent; the
            // other nested objects stay null.
            return TypeSpecificMetadata.MovieSpecificData(
                releaseDate = movieData?.releaseDate,
                year = movieData?.year,
                duration = movieData?.duration?.toLong(),
                studio = movieData?.studio,
                country = movieData?.country,
                imdbRating = movieData?.imdbRating,
                imdbId = movieData?.imdbId,
                tmdbId = movieData?.tmdbId?.toString(),
                userRating = movieData?.userRating,
                popularityScore = movieData?.popularityScore,
                rating = movieData?.rating?.let { mapRating(it) },
                credits = movieData?.credits?.let { mapCredits(it) } ?: emptyList(),
                awards = movieData?.awards ?: emptyList(),
                trailer = movieData?.trailer?.let { mapTrailer(it) },
                streaming = movieData?.streaming?.let { mapStreaming(it) },
                availability = movieData?.availability?.let { mapAvailability(it) },
                accessibility = movieData?.accessibility?.let { mapAccessibility(it) }
            )
        }

        /**
         * seasons recurse through mapToCMSSeason, which maps each season's episodes, so one series
         * response builds a whole series → season → episode tree. Entries that are mistyped or
         * lack id/title are dropped at each level.
         */
        private fun mapSeriesMetadata(seriesData: SeriesSpecificDataResponse): TypeSpecificMetadata.SeriesSpecificData {
            return TypeSpecificMetadata.SeriesSpecificData(
                releaseDate = seriesData.releaseDate,
                year = seriesData.year,
                studio = seriesData.studio,
                country = seriesData.country,
                imdbRating = seriesData.imdbRating,
                imdbId = seriesData.imdbId,
                tmdbId = seriesData.tmdbId,
                userRating = seriesData.userRating,
                popularityScore = seriesData.popularityScore,
                totalSeasons = seriesData.totalSeasons,
                totalEpisodes = seriesData.totalEpisodes,
                status = seriesData.status,
                firstAired = seriesData.firstAired,
                lastAired = seriesData.lastAired,
                network = seriesData.network,
                episodeRuntime = seriesData.episodeRuntime,
                rating = seriesData.rating?.let { mapRating(it) },
                credits = seriesData.credits?.let { mapCredits(it) } ?: emptyList(),
                seasons = seriesData.seasons?.mapNotNull { mapToCMSSeason(it) } ?: emptyList()
            )
        }

        /**
         * episodes recurse through mapToCMSEpisode, so only entries typed "episode" with an id and
         * title survive.
         */
        private fun mapSeasonMetadata(seasonData: SeasonSpecificDataResponse): TypeSpecificMetadata.SeasonSpecificData {
            return TypeSpecificMetadata.SeasonSpecificData(
                releaseDate = seasonData.releaseDate,
                year = seasonData.year,
                parentSeriesId = seasonData.parentSeriesId,
                seasonNumber = seasonData.seasonNumber,
                seasonId = seasonData.seasonId,
                totalEpisodes = seasonData.totalEpisodes,
                rating = seasonData.rating?.let { mapRating(it) },
                credits = seasonData.credits?.let { mapCredits(it) } ?: emptyList(),
                episodes = seasonData.episodes?.mapNotNull { mapToCMSEpisode(it) } ?: emptyList()
            )
        }

        /**
         * isPremiere and isFinale default to false when absent. Previous and next episode
         * references are passed through unchanged.
         */
        private fun mapEpisodeMetadata(episodeData: EpisodeSpecificDataResponse): TypeSpecificMetadata.EpisodeSpecificData {
            return TypeSpecificMetadata.EpisodeSpecificData(
                releaseDate = episodeData.releaseDate,
                year = episodeData.year,
                duration = episodeData.duration,
                parentSeriesId = episodeData.parentSeriesId,
                parentSeasonId = episodeData.parentSeasonId,
                imdbRating = episodeData.imdbRating,
                userRating = episodeData.userRating,
                seasonNumber = episodeData.seasonNumber,
                episodeNumber = episodeData.episodeNumber,
                airDate = episodeData.airDate,
                previousEpisode = episodeData.previousEpisode,
                nextEpisode = episodeData.nextEpisode,
                isPremiere = episodeData.isPremiere ?: false,
                isFinale = episodeData.isFinale ?: false,
                rating = episodeData.rating?.let { mapRating(it) },
                credits = episodeData.credits?.let { mapCredits(it) } ?: emptyList(),
                trailer = episodeData.trailer?.let { mapTrailer(it) },
                streaming = episodeData.streaming?.let { mapStreaming(it) },
                availability = episodeData.availability?.let { mapAvailability(it) },
                accessibility = episodeData.accessibility?.let { mapAccessibility(it) }
            )
        }

        /**
         * Builds number-only SeasonInfo summaries rather than full Season videos. Nothing in this
         * mapper calls it.
         */
        @Deprecated("Use direct Season object mapping instead")
        private fun mapSeasons(seasons: List<VideoResponse>): List<SeasonInfo> {
            // The index counts every original entry, including skipped ones. So if the first entry
            // has no id and is skipped, the second still gets fallback number 2.
            return seasons.mapIndexedNotNull { index, season ->
                val seasonData = season.typeSpecificMetadata?.seasonSpecificData
                // Seasons without an id or season metadata are dropped entirely, episodes
                // included.
                if (season.id == null || seasonData == null) return@mapIndexedNotNull null

                // Fallback is the 1-based position: the third entry with no seasonNumber becomes
                // season 3.
                val seasonNumber = seasonData.seasonNumber ?: (index + 1)
                val episodes =
                    seasonData.episodes?.mapIndexedNotNull { epIndex, episode ->
                        if (episode.id == null) return@mapIndexedNotNull null
                        // Episodes without episode metadata are skipped. As with seasons, a
                        // skipped episode still uses up its position in the numbering.
                        val episodeData = episode.typeSpecificMetadata?.episodeSpecificData ?: return@mapIndexedNotNull null
                        // A missing episodeNumber at list index 4 becomes episode 5.
                        EpisodeInfo(episodeNumber = episodeData.episodeNumber ?: (epIndex + 1))
                    } ?: emptyList()

                SeasonInfo(seasonNumber = seasonNumber, episodes = episodes)
            }
        }

        /**
         * Returns null only when both fields are null; a rating with just a source, or just a
         * value, is kept with the other field null.
         */
        private fun mapRating(contentRating: ContentRatingResponse): Rating? {
            // Callers wrap this in ?.let, so a null here leaves the metadata's rating null.
            if (contentRating.rating == null && contentRating.ratingSource == null) return null
            return Rating(
                rating = contentRating.rating,
                ratingSource = contentRating.ratingSource
            )
        }

        /**
         * Credits missing a name or a role are silently dropped; an empty character string is
         * stored as null, so "no character" has one representation.
         */
        private fun mapCredits(credits: List<CreditResponse>): List<Credit> {
            return credits.mapNotNull { credit ->
                val name = credit.name ?: return@mapNotNull null
                val role = credit.role ?: return@mapNotNull null
                Credit(
                    name = name,
                    role = role,
                    character = credit.character?.takeIf { it.isNotEmpty() }
                )
            }
        }

        /**
         * A null or empty URL means no trailer.
         */
        private fun mapTrailer(trailer: TrailerResponse): Trailer? {
            val url = trailer.url
            if (url.isNullOrEmpty()) return null
            // Non-positive durations are dropped: 0 or -5 become null, while 90 becomes 90L.
            return Trailer(url = url, duration = trailer.duration?.takeIf { it > 0 }?.toLong())
        }

        /**
         * Returns null only when both HLS and DASH blocks are absent. If both are present with
         * empty URLs, the result is a Streaming object whose hls and dash are both null.
         */
        private fun mapStreaming(streamingConfig: StreamingConfigResponse): Streaming? {
            // Each branch below drops its stream independently, so one valid stream survives when
            // the other has no URL.
            if (streamingConfig.hls == null && streamingConfig.dash == null) return null
            return Streaming(
                hls =
                    streamingConfig.hls?.let { hls ->
                        val url = hls.url
                        // An empty URL discards the HLS entry. An empty streamId is stored as
                        // null, like the credit character field.
                        if (url.isNullOrEmpty()) null else StreamData(streamId = hls.streamId?.takeIf { it.isNotEmpty() }, url = url)
                    },
                dash =
                    streamingConfig.dash?.let { dash ->
                        val url = dash.url
                        // Same rule for DASH: an empty URL gives null, and an empty streamId
                        // becomes null.
                        if (url.isNullOrEmpty()) null else StreamData(streamId = dash.streamId?.takeIf { it.isNotEmpty() }, url = url)
                    }
            )
        }

        /**
         * The input is an untyped map, so each key is cast defensively and a value of the wrong
         * type is treated as absent rather than throwing.
         */
        private fun mapAvailability(availability: Map<String, Any?>): Availability? {
            // An empty map yields null, so the availability field stays null.
            if (availability.isEmpty()) return null
            // regions keeps only string entries: ["US", 5, null] gives ["US"]. A non-string
            // startDate or endDate becomes null.
            return Availability(
                regions = (availability["regions"] as? List<*>)?.mapNotNull { it as? String } ?: emptyList(),
                startDate = availability["startDate"] as? String,
                endDate = availability["endDate"] as? String
            )
        }

        /**
         * Each missing flag defaults to false, so the result always has three definite booleans.
         */
        private fun mapAccessibility(accessibilityOptions: AccessibilityOptionsResponse): Accessibility {
            return Accessibility(
                closedCaptions = accessibilityOptions.closedCaptions ?: false,
                audioDescription = accessibilityOptions.audioDescription ?: false,
                signLanguage = accessibilityOptions.signLanguage ?: false
            )
        }

        /**
         * programs stays null when absent instead of becoming an empty list. Entries without an id
         * are kept with id 0 and an empty title, because mapLiveProgram does not filter.
         */
        private fun mapLiveChannelMetadata(liveChannelData: LiveChannelSpecificDataResponse): TypeSpecificMetadata.LiveChannelSpecificData {
            return TypeSpecificMetadata.LiveChannelSpecificData(
                launchDate = liveChannelData.launchDate,
                channelNumber = liveChannelData.channelNumber,
                network = liveChannelData.network,
                isHD = liveChannelData.isHD ?: false,
                is4K = liveChannelData.is4K ?: false,
                timezone = liveChannelData.timezone,
                rating = liveChannelData.rating?.let { mapRating(it) },
                epgUrl = liveChannelData.epgUrl,
                programs = liveChannelData.programs?.map { mapLiveProgram(it) },
                streaming = liveChannelData.streaming?.let { mapStreaming(it) }
            )
        }

        // ==================================================
        // LIVE PROGRAM MAPPING
        // ==================================================

        /**
         * Extracts and transforms live program data from a live channel content item.
         * Returns an empty list if the item is not a live channel or has no program data.
         */
        fun mapToLivePrograms(contentItem: VideoResponse): List<LiveProgram> {
            // Non-live items give an empty list plus a warning instead of null, so callers can use
            // the result directly.
            if (contentItem.type != "live_channel") {
                Logger.w(TAG, "Cannot extract live programs from non-live-channel type: ${contentItem.type}")
                return emptyList()
            }

            // Missing metadata, channel data or programme list at any level ends in an empty list.
            val programs = contentItem.typeSpecificMetadata?.liveChannelSpecificData?.programs ?: return emptyList()

            // Unlike mapLiveChannelMetadata, this path drops programmes lacking an id or title
            // before mapping.
            return programs.mapNotNull { program ->
                if (program.id == null || program.title == null) {
                    Logger.w(TAG, "Skipping live program with missing id or title")
                    return@mapNotNull null
                }
                // Both timestamps go through parseTimeToMillis, so a missing or unparseable
                // since/till comes back as 0 rather than failing the programme.
                mapLiveProgram(program)
            }
        }

        /**
         * Transforms a single LiveProgramResponse DTO into a LiveProgram domain object.
         */
        private fun mapLiveProgram(program: LiveProgramResponse): LiveProgram {
            // A null id becomes 0L and a null channelUuid an empty channelId. The date field is
            // the first ten characters of since, the yyyy-MM-dd part of the expected format; a
            // shorter string is kept whole.
            return LiveProgram(
                id = program.id?.toLong() ?: 0L,
                title = program.title ?: "",
                description = program.description ?: "",
                startsAtMillis = parseTimeToMillis(program.since),
                endsAtMillis = parseTimeToMillis(program.till),
                channelId = program.channelUuid ?: "",
                date = program.since?.take(10) ?: "" // Extract YYYY-MM-DD
            )
        }

        /**
         * Parses an ISO 8601 time string to milliseconds since epoch.
         * Returns 0 if the input is null or cannot be parsed.
         *
         * Expected format: "yyyy-MM-dd'T'HH:mm:ss'Z'"
         */
        private fun parseTimeToMillis(isoTime: String?): Long {
            // A null time gives 0, which callers cannot tell apart from the epoch itself.
            if (isoTime == null) return 0L

            // A new formatter is built on each call, so no SimpleDateFormat instance is shared
            // between calls or threads.
            return try {
                // 'Z' is a quoted literal, so only strings ending in the letter Z match. Offsets
                // such as +02:00 or fractional seconds fail to parse and return 0 through the
                // catch.
                val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
                // The literal Z is not read as a zone, so UTC must be set explicitly. Otherwise
                // the device's default time zone would shift the result.
                sdf.timeZone = TimeZone.getTimeZone("UTC")
                sdf.parse(isoTime)?.time ?: 0L
            } catch (ex: Exception) {
                // Any parse failure is logged with the raw input and turned into 0, so one bad
                // timestamp never aborts the mapping of a whole programme list.
                Logger.w(TAG, "Failed to parse time: $isoTime", ex.message)
                0L
            }
        }
    }
}
