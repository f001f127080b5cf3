/*
 * Describes one audio track: language and label required, other details optional.
 */
package tv.belsario.omni.cms.model

data class AudioTrack(
    val language: String,
    val label: String,
    val isDefault: Boolean = false,
    val codec: String? = null,
    val channels: Int? = null,
    val bitrate: Int? = null
)
