/*
 * Parses a JSON object into one immutable snapshot of per-section settings and serves each section
 * through read-only properties. Callers must call init first; before that, or when a section is
 * absent, the getters return null or an empty source. For null results, every JSONObject getter
 * logs a warning.
 */
package tv.belsario.omni.config

import android.util.Log
import org.json.JSONObject

class ConfigManagerImpl : ConfigManager {

    data class AppConfig(
        val appSource: String = "",
        val uiConfig: JSONObject? = null,
        val cmsConfig: JSONObject? = null,
        val featuresConfig: JSONObject? = null,
        val playerConfig: JSONObject? = null,
        val continuityConfig: JSONObject? = null
    )

    /**
     * Stays null until init succeeds, so isInitialized reports whether a snapshot exists.
     */
    private var config: AppConfig? = null

    override fun isInitialized(): Boolean = config != null

    override val appSource: String
        get() = config?.appSource ?: ""

    /**
     * The warning fires both before init and when the "ui" key was missing or not an object.
     */
    override val uiConfig: JSONObject?
        get() = config?.uiConfig.also {
            if (it == null) Log.w(LOG_TAG, "UI config not initialized")
        }

    override val cmsConfig: JSONObject?
        get() = config?.cmsConfig.also {
            if (it == null) Log.w(LOG_TAG, "Could not find CMS config")
        }

    override val featuresConfig: JSONObject?
        get() = config?.featuresConfig.also {
            if (it == null) Log.w(LOG_TAG, "Could not find Features config")
        }

    override val playerConfig: JSONObject?
        get() = config?.playerConfig.also {
            if (it == null) Log.w(LOG_TAG, "Player config not initialized")
        }

    override val continuityConfig: JSONObject?
        get() = config?.continuityConfig.also {
            if (it == null) Log.w(LOG_TAG, "Belsario SDK config not initialized")
        }

    override fun init(configJson: JSONObject): Result<Unit> {
        return try {
            // Missing keys or keys of the wrong type become defaults rather than exceptions: for
            // example, "ui": 5 yields a null uiConfig. Each call replaces the whole snapshot, and
            // a call that throws leaves the previous snapshot in place.
            config = AppConfig(
                appSource = configJson.optString("source", ""),
                uiConfig = configJson.optJSONObject("ui"),
                cmsConfig = configJson.optJSONObject("cms"),
                featuresConfig = configJson.optJSONObject("features"),
                playerConfig = configJson.optJSONObject("player"),
                continuityConfig = configJson.optJSONObject("continuity")
            )
            Log.d(LOG_TAG, "Configuration initialized successfully")
            Result.success(Unit)
        } catch (e: Exception) {
            Log.e(LOG_TAG, "Failed to initialize configuration", e)
            Result.failure(e)
        }
    }

    companion object {
        private const val LOG_TAG = "ConfigManager"
    }
}
