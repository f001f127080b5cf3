package tv.belsario.omni.config

import org.json.JSONObject

/**
 * ConfigManager - Configuration management
 *
 * Configuration values are provided directly via the init() call.
 * This manager does NOT read BuildConfig — the host app is responsible
 * for supplying the configuration values.
 */
interface ConfigManager {
    /** Check if configuration has been initialized */
    val isInitialized: Boolean

    /** Get the configuration source */
    val appSource: String

    /** Get UI configuration */
    val uiConfig: JSONObject?

    /** Get CMS configuration */
    val cmsConfig: JSONObject?

    /** Get Features configuration */
    val featuresConfig: JSONObject?

    /** Get Player configuration */
    val playerConfig: JSONObject?

    /** Get Belsario SDK configuration */
    val continuityConfig: JSONObject?

    /** Get Splash/Branding configuration */
    val splashConfig: JSONObject?

    /** Get Logging configuration */
    val loggingConfig: JSONObject?

    /**
     * Initialize configuration from a JSONObject value.
     *
     * @param configJson The configuration data as a JSONObject
     * @return Result indicating success or failure
     */
    fun init(configJson: JSONObject): Result<Unit>
}
