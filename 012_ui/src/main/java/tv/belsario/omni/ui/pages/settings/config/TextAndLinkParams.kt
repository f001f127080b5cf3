package tv.belsario.omni.ui.pages.settings.config

import org.json.JSONObject

/**
 * Configuration data class for TextAndLink component parameters
 */
data class TextAndLinkParams(
    val text: String,
    val link: Link,
    val image: String = ""
) {

    /**
     * Create TextAndLinkParams from JSON object
     */
    constructor(json: JSONObject) : this(
        text = json.optString("text", ""),
        link = json.optJSONObject("link")?.let { Link(it) } ?: Link("", ""),
        image = json.optString("image", "")
    )
}
