package tv.belsario.omni.cms.belsario

/**
 * Image configuration from Belsario.
 */
data class ImageConfigResponse(
    val baseUrl: String?,
    val sizes: List<String>?
)
