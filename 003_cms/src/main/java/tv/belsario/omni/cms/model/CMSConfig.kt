package tv.belsario.omni.cms.model

import org.json.JSONObject
import tv.belsario.omni.cms.provider.OmniCMSAdapter
import tv.belsario.omni.config.base.BaseConfig
import tv.belsario.omni.core.APIConfig
import tv.belsario.omni.utils.logging.Logger

/**
 * Strongly-typed wrapper around the CMS section of a platform config.
 *
 * Responsible for:
 * - Instantiating registered [OmniCMSAdapter]s from fully-qualified class names
 * - Providing access to the [APIConfig] subsection via [apiConfig]
 * - Exposing [CacheConfig] for local caching settings
 *
 * Example JSON:
 * ```json
 * {
 *   "adapters": ["com.example.MyCMSAdapter"],
 *   "cache": {
 *     "enabled": true,
 *     "ttlMs": 900000
 *   }
 * }
 * ```
 */
class CMSConfig(val json: JSONObject) : BaseConfig(json) {

    companion object {
        private const val TAG = "CMSConfig"
    }

    /**
     * Registered CMS adapters, instantiated from their fully-qualified class names.
     */
    val adapters: List<OmniCMSAdapter> by lazy {
        // Adapter classes load and construct on first access, not when the config is built.
        parseAdapters()
    }

    /**
     * API-related configuration from the "api" subsection.
     */
    val apiConfig: APIConfig by lazy {
        parseApiConfig()
    }

    /**
     * Cache configuration settings.
     */
    val cacheConfig: CacheConfig by lazy {
        parseCacheConfig()
    }

    /**
     * Reads fully-qualified adapter class names from JSON and instantiates them,
     * skipping entries that fail to load.
     */
    private fun parseAdapters(): List<OmniCMSAdapter> {
        val array = json.optJSONArray("adapters") ?: return emptyList()
        // A failing entry is logged and dropped, so the list can be shorter than the array.
        return (0 until array.length()).mapNotNull { i ->
            try {
                val adapterClassName = array.getString(i)
                val adapterClass = Class.forName(adapterClassName)
                // Needs an accessible no-argument constructor and a class implementing
                // OmniCMSAdapter.
                adapterClass.getDeclaredConstructor().newInstance() as OmniCMSAdapter
            } catch (e: Exception) {
                Logger.e(TAG, "Failed to instantiate adapter at index $i", e)
                null
            }
        }
    }

    /**
     * Parses the API config subsection.
     */
    private fun parseApiConfig(): APIConfig {
        // A missing "api" section gives an APIConfig over an empty object, never null.
        val apiJson = json.optJSONObject("api") ?: JSONObject()
        return APIConfig(apiJson)
    }

    /**
     * Parses the cache configuration from JSON.
     */
    private fun parseCacheConfig(): CacheConfig {
        val cacheJson = json.optJSONObject("cache")
        // Defaults apply whether "cache" or a single key is missing: enabled, 900000 ms (15 × 60 ×
        // 1000).
        return CacheConfig(
            enabled = cacheJson?.optBoolean("enabled", true) ?: true,
            ttlMs = cacheJson?.optLong("ttlMs", 15 * 60 * 1000L) ?: (15 * 60 * 1000L)
        )
    }

    data class CacheConfig(
        val enabled: Boolean = true,
        val ttlMs: Long = 15 * 60 * 1000L // 15 minutes default
    )
}
