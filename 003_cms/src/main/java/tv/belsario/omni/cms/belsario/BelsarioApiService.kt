package tv.belsario.omni.cms.belsario

import retrofit2.http.GET
import retrofit2.http.Url
import tv.belsario.omni.cms.model.StreamInfo

/**
 * Service interface for Belsario API calls. Targeted at Video CMS endpoints though any endpoint can be called with the
 * @Url endpoint
 */
interface BelsarioApiService {
    @GET
    suspend fun getSearchRecommendations(@Url endpoint: String): SearchResultsResponse

    @GET
    suspend fun getSearchResults(@Url endpoint: String): SearchResultsResponse

    @GET
    suspend fun getCategoryContent(@Url endpoint: String): CategoryResponse

    @GET
    suspend fun getVideoDetails(@Url endpoint: String): VideoDetailsResponse

    @GET
    suspend fun  getStreamInfo(@Url endpoint: String): StreamInfo
}
