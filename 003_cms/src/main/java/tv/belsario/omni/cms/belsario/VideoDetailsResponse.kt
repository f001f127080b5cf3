package tv.belsario.omni.cms.belsario

/**
 * Full video details response
 */
data class VideoDetailsResponse(
    val video: VideoResponse,
    val error: String? = null
)
