/*
 * Groups optional HLS and DASH stream data, where either, both or neither may be null.
 */
package tv.belsario.omni.cms.model

data class Streaming(
    val hls: StreamData? = null,
    val dash: StreamData? = null
)
