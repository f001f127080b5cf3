package tv.belsario.omni.player.model

import org.json.JSONObject

/**
 * Base configuration class that wraps a config JSON object
 * and provides path-based value lookup.
 */
open class BaseConfig(private val configJson: JSONObject) {

    /**
     * Get a value from config by dot-separated path
     * Example: "a.b.c.d" or "simpleKey"
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(path: String, default: T): T {
        val keys = path.split(".")
        var current: Any? = configJson

        for (key in keys) {
            // A missing key, or a non-object value before the last key, returns default. Example:
            // "a.b" on {"a":1} gives default.
            current = when (current) {
                is JSONObject -> current.opt(key)
                else -> return default
            } ?: return default
        }

        // The cast is unchecked, so a value of another type than the default's gives the default.
        return try {
            if (default != null && !default::class.javaObjectType.isInstance(current)) default else current as T
        } catch (e: ClassCastException) {
            default
        }
    }
}
