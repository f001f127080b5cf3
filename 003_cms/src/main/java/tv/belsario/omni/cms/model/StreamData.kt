/*
 * Pairs a required stream URL with an optional stream id.
 */
package tv.belsario.omni.cms.model

data class StreamData(
    val streamId: String? = null,
    val url: String
)
