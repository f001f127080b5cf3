package tv.belsario.omni.cms.model

/**
 * Requires a DRM type and license URL; headers, certificate URL and key request properties are
 * optional.
 */
data class DRMInfo(
    val type: String,
    val licenseUrl: String,
    val headers: Map<String, String> = emptyMap(),
    val certificateUrl: String? = null,
    val keyRequestProperties: Map<String, String> = emptyMap()
)
