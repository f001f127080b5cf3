/*
 * Describes one playable stream address and its format; quality, bitrate and resolution stay null
 * unless given.
 */
package tv.belsario.omni.cms.model

data class StreamUrl(
    val url: String,
    val format: String,
    val quality: String? = null,
    val bitrate: Int? = null,
    val resolution: String? = null
)
