/*
 * Pairs optional HLS and DASH stream options; either may be null.
 */
package tv.belsario.omni.cms.belsario

data class StreamingConfigResponse(
    val hls: StreamingOptionResponse?,
    val dash: StreamingOptionResponse?
)
