package tv.belsario.omni.player.model

import org.json.JSONObject
import tv.belsario.omni.utils.logging.Logger

/**
 * Configuration for player and extensions
 */
class PlayerConfig(config: JSONObject?) : BaseConfig(config ?: JSONObject()) {

    /**
     * optString gives "" for a missing key, so the elvis fallback applies only when config is
     * null.
     */
    var basePlayerClassName: String = config?.optString("base") ?: ""
    /**
     * optBoolean gives false for a missing key, so true is used only when config is null.
     */
    var shouldUseDefaultPlayerControllerView: Boolean = config?.optBoolean("useDefaultPlayerControllerView") ?: true
    /**
     * A null config yields no extensions. In that case the adapter extension is not appended
     * either.
     */
    val extensions: List<ExtensionConfig> = if (config != null) parseExtensions(config) else emptyList()

    // OmniPlayerAdapterExtension is ALWAYS added when extensions are specified

    companion object {
        private const val TAG = "PlayerConfig"
    }

    init {
        Logger.d(TAG, "PlayerConfig initialized - base: ${basePlayerClassName ?: "default"}, extensions: ${extensions.size}")
    }

    /**
     * Parse extensions from config JSON array
     * If no extensions are found, returns an empty list
     * Otherwise OmniPlayerAdapterExtension is always appended to the parsed extensions
     */
    private fun parseExtensions(config: JSONObject): List<ExtensionConfig> {
        // An absent key returns an empty list. A present array, even an empty one, still gets the
        // adapter appended.
        val extensionsArray = config.optJSONArray("extensions")

        // If no extensions key in config, use defaults
        if (extensionsArray == null) {
            Logger.d(TAG, "No extensions found in config, will use defaults")
            return emptyList()
        }

        val extensionsList = mutableListOf<ExtensionConfig>()

        for (i in 0 until extensionsArray.length()) {
            // A malformed entry is logged and skipped, and the remaining entries are still parsed.
            try {
                val extJson = extensionsArray.getJSONObject(i)
                val extensionName = extJson.getString("extension")
                val extConfig = extJson.optJSONObject("config")

                extensionsList.add(ExtensionConfig(extensionName, extConfig))
                Logger.d(TAG, "Parsed extension: $extensionName")
            } catch (e: Exception) {
                Logger.e(TAG, "Failed to parse extension at index $i", e)
            }
        }

        // OmniPlayerAdapterExtension is ALWAYS added
        val omniPlayerAdapterExtension = "tv.belsario.omni.cast.deeplink.player.OmniPlayerAdapterExtension"
        // The adapter extension always goes last, after every parsed entry.
        extensionsList.add(ExtensionConfig(extension = omniPlayerAdapterExtension, config = null))

        return extensionsList
    }
}
