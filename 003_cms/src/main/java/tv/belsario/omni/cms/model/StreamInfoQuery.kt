/*
 * Query holding a video id, with optional quality and format preferences that default to null when
 * omitted.
 */
package tv.belsario.omni.cms.model

data class StreamInfoQuery(
    val videoId: String,
    val preferredQuality: String? = null,
    val preferredFormat: String? = null
) : OmniCMSQuery
