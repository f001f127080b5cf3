package tv.belsario.omni.state

import org.json.JSONObject

/**
 * Data class representing the complete application state
 * Contains the UI state JSONObject
 */
data class OmniState(
    val uiState: JSONObject = JSONObject()
)
