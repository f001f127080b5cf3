package tv.belsario.omni.config

import android.util.Log
import org.json.JSONObject

/**
 * ConfigManagerImpl - Configuration management
 *
 * Parses configuration JSONObject and provides access to grouped config data.
 */
class ConfigManagerImpl : ConfigManager {

    companion object {
        private const val LOG_TAG = "ConfigManager"
    }

    /**
     * AppConfig data class holding all configuration groups and source
     */
    data class AppConfig(
        val appSource: String = "",
        val uiConfig: JSONObject? = null,
        val cmsConfig: JSONObject? = null,
        val featuresConfig: JSONObject? = null,
        val playerConfig: JSONObject? = null,
        val continuityConfig: JSONObject? = null,
        val splashConfig: JSONObject? = null,
        val loggingConfig: JSONObject? = null
    )

    /**
     * Null until init succeeds. isInitialized checks only this, so an empty JSON object still
     * counts as initialized with every group null.
     */
    private var config: AppConfig? = null

    /**
     * Check if configuration has been initialized
     */
    override val isInitialized: Boolean
        get() = config != null

    /**
     * Get the source value from the config
     */
    override val appSource: String
        get() = config?.appSource ?: ""

    /**
     * Get UI configuration
     * @return UI config or null if not available
     */
    override val uiConfig: JSONObject?
        get() {
            val result = config?.uiConfig
            // This warns on every read, both before init and when the "ui" key was absent, so a
            // caller that reads often repeats the log line. The other group getters behave the
            // same way.
            if (result == null) {
                Log.w(LOG_TAG, "UI config not initialized")
            }
            return result
        }

    /**
     * Get CMS configuration
     * @return CMS config or null if not available
     */
    override val cmsConfig: JSONObject?
        get() {
            val result = config?.cmsConfig
            if (result == null) {
                Log.w(LOG_TAG, "Could not find CMS config")
            }
            return result
        }

    /**
     * Get Features configuration
     * @return Features config or null if not available
     */
    override val featuresConfig: JSONObject?
        get() {
            val result = config?.featuresConfig
            if (result == null) {
                Log.w(LOG_TAG, "Could not find Features config")
            }
            return result
        }

    /**
     * Get Player configuration
     * @return Player config or null if not available
     */
    override val playerConfig: JSONObject?
        get() {
            val result = config?.playerConfig
            if (result == null) {
                Log.w(LOG_TAG, "Player config not initialized")
            }
            return result
        }

    /**
     * Get Belsario SDK configuration
     * @return Belsario SDK config or null if not available
     */
    override val continuityConfig: JSONObject?
        get() {
            val result = config?.continuityConfig
            if (result == null) {
                Log.w(LOG_TAG, "Belsario SDK config not initialized")
            }
            return result
        }

    /**
     * Get Splash/Branding configuration
     * @return Splash config or null if not available
     */
    override val splashConfig: JSONObject?
        get() {
            val result = config?.splashConfig
            if (result == null) {
                Log.w(LOG_TAG, "Splash config not initialized")
            }
            return result
        }

    /**
     * Get Logging configuration
     * @return Logging config or null if not available
     */
    override val loggingConfig: JSONObject?
        get() {
            val result = config?.loggingConfig
            if (result == null) {
                Log.w(LOG_TAG, "Logging config not initialized")
            }
            return result
        }

    /**
     * Initialize configuration
     * @param configJson Configuration data as JSONObject
     * @return Result indicating success or failure
     */
    override fun init(configJson: JSONObject): Result<Unit> {
        return try {
            // Extract source
            val appSource = configJson.optString("source", "")

            // Extract all config groups
            val uiConfig = configJson.optJSONObject("ui")
            // A key that is missing or holds a non-object value gives null here rather than
            // throwing, so each group is optional on its own.
            val cmsConfig = configJson.optJSONObject("cms")
            val featuresConfig = configJson.optJSONObject("features")
            val playerConfig = configJson.optJSONObject("player")
            val continuityConfig = configJson.optJSONObject("continuity")
            val splashConfig = configJson.optJSONObject("splash")
            val loggingConfig = configJson.optJSONObject("logging")

            // The config is set in one assignment after every group has been read, so a repeated
            // init replaces all groups together and a failed init leaves the earlier config in
            // place.
            config = AppConfig(
                appSource = appSource,
                uiConfig = uiConfig,
                cmsConfig = cmsConfig,
                featuresConfig = featuresConfig,
                playerConfig = playerConfig,
                continuityConfig = continuityConfig,
                splashConfig = splashConfig,
                loggingConfig = loggingConfig
            )

            Log.d(LOG_TAG, "Configuration initialized successfully")
            Result.success(Unit)

        } catch (e: Exception) {
            // The exception is returned in the Result instead of being thrown, and config keeps
            // whatever value it had before.
            Log.e(LOG_TAG, "Failed to initialize configuration", e)
            Result.failure(e)
        }
    }
}
