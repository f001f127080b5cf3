package tv.belsario.omni.core

import org.json.JSONObject

/**
 * Optional numeric fields are null when the key is absent, not 0, so unset can be told apart from
 * zero.
 */
data class EndpointConfig(
    val urlPath: String,
    val refreshIntervalMs: Long?,      // Nullable
    val retryAttempts: Int?,           // Nullable
    val cacheTTLMs: Long?,             // Nullable
    val bodyParams: Map<String, Any>?, // Optional body parameters
    val rawJson: JSONObject
) {
    // Secondary constructor for parsing
    constructor(json: JSONObject) : this(
        urlPath = json.optString("urlPath", ""),
        refreshIntervalMs = if (json.has("refreshIntervalMs")) json.optLong("refreshIntervalMs") else null,
        retryAttempts = if (json.has("retryAttempts")) json.optInt("retryAttempts") else null,
        cacheTTLMs = if (json.has("cacheTTLMs")) json.optLong("cacheTTLMs") else null,
        bodyParams = json.optJSONObject("bodyParams")?.let { bodyParamsJson ->
            bodyParamsJson.keys().asSequence().associateWith { key -> bodyParamsJson.get(key) }
        },
        rawJson = json
    )

    // Generic method to get custom params from rawJson
    fun <T> getCustomParam(key: String): T? {
        return try {
            if (rawJson.has(key)) {
                // T is erased, so this cast never fails here. A wrong T surfaces as
                // ClassCastException where the caller uses the value.
                @Suppress("UNCHECKED_CAST")
                rawJson.get(key) as? T
            } else null
        } catch (e: Exception) {
            // Any lookup failure yields null instead of throwing.
            null
        }
    }

    // Custom nested object from rawJson, or null if absent
    fun getCustomObject(key: String): JSONObject? =
        rawJson.optJSONObject(key)
}
