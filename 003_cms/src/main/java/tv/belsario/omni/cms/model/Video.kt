/*
 * Models catalog items as a closed set of seven data classes under one sealed base, so a when over
 * a Video can cover every kind without an else branch. Each subclass repeats the same shared
 * fields as constructor overrides and adds its own kind-specific property. Six of them use a
 * TypeSpecificMetadata variant, while VOD instead carries three plain strings. The base adds a
 * mutable JSON metadata holder and a live flag derived from the runtime subclass. Because the
 * shared fields sit in each data class constructor, equality, hashing and copy() are generated per
 * subclass from those fields.
 */
package tv.belsario.omni.cms.model

import org.json.JSONObject

/**
 * Sealed, so subclasses can only be declared in this package and module; adding a kind means every
 * exhaustive when over Video must gain a branch, and isLive may need updating.
 */
sealed class Video {
    abstract val id: String
    abstract val title: String
    abstract val videoUrl: String
    abstract val badge: Badge
    abstract val description: String
    abstract val shortDescription: String
    abstract val label: String
    abstract val keywords: List<String>
    abstract val genres: List<String>
    abstract val language: String
    abstract val subtitles: List<String>
    /**
     * Unlike the other list fields, which default to empty, this one is nullable and every
     * subclass defaults it to null, so readers must treat null apart from an empty list.
     */
    abstract val audioTracks: List<String>?
    abstract val tags: List<String>
    abstract val images: ImageSet

    /**
     * Declared in the base body rather than a constructor, so it is left out of each subclass's
     * equals, hashCode, toString and copy(). copy() therefore gives the new instance a fresh empty
     * JSONObject, and two items differing only here compare equal. As a var holding a mutable
     * object, it can be replaced or edited after construction.
     */
    var metadata: JSONObject = JSONObject()
    /**
     * Recomputed on each read from the runtime type: true only for LiveChannel and LiveEvent,
     * false for Movie, Series, Season, Episode, Clip and VOD.
     */
    val isLive: Boolean
        get() = this is LiveChannel || this is LiveEvent

    /**
     * Callers may omit keywords, genres, subtitles, tags and audioTracks thanks to the defaults,
     * but must always pass language, images and the movie-specific data.
     */
    data class Movie(
        override val id: String,
        override val title: String,
        override val videoUrl: String,
        override val badge: Badge,
        override val description: String,
        override val shortDescription: String,
        override val label: String,
        override val keywords: List<String> = emptyList(),
        override val genres: List<String> = emptyList(),
        override val language: String,
        override val subtitles: List<String> = emptyList(),
        override val audioTracks: List<String>? = null,
        override val tags: List<String> = emptyList(),
        override val images: ImageSet,
        val movieMetadata: TypeSpecificMetadata.MovieSpecificData
    ) : Video()

    /**
     * Series, Season and Episode share Movie's shape and differ only in the type of their trailing
     * metadata property, so code needing that data must match on the concrete subclass.
     */
    data class Series(
        override val id: String,
        override val title: String,
        override val videoUrl: String,
        override val badge: Badge,
        override val description: String,
        override val shortDescription: String,
        override val label: String,
        override val keywords: List<String> = emptyList(),
        override val genres: List<String> = emptyList(),
        override val language: String,
        override val subtitles: List<String> = emptyList(),
        override val audioTracks: List<String>? = null,
        override val tags: List<String> = emptyList(),
        override val images: ImageSet,
        val seriesMetadata: TypeSpecificMetadata.SeriesSpecificData
    ) : Video()

    data class Season(
        override val id: String,
        override val title: String,
        override val videoUrl: String,
        override val badge: Badge,
        override val description: String,
        override val shortDescription: String,
        override val label: String,
        override val keywords: List<String> = emptyList(),
        override val genres: List<String> = emptyList(),
        override val language: String,
        override val subtitles: List<String> = emptyList(),
        override val audioTracks: List<String>? = null,
        override val tags: List<String> = emptyList(),
        override val images: ImageSet,
        val seasonMetadata: TypeSpecificMetadata.SeasonSpecificData
    ) : Video()

    data class Episode(
        override val id: String,
        override val title: String,
        override val videoUrl: String,
        override val badge: Badge,
        override val description: String,
        override val shortDescription: String,
        override val label: String,
        override val keywords: List<String> = emptyList(),
        override val genres: List<String> = emptyList(),
        override val language: String,
        override val subtitles: List<String> = emptyList(),
        override val audioTracks: List<String>? = null,
        override val tags: List<String> = emptyList(),
        override val images: ImageSet,
        val episodeMetadata: TypeSpecificMetadata.EpisodeSpecificData
    ) : Video()

    /**
     * One of the two kinds for which isLive returns true; its extra data is typed as
     * LiveChannelSpecificData.
     */
    data class LiveChannel(
        override val id: String,
        override val title: String,
        override val videoUrl: String,
        override val badge: Badge,
        override val description: String,
        override val shortDescription: String,
        override val label: String,
        override val keywords: List<String> = emptyList(),
        override val genres: List<String> = emptyList(),
        override val language: String,
        override val subtitles: List<String> = emptyList(),
        override val audioTracks: List<String>? = null,
        override val tags: List<String> = emptyList(),
        override val images: ImageSet,
        val liveChannelMetadata: TypeSpecificMetadata.LiveChannelSpecificData
    ) : Video()

    /**
     * The other kind for which isLive returns true, carrying LiveEventSpecificData.
     */
    data class LiveEvent(
        override val id: String,
        override val title: String,
        override val videoUrl: String,
        override val badge: Badge,
        override val description: String,
        override val shortDescription: String,
        override val label: String,
        override val keywords: List<String> = emptyList(),
        override val genres: List<String> = emptyList(),
        override val language: String,
        override val subtitles: List<String> = emptyList(),
        override val audioTracks: List<String>? = null,
        override val tags: List<String> = emptyList(),
        override val images: ImageSet,
        val liveEventMetadata: TypeSpecificMetadata.LiveEventSpecificData
    ) : Video()

    /**
     * Same shape as Movie with ClipSpecificData; isLive is false for it.
     */
    data class Clip(
        override val id: String,
        override val title: String,
        override val videoUrl: String,
        override val badge: Badge,
        override val description: String,
        override val shortDescription: String,
        override val label: String,
        override val keywords: List<String> = emptyList(),
        override val genres: List<String> = emptyList(),
        override val language: String,
        override val subtitles: List<String> = emptyList(),
        override val audioTracks: List<String>? = null,
        override val tags: List<String> = emptyList(),
        override val images: ImageSet,
        val clipMetadata: TypeSpecificMetadata.ClipSpecificData
    ) : Video()

    /**
     * The only kind without a TypeSpecificMetadata property. Its guid, type and logo_bg_hex are
     * plain strings with no parsing or checks here, and nothing ties the type string to the
     * subclass used when matching.
     */
    data class VOD(
        override val id: String,
        override val title: String,
        override val videoUrl: String,
        override val badge: Badge,
        override val description: String,
        override val shortDescription: String,
        override val label: String,
        override val keywords: List<String> = emptyList(),
        override val genres: List<String> = emptyList(),
        override val language: String,
        override val subtitles: List<String> = emptyList(),
        override val audioTracks: List<String>? = null,
        override val tags: List<String> = emptyList(),
        override val images: ImageSet,
        val guid: String,
        val type: String,
        val logo_bg_hex: String
    ) : Video()
}
