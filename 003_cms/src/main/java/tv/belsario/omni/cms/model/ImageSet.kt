/*
 * Groups a required thumbnail with an optional backdrop and EPG thumbnail, both null by default.
 */
package tv.belsario.omni.cms.model

data class ImageSet(
    val thumbnail: Image,
    val backdrop: Image? = null,
    val epgThumbnail: Image? = null
)
