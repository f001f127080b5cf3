/*
 * Tests CMSManagerImpl end to end. Each test starts a CmsServer and builds the manager from a cms
 * config group aimed at that server's base URL, so every query travels over HTTP through
 * BelsarioCMSAdapter and the mapper into the model types. The execute helper requires a
 * CMSResult.Success and unwraps it. The tests then compare titles, ids and subtypes with what the
 * server serves, and also cover search text encoding, errors for unknown ids and a polling
 * subscription.
 */
package tv.belsario.omni.cms

import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.runTest
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.belsario.omni.cms.belsario.BelsarioCMSMapper
import tv.belsario.omni.cms.belsario.VideoResponse
import tv.belsario.omni.cms.model.CMSConfig
import tv.belsario.omni.cms.model.CMSResult
import tv.belsario.omni.cms.model.Category
import tv.belsario.omni.cms.model.CategoryQuery
import tv.belsario.omni.cms.model.LiveProgram
import tv.belsario.omni.cms.model.LiveProgramQuery
import tv.belsario.omni.cms.model.OmniCMSQuery
import tv.belsario.omni.cms.model.SearchQuery
import tv.belsario.omni.cms.model.SearchRecommendationsQuery
import tv.belsario.omni.cms.model.SearchResults
import tv.belsario.omni.cms.model.StreamInfo
import tv.belsario.omni.cms.model.StreamInfoQuery
import tv.belsario.omni.cms.model.Video
import tv.belsario.omni.cms.model.VideoDetailsQuery
import tv.belsario.stubs.cms.CmsServer

/** CMSManagerImpl built from a config.json "cms" group, against the CMS server stand-in. */
@RunWith(RobolectricTestRunner::class)
class CMSManagerImplTest {

    private lateinit var server: CmsServer
    private lateinit var cmsManager: CMSManager

    /** The "cms" group of the app's config.json, pointed at the stand-in's port. */
    private fun cmsConfig(baseUrl: String) = JSONObject(
        """
        {
          "adapters": ["tv.belsario.omni.cms.belsario.BelsarioCMSAdapter"],
          "api": {
            "baseUrl": "$baseUrl",
            "endpoints": {
              "category": { "urlPath": "categories/{id}" },
              "searchRecommendations": { "urlPath": "search/recommendations" },
              "search": { "urlPath": "search?q={query}" },
              "videoDetails": { "urlPath": "videos/{id}" },
              "streamInfo": { "urlPath": "streams/{id}" }
            },
            "headers": { "Accept": "application/json" },
            "timeoutMs": 5000
          }
        }
        """
    )

    @Before
    fun setUp() {
        // The server is started without a port argument, and the manager is aimed at whatever
        // server.baseUrl reports.
        server = CmsServer().start()
        cmsManager = CMSManagerImpl(CMSConfig(cmsConfig(server.baseUrl)))
    }

    @After
    fun tearDown() {
        // The manager is cleaned up first, while the server still answers.
        cmsManager.cleanup()
        server.stop()
    }

    /**
     * runBlocking waits for the suspending query. Asserting before the cast means a failure shows
     * the query and its result instead of a ClassCastException.
     */
    private fun <T> execute(query: OmniCMSQuery): T = runBlocking {
        val result = cmsManager.executeQuery<T>(query)
        assertTrue("$query gave $result", result is CMSResult.Success)
        (result as CMSResult.Success).data
    }

    @Test
    fun categoryQueryGivesTheCategorysPlaylistsAndVideos() {
        val home = execute<Category>(CategoryQuery("home"))
        assertEquals(listOf("Featured", "Movies", "Series", "Live now"), home.playlists.map { it.name })
        // Only the first playlist is featured.
        assertEquals(listOf(true, false, false, false), home.playlists.map { it.isFeatured })
        val featured = home.playlists[0]
        // videoIds and videos keep the same order: m1, s1 and m2 map to the three titles in turn.
        assertEquals(listOf("m1", "s1", "m2"), featured.videoIds)
        assertEquals(listOf("Abyss Road", "Harbor Street", "The Last Lighthouse"), featured.videos.map { it.title })
        // The cast fails if the mapper chose some other Video subtype for m1.
        val movie = featured.videos[0] as Video.Movie
        assertEquals(112L, movie.movieMetadata.duration)
        assertEquals("NEW", movie.badge.label)
        // Image URLs come out absolute, resolved against the server's base URL.
        assertTrue(movie.images.thumbnail.baseUrl.startsWith(server.baseUrl))
        assertTrue(featured.videos[1] is Video.Series)

        val live = execute<Category>(CategoryQuery("live"))
        assertEquals(listOf("Channels"), live.playlists.map { it.name })
        assertEquals(listOf("Omni News", "Omni Sports", "Omni Kids"), live.playlists[0].videos.map { it.title })
        // Every channel maps to Video.LiveChannel with isLive set.
        assertTrue(live.playlists[0].videos.all { it is Video.LiveChannel && it.isLive })
    }

