/*
 * Identifies one stream by id and URL; both may be null.
 */
package tv.belsario.omni.cms.belsario

data class StreamingOptionResponse(
    val streamId: String?,
    val url: String?
)
