package tv.belsario.omni.config

import org.json.JSONObject

/**
 * Manages application configuration loaded from JSON
 */
interface ConfigManager {

    /**
     * Configuration source
     */
    val appSource: String

    /**
     * UI configuration
     */
    val uiConfig: JSONObject?

    /**
     * CMS configuration
     */
    val cmsConfig: JSONObject?

    /**
     * Features configuration
     */
    val featuresConfig: JSONObject?

    /**
     * Player configuration
     */
    val playerConfig: JSONObject?

    /**
     * Belsario SDK configuration
     */
    val continuityConfig: JSONObject?

    fun isInitialized(): Boolean

    /**
     * Initialize config from JSON.
     * Parses configJson into sections: source, ui, cms, features, player, continuity.
     */
    fun init(configJson: JSONObject): Result<Unit>
}
