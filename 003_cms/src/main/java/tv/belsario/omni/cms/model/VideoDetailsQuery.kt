/*
 * Query that names a single video by its id alone, with no other options.
 */
package tv.belsario.omni.cms.model

data class VideoDetailsQuery(
    val videoId: String
) : OmniCMSQuery
