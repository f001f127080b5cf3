/*
 * Serves content queries for the Belsario back end: initialize builds an API client from the
 * config, and execute sends each supported query type to a handler. Each handler fetches through a
 * freshly built repository, maps the response to a model and wraps it in CMSResult. subscribe
 * polls execute in a flow until unsubscribe removes the query from the shared subscriptions map or
 * collection is cancelled. initialize must run first; until then no repository can be built and
 * every supported query yields an Error result. Repository failures, mapping exceptions and
 * unsupported queries all come back as Error values rather than thrown exceptions.
 */
package tv.belsario.omni.cms.belsario

import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive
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
import tv.belsario.omni.cms.provider.OmniCMSAdapter
import tv.belsario.omni.cms.belsario.BelsarioCMSMapper.Companion.mapToCMSVideo
import tv.belsario.omni.cms.belsario.BelsarioCMSMapper.Companion.mapToCategory
import tv.belsario.omni.cms.belsario.BelsarioCMSMapper.Companion.mapToLivePrograms
import tv.belsario.omni.cms.belsario.BelsarioCMSMapper.Companion.mapToSearchResults
import tv.belsario.omni.core.apiclient.ApiClient
import tv.belsario.omni.utils.logging.Logger

class BelsarioCMSAdapter : OmniCMSAdapter {
    /**
     * Set together with apiClient by initialize, so whenever apiClient is non-null this is too and
     * the repository receives a real API config.
     */
    private var cmsConfig: CMSConfig? = null
    private var apiClient: ApiClient? = null
    // One entry per running subscription (its own token) with the query it polls; unsubscribe
    // removes the entries of that query, and their loops end.
    private val subscriptions = ConcurrentHashMap<Any, OmniCMSQuery>()

    companion object {
        private const val TAG = "BelsarioCMSAdapter"
    }

    /**
     * Replaces both fields on each call; a query already running keeps the repository it built,
     * and later queries use the new client.
     */
    override fun initialize(configuration: CMSConfig) {
        this.cmsConfig = configuration
        this.apiClient = ApiClient(configuration.apiConfig)
    }

    /**
     * Does nothing, so subscription loops keep polling and the client stays set until collectors
     * stop or unsubscribe is called.
     */
    override fun cleanup() {}

    override suspend fun <T> execute(
        query: OmniCMSQuery
    ): CMSResult<T> {
        return try {
            Logger.d(TAG, "Executing query: ${query::class.simpleName}")
            // The else branch returns from execute directly, so an unsupported query skips the
            // result log and the rewrap below.
            val result = when (query) {
                is CategoryQuery -> handleCategoryQuery(query)
                is SearchRecommendationsQuery -> handleSearchRecommendationsQuery()
                is SearchQuery -> handleSearchQuery(query)
                is StreamInfoQuery -> handleStreamInfoQuery(query)
                is VideoDetailsQuery -> handleVideoDetailsQuery(query)
                is LiveProgramQuery -> handleLiveProgramQuery(query)
                else -> return CMSResult.Error(
                    UnsupportedOperationException("Unsupported query type: ${query::class.simpleName}"),
                    "Query type not supported"
                )
            }
            Logger.d(TAG, "Query result: $result")
            // Rebuilds the result with the caller's T; the cast is unchecked at runtime because T
            // is erased, so the caller must pick the T that matches the query, for example
            // Category for a CategoryQuery.
            when (result) {
                is CMSResult.Success -> (CMSResult.Success(result.data as T))
                is CMSResult.Error -> (CMSResult.Error(result.exception ,result.message))
            }
        } catch (e: Exception) {
            // Turns anything thrown by a handler or mapper into an Error, so callers of execute
            // only ever see CMSResult values.
            CMSResult.Error(e, "Failed to execute query in: ${e.message}")
        }
    }

    override suspend fun <T> subscribe(
        query: OmniCMSQuery
    ): Flow<CMSResult<T>> = flow {
        val refreshIntervalMs: Long = 10_000
        Logger.d(TAG, "Starting subscription for query: ${query::class.simpleName} with interval:")
        // A fresh object per collection, compared by identity, so two collectors of an equal query
        // get separate entries, and one unsubscribe of that query removes both.
        val token = Any()
        // Runs only when collection starts, since the flow body runs once per collector; an
        // unsubscribe issued before that has nothing to remove.
        subscriptions[token] = subscriptionKey(query)
        // The first result is emitted at once, and then one result every 10 seconds. Error results
        // are emitted like any other value and do not end the loop. The flow ends when the query is
        // unsubscribed or the collecting coroutine is cancelled.
        while (currentCoroutineContext().isActive && subscriptions.containsKey(token)) {
            val result = execute<T>(query)
            emit(result)
            // The map is checked only at the top of the loop, so after unsubscribe a loop can sit
            // in this delay for up to 10 seconds and then ends without emitting again.
            delay(refreshIntervalMs)
        }
    }

    override suspend fun unsubscribe(query: OmniCMSQuery): Boolean {
        val key = subscriptionKey(query)
        // Removes every entry whose value equals the normalized key, whichever token it belongs
        // to; true is returned whether or not anything matched.
        subscriptions.values.removeAll { it == key }
        return true
    }

    // CategoryQuery's cache flag is read by nothing, so queries that differ only in it are the
    // same subscription.
    private fun subscriptionKey(query: OmniCMSQuery): OmniCMSQuery =
        if (query is CategoryQuery) query.copy(cache = false) else query

    /**
     * Lists the same six types that execute dispatches, so a query that passes this check never
     * reaches execute's unsupported branch.
     */
    override fun supports(query: OmniCMSQuery): Boolean {
        return query is CategoryQuery ||
                query is SearchQuery ||
                query is SearchRecommendationsQuery ||
                query is VideoDetailsQuery ||
                query is StreamInfoQuery ||
                query is LiveProgramQuery
    }

