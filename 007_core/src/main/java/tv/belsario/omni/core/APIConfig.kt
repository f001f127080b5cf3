/*
 * Reads API settings from a JSON object, and each one is parsed lazily on first access with a
 * fallback default. Endpoint entries become EndpointConfig objects keyed by name. The URL helpers
 * join baseUrl with an endpoint's urlPath, then fill {name} placeholders with URL-encoded values.
 */
package tv.belsario.omni.core

import java.net.URLEncoder
import org.json.JSONObject
import tv.belsario.omni.config.base.BaseConfig

class APIConfig(
    json: JSONObject
) : BaseConfig(json) {

    // Base URL for all endpoints
    val baseUrl: String by lazy {
        json.optString("baseUrl", "")
    }

    val endpoints: Map<String, EndpointConfig> by lazy {
        val endpointsJson = json.optJSONObject("endpoints") ?: JSONObject()
        // getJSONObject throws if an endpoint entry is not a JSON object, and that error surfaces
        // on the first read of endpoints.
        endpointsJson.keys().asSequence().associateWith { key ->
            EndpointConfig(endpointsJson.getJSONObject(key))
        }
    }

    val headers: Map<String, String> by lazy {
        val headersJson = json.optJSONObject("headers") ?: JSONObject()
        headersJson.keys().asSequence().associateWith { key ->
            headersJson.getString(key)
        }
    }

    // Max retry attempts
    val retryAttempts: Int by lazy { json.optInt("retryAttempts", 3) }

    // Timeout in milliseconds
    val timeoutMs: Long by lazy { json.optLong("timeoutMs", 5000L) }

    // Delay between retries
    val retryDelayMs: Long by lazy { json.optLong("retryDelayMs", 2000L) }

    val retryDelayType: RetryDelayType by lazy {
        // Any value other than "linear", including a misspelt one, falls back to exponential
        // backoff.
        when (json.optString("retryDelayType", "exponentialBackoff")) {
            "linear" -> RetryDelayType.LINEAR
            "exponentialBackoff" -> RetryDelayType.EXPONENTIAL_BACKOFF
            else -> RetryDelayType.EXPONENTIAL_BACKOFF
        }
    }

    // Refresh interval in milliseconds
    val refreshIntervalMs: Long by lazy { json.optLong("refreshIntervalMs", 24 * 60 * 60 * 1000L) }

    val cacheTTLMs: Long by lazy { json.optLong("cacheTTLMs", 60 * 60 * 1000L) }

    fun getEndpoint(name: String): EndpointConfig? = endpoints[name]

    fun getFullUrl(endpointName: String): String? {
        return endpoints[endpointName]?.let { endpoint ->
            baseUrl.trimEnd('/') + "/" + endpoint.urlPath.trimStart('/')
        }
    }

    // The request URLs of the CMS endpoints: each endpoint's urlPath with {id} or {query} replaced.
    fun getCategoryContentUrl(categoryId: String): String = getUrl("category", "id" to categoryId)

    fun getSearchRecommendationsUrl(): String = getUrl("searchRecommendations")

    fun getSearchUrl(query: String): String = getUrl("search", "query" to query)

    fun getVideoDetailsUrl(videoId: String): String = getUrl("videoDetails", "id" to videoId)

    fun getStreamInfoUrl(videoId: String): String = getUrl("streamInfo", "id" to videoId)

    /**
     * Throws instead of returning null, so each public URL getter needs its endpoint in the
     * config.
     */
    private fun getUrl(endpointName: String, vararg params: Pair<String, String>): String {
        val url = getFullUrl(endpointName)
            ?: throw IllegalStateException("No \"$endpointName\" endpoint in the API config")
        // Each pair replaces every "{name}" occurrence, and URLEncoder uses form encoding, so
        // query "a b" becomes "a+b". Placeholders with no matching pair stay as they are.
        return params.fold(url) { result, (name, value) ->
            result.replace("{$name}", URLEncoder.encode(value, "UTF-8"))
        }
    }
}
