/*
 * Describes one subtitle track; unless set, format is "vtt" and both the forced and default flags
 * are false.
 */
package tv.belsario.omni.cms.model

data class SubtitleTrack(
    val language: String,
    val url: String,
    val format: String = "vtt",
    val label: String? = null,
    val isForced: Boolean = false,
    val isDefault: Boolean = false
)
