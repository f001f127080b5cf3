package tv.belsario.omni.cms.belsario

/**
 * Different image types from Belsario.
 */
data class ImagesResponse(
    val thumbnail: ImageConfigResponse?,
    val backdrop: ImageConfigResponse?,
    val epgThumbnail: ImageConfigResponse?
)