    @Test
    fun searchQueryMatchesTitlesAndDescriptions() {
        val byTitle = execute<SearchResults>(SearchQuery("harbor"))
        assertEquals(listOf("Harbor Street"), byTitle.videos.map { it.title })

        // Two words with a space: the text travels URL-encoded and matches the description.
        val byDescription = execute<SearchResults>(SearchQuery("winter storm"))
        assertEquals(listOf("The Last Lighthouse"), byDescription.videos.map { it.title })

        val none = execute<SearchResults>(SearchQuery("zebra"))
        assertEquals(emptyList<Video>(), none.videos)
        // An empty search is still a Success, and it carries the message.
        assertEquals("No results found", none.message)
    }

    @Test
    fun searchRecommendationsQueryGivesTheRecommendedVideos() {
        val results = execute<SearchResults>(SearchRecommendationsQuery())
        // The ids keep the server's order, whether movie, series or channel.
        assertEquals(listOf("m2", "s2", "ch1", "m3"), results.videos.map { it.id })
    }

    @Test
    fun videoDetailsQueryGivesTheVideoOfItsType() {
        // The details query returns the Video subtype that matches each item, which is what the
        // casts check.
        val movie = execute<Video>(VideoDetailsQuery("m3")) as Video.Movie
        assertEquals("Paper Planets", movie.title)
        assertEquals("G", movie.movieMetadata.rating?.rating)
        assertEquals(listOf("Aiko Mori"), movie.movieMetadata.credits.map { it.name })

        val series = execute<Video>(VideoDetailsQuery("s1")) as Video.Series
        assertEquals("Harbor Street", series.title)
        val seasons = series.seriesMetadata.seasons
        // Seasons keep their order: seasons[1] is season 2, whose second episode has episodeNumber
        // 2.
        assertEquals(listOf(1, 2), seasons.map { it.seasonMetadata.seasonNumber })
        assertEquals(listOf("Two Keys", "Open Water"), seasons[1].seasonMetadata.episodes.map { it.title })
        assertEquals(2, seasons[1].seasonMetadata.episodes[1].episodeMetadata.episodeNumber)
    }

    @Test
    fun liveProgramQueryGivesTheChannelsProgramsAroundNow() {
        // Each program must belong to its channel and have a positive length. The first program
        // must carry the expected title, and exactly one must span the current time, with the end
        // excluded.
        for ((channelId, title) in listOf("ch1" to "World Desk", "ch2" to "Match Day Live")) {
            val programs = execute<List<LiveProgram>>(LiveProgramQuery(channelId))
            val now = System.currentTimeMillis()
            assertTrue(programs.all { it.channelId == channelId && it.endsAtMillis > it.startsAtMillis })
            assertEquals(title, programs[0].title)
            assertEquals(1, programs.count { now in it.startsAtMillis until it.endsAtMillis })
        }
    }

    @Test
    fun aLiveProgramWithAShortStartTimeIsStillMapped() {
        // Gson parses this straight into VideoResponse without the server, to give the mapper
        // start values that are empty or shorter than a full timestamp.
        val channel = Gson().fromJson(
            """{"type": "live_channel", "typeSpecificMetadata": {"liveChannelSpecificData": {"programs": [
                {"id": 1, "title": "World Desk", "since": ""}, {"id": 2, "title": "Match Day", "since": "2026-12"}]}}}""",
            VideoResponse::class.java
        )
        // The mapper passes such values through unchanged as the program's date instead of failing
        // on them.
        assertEquals(listOf("", "2026-12"), BelsarioCMSMapper.mapToLivePrograms(channel).map { it.date })
    }

    @Test
    fun streamInfoQueryPointsAtTheVideosClip() {
        // Both a movie id and an episode-style id resolve, each to one stream at the base URL plus
        // media/<id>.wav.
        for (videoId in listOf("m1", "s2-1-3")) {
            val info = execute<StreamInfo>(StreamInfoQuery(videoId))
            assertEquals(videoId, info.videoId)
            assertEquals("${server.baseUrl}media/$videoId.wav", info.streams.values.single().url)
        }
    }

    @Test
    fun unknownIdsGiveErrors() = runBlocking {
        val queries = listOf(
            CategoryQuery("nope"), VideoDetailsQuery("nope"), LiveProgramQuery("nope"),
            StreamInfoQuery("nope")
        )
        for (query in queries) {
            val result = cmsManager.executeQuery<Any>(query)
            assertTrue("$query gave $result", result is CMSResult.Error)
        }
    }

    @Test
    fun subscriptionPollsUntilUnsubscribedWithAnEqualQuery() = runTest {
        val delivered = mutableListOf<CMSResult<Category>>()
        // Subscribed with cache = true and unsubscribed without it, as the live-TV screen does.
        cmsManager.subscribeQuery<Category>(CategoryQuery("live", true)).collect { result ->
            delivered.add(result)
            // The unsubscribe happens inside collect, on the second result. Its true return shows
            // that a query differing only in its cache flag counts as the same subscription.
            if (delivered.size == 2) {
                assertTrue(cmsManager.unsubscribeQuery(CategoryQuery("live")))
            }
        }
        // collect returns only when the flow ends: no third poll.
        assertEquals(2, delivered.size)
        // Both polls must succeed with playlists, not just the first one.
        assertTrue(delivered.all { it is CMSResult.Success && it.data.playlists.isNotEmpty() })
    }
}
