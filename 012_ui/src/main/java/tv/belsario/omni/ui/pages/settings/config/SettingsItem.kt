package tv.belsario.omni.ui.pages.settings.config

import org.json.JSONObject

/**
 * Configuration data class for individual settings item
 */
data class SettingsItem(
    val id: String,
    val displayText: String,
    val component: String,
    val params: JSONObject?
) {

    /**
     * Convert params to TextOnly configuration if applicable
     */
    fun toTextOnlyParams(): TextOnlyParams? {
        // Case-sensitive match; a different component or absent params gives null rather than
        // defaults.
        return if (component == "TextOnly" && params != null) {
            TextOnlyParams(params)
        } else null
    }

    /**
     * Convert params to TextAndLink configuration if applicable
     */
    fun toTextAndLinkParams(): TextAndLinkParams? {
        // Same rule as TextOnly: only an exact component name with params present converts.
        return if (component == "TextAndLink" && params != null) {
            TextAndLinkParams(params)
        } else null
    }
}
