/*
 * Parses the settings layout from JSON into a navigation behavior and an ordered item list. A
 * missing "behavior" object gives a NavBehavior built from an empty JSONObject. A missing "items"
 * array gives an empty list, so the navigation adapter shows no rows.
 */
package tv.belsario.omni.ui.pages.settings.config

import org.json.JSONObject
import tv.belsario.omni.ui.config.NavBehavior

/**
 * Configuration data class for settings layout
 */
data class SettingsConfig(
    val behavior: NavBehavior?,
    val items: List<SettingsItem>
) {

    /**
     * Create SettingsConfig from JSON object
     */
    constructor(params: JSONObject) : this(
        behavior = params.optJSONObject("behavior")?.let { NavBehavior(it) } ?: NavBehavior(JSONObject()),
        items = params.optJSONArray("items")?.let { jsonArray ->
            (0 until jsonArray.length()).map { i ->
                val json = jsonArray.getJSONObject(i)
                // Missing string fields become empty strings, but a missing "params" stays null,
                // so both SettingsItem param converters return null.
                SettingsItem(
                    id = json.optString("id", ""),
                    displayText = json.optString("displayText", ""),
                    component = json.optString("component", ""),
                    params = json.optJSONObject("params")
                )
            }
        } ?: emptyList()
    )
}
