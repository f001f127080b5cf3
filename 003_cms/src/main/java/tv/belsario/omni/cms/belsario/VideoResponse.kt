/*
 * Holds one video item decoded from JSON, with nested badge, image and type-specific metadata
 * objects.
 */
package tv.belsario.omni.cms.belsario

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so keys absent from the JSON stay null; only searchBlob reads a
 * differently named key, search_blob.
 */
data class VideoResponse(
    val id: String?,
    val type: String?,
    val title: String?,
    val badge: BadgeResponse?,
    val description: String?,
    val shortDescription: String?,
    val label: String?,
    val keywords: List<String>?,
    val genres: List<String>?,
    val language: String?,
    val subtitles: List<String>?,
    val audioTracks: List<String>?,
    val tags: List<String>?,
    val images: ImagesResponse?,
    @SerializedName("search_blob") val searchBlob: String?,
    val typeSpecificMetadata: TypeSpecificMetadataResponse?,
)
