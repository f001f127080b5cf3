package tv.belsario.omni.ui.pages.settings.config

import org.json.JSONObject

/**
 * Configuration data class for settings link
 */
data class Link(
    val displayText: String,
    val url: String
) {

    /**
     * Create Link from JSON object
     */
    constructor(json: JSONObject) : this(
        displayText = json.optString("displayText", ""),
        url = json.optString("url", "")
    )
}