    private suspend fun handleCategoryQuery(query: CategoryQuery): CMSResult<Category> {
        Logger.d(TAG, "Fetching playlists for category: ${query.category}")

        // Fetch category content from Belsario API
        val repository = getRepository()
        // As in the other handlers, a failed Result is logged and turned into null, so an API
        // failure and an uninitialized client both end in the same Error below.
        val response = repository?.getCategoryContent(query.category)
            ?.onFailure { e ->
                Logger.e(TAG, "Failed to fetch content for category ${query.category}", e)
            }?.getOrNull()
        Logger.d(TAG, "Fetched content for category ${query.category} : $response")
        // Map to Category
        return if (response != null) {
            val category = mapToCategory(response)
            Logger.d(TAG, "Mapped CMSFeed: ${category.playlists.size} playlists found")
            CMSResult.Success(category)
        } else {
            CMSResult.Error(Exception("PlayList not available"), "PlayList not available")
        }
    }

    private suspend fun handleSearchRecommendationsQuery(): CMSResult<SearchResults> {
        Logger.d(TAG, "Fetching search recommendations")

        // Fetch search recommendations from Belsario API
        val repository = getRepository()
        val response = repository?.getSearchRecommendations()
            ?.onFailure { e ->
                Logger.e(TAG, "Failed to fetch search recommendations", e)
            }?.getOrNull()

        // Map to SearchResults
        return if (response != null) {
            val searchResults = mapToSearchResults(response)
            Logger.d(TAG, "Mapped search results: ${searchResults.videos.size} videos found")
            CMSResult.Success(searchResults)
        } else {
            CMSResult.Error(Exception("Search recommendations not available"), "Search recommendations not available")
        }
    }

    private suspend fun handleSearchQuery(query: SearchQuery): CMSResult<SearchResults> {
        Logger.d(TAG, "Searching for query: ${query.query}")

        // Fetch search results from Belsario API
        val repository = getRepository()
        val response = repository?.getSearchResults(query.query)
            ?.onFailure { e ->
                Logger.e(TAG, "Failed to fetch search results", e)
            }?.getOrNull()

        // Map to SearchResults
        return if (response != null) {
            val searchResults = mapToSearchResults(response)
            Logger.d(TAG, "Mapped search results: ${searchResults.videos.size} videos found")
            CMSResult.Success(searchResults)
        } else {
            CMSResult.Error(Exception("Search results not available"), "Search results not available")
        }
    }

    private suspend fun handleVideoDetailsQuery(query: VideoDetailsQuery): CMSResult<Video> {
        Logger.d(TAG, "Fetching video details for videoId: ${query.videoId}")

        // Fetch video details from Belsario API
        val repository = getRepository()
        val response = repository?.getVideoDetails(query.videoId)
            ?.onFailure { e ->
                Logger.e(TAG, "Failed to fetch video details", e)
            }?.getOrNull()

        // Map to Video
        return if (response != null) {
            // Mapping can still yield null for a fetched response; that case gets its own
            // exception text but the same user-facing message.
            val video = mapToCMSVideo(response.video)
            Logger.d(TAG, "Mapped video details: $video")
            if (video != null) {
                CMSResult.Success(video)
            } else {
                CMSResult.Error(Exception("Video is null after mapping"), "Video details not available")
            }
        } else {
            CMSResult.Error(Exception("Video details not available"), "Video details not available")
        }
    }

    /**
     * Reads the same video-details endpoint as handleVideoDetailsQuery, passing the channelId as
     * the id, and maps that response's video to a list of programs; unlike the other handlers it
     * is internal rather than private.
     */
    internal suspend fun handleLiveProgramQuery(query: LiveProgramQuery): CMSResult<List<LiveProgram>> {
        Logger.d(TAG, "Fetching live programs for channelId: ${query.channelId}")

        // Fetch the channel's video details from Belsario API
        val repository = apiClient?.retrofit?.create(BelsarioApiService::class.java)
            ?.let { BelsarioRepository(it, cmsConfig?.apiConfig) }
        val response = repository?.getVideoDetails(query.channelId)
            ?.onFailure { e ->
                Logger.e(TAG, "Failed to fetch video details for live programs", e)
            }?.getOrNull()
        // Map to LivePrograms
        return if (response != null) {
            val livePrograms = mapToLivePrograms(response.video)
            Logger.d(TAG, "Mapped live programs: ${livePrograms.size} programs found")
            CMSResult.Success(livePrograms)
        } else {
            CMSResult.Error(Exception("Live programs not available"), "Live programs not available")
        }
    }

    private suspend fun handleStreamInfoQuery(query: StreamInfoQuery): CMSResult<StreamInfo> {
        Logger.d(TAG, "Fetching Stream info for video: ${query.videoId}")

        // Fetch stream info from Belsario API
        val repository = getRepository()
        val response = repository?.getStreamInfo(query.videoId)
            ?.onFailure { e ->
                Logger.e(TAG, "Failed to fetch Stream Info", e)
            }?.getOrNull()

        // The repository already returns the StreamInfo model, so no mapping step is needed here.
        return if (response != null) {
            CMSResult.Success(response)
        } else {
            CMSResult.Error(Exception("Stream info not available"), "Stream info not available")
        }
    }

    /**
     * Creates a new Retrofit service and repository on every call instead of keeping one, and
     * returns null until initialize has set apiClient.
     */
    private fun getRepository(): BelsarioRepository? {
        return apiClient?.retrofit?.create(BelsarioApiService::class.java)
            ?.let { BelsarioRepository(it, cmsConfig?.apiConfig) }
    }
}
