/*
 * Fetches category content, search recommendations, search results, video details and stream info
 * from a remote API for callers that run coroutines. Each suspend method switches to the IO
 * dispatcher, builds a URL from the optional APIConfig, and passes that URL to the matching
 * apiService method. The outcome is wrapped in a Result, so callers see failures as values rather
 * than as thrown exceptions. A null config, a thrown exception and, in three methods, a non-null
 * error field on the response each become a failure.
 */
package tv.belsario.omni.cms.belsario

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tv.belsario.omni.cms.model.StreamInfo
import tv.belsario.omni.core.APIConfig
import tv.belsario.omni.core.BaseRepository
import tv.belsario.omni.utils.logging.Logger

/**
 * Repository for all data operations
 */
class BelsarioRepository(
    private val apiService: BelsarioApiService,
    private val apiConfig: APIConfig?
) : BaseRepository() {
    
    /**
     * Log tag shared by every Logger.d call in this repository.
     */
    companion object {
        private const val TAG = "BelsarioRepository"
    }
    
    /**
     * Returns success with the response, or a failure if apiConfig is null, the call throws, or
     * the response carries an error.
     */
    suspend fun getCategoryContent(categoryId: String): Result<CategoryResponse> {
        return withContext(Dispatchers.IO) {
            try {
                apiConfig?.let {
                    val url = it.getCategoryContentUrl(categoryId)
                    
                    // Log the full URL for debugging
                    Logger.d(TAG, "Fetching HeroCarouselWithPlayListContent from: $url")
                    
                    val response = apiService.getCategoryContent(url)
                    // A response can arrive without throwing yet still report an error.
                    // return@withContext leaves the block early, so Result.success below is
                    // skipped.
                    if (response.error != null) {
                        return@withContext Result.failure(Exception("Error fetching category content: ${response.error}"))
                    }
                    Result.success(response)
                } ?: run {
                    Result.failure(Exception("APIConfig is not initialized"))
                }
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }

    /**
     * Unlike the category, video and stream methods, this one does not check an error field. Any
     * response that does not throw is returned as success.
     */
    suspend fun getSearchRecommendations(): Result<SearchResultsResponse> {
        return withContext(Dispatchers.IO) {
            try {
                apiConfig?.let {
                    val url = it.getSearchRecommendationsUrl()
                    Logger.d(TAG, "Fetching SearchRecommendations from: $url")
                    val response = apiService.getSearchRecommendations(url)
                    Result.success(response)
                } ?: run {
                    Result.failure(Exception("APIConfig is not initialized"))
                }
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }
    
    /**
     * The query is passed unchanged to getSearchUrl, so any encoding of it is left to that method.
     */
    suspend fun getSearchResults(query: String): Result<SearchResultsResponse> {
        return withContext(Dispatchers.IO) {
            try {
                apiConfig?.let {
                    val url = it.getSearchUrl(query)
                    Logger.d(TAG, "Fetching SearchResults from: $url")
                    val response = apiService.getSearchResults(url)
                    Result.success(response)
                } ?: run {
                    Result.failure(Exception("APIConfig is not initialized"))
                }
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }
    
    /**
     * Follows the same pattern as getCategoryContent, including the error-field check.
     */
    suspend fun getVideoDetails(videoId: String): Result<VideoDetailsResponse> {
        return withContext(Dispatchers.IO) {
            try {
                apiConfig?.let {
                    val url = it.getVideoDetailsUrl(videoId)
                    Logger.d(TAG, "Fetching VideoDetails from: $url")
                    val response = apiService.getVideoDetails(url)
                    if (response.error != null) {
                        return@withContext Result.failure(Exception("Error fetching video details: ${response.error}"))
                    }
                    Result.success(response)
                } ?: run {
                    Result.failure(Exception("APIConfig is not initialized"))
                }
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }

    suspend fun getStreamInfo(videoId: String): Result<StreamInfo> {
        return withContext(Dispatchers.IO) {
            try {
                apiConfig?.let {
                    val url = it.getStreamInfoUrl(videoId)
                    Logger.d(TAG, "Fetching getStreamInfo from: $url")
                    val response = apiService.getStreamInfo(url)
                    if (response.error != null) {
                        return@withContext Result.failure(Exception("Error fetching stream info: ${response.error}"))
                    }
                    // Placed after the error check, so only responses without an error are logged
                    // in full.
                    Logger.d(TAG, "Fetched StreamInfo: $response")
                    Result.success(response)
                } ?: run {
                    Result.failure(Exception("APIConfig is not initialized"))
                }
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }

}
