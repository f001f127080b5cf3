/*
 * Holds the splash type and duration that UIConfig reads from JSON.
 */
package tv.belsario.omni.ui.config

data class Splash(
    val type: String,
    val duration: Long,
)
