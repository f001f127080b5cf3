package tv.belsario.omni.config.base

import org.json.JSONObject

/**
 * Base class for config readers.
 *
 * @param configJson The config JSON object
 */
open class BaseConfig(private val configJson: JSONObject) {

    /**
     * Get a value from the config using a dot-separated path.
     *
     * @param path The path to the value
     * @param defaultValue The default value if the path is not found
     * @param T The type of the value
     * @return The value at the path or the default value if not found
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(path: String, defaultValue: T): T {
        val parts = path.split(".")
        var current: Any? = configJson

        for (part in parts) {
            // A missing key, or a value that is not an object partway along, returns the default;
            // e.g. "a.b" on {"a": 5} gives defaultValue.
            current = (current as? JSONObject)?.opt(part) ?: return defaultValue
        }

        // A value of another type than the default (e.g. a string for a number) gives the default
        return try {
            if (defaultValue != null && !defaultValue.javaClass.isInstance(current)) defaultValue else current as T
        } catch (e: ClassCastException) {
            defaultValue
        }
    }
}
