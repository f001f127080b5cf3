package tv.belsario.omni.player.model

import org.json.JSONObject

/**
 * Extension configuration
 * Represents a single extension with its optional config
 */
data class ExtensionConfig(
    /** Fully qualified class name of the extension */
    val extension: String,

    /** Optional configuration for this extension */
    val config: JSONObject?
)
