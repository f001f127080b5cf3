package tv.belsario.omni.ui.pages.settings.config

import org.json.JSONObject

/**
 * Configuration data class for TextOnly component parameters
 */
data class TextOnlyParams(
    val text: String
) {

    /**
     * Create TextOnlyParams from JSON object
     */
    constructor(json: JSONObject) : this(
        text = json.optString("text", "")
    )
}
