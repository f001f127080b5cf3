// Part of the CMS server stand-in (see CmsServer): reads the catalog data file and computes each
// answer from it, in the JSON shapes 003_cms's response classes read.
package tv.belsario.stubs.cms

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class CmsCatalog private constructor(root: JsonObject) {

    val categories: Map<String, JsonObject> = root.getAsJsonArray("categories").map { it.asJsonObject }.associateBy { it.str("id") }
    val videos: Map<String, JsonObject> = root.getAsJsonArray("videos").map { it.asJsonObject }.associateBy { it.str("id") }
    val recommendations: List<String> = root.getAsJsonArray("recommendations").map { it.asString }

    companion object {
        fun load(): CmsCatalog =
            CmsCatalog::class.java.getResourceAsStream("/cms/catalog.json")!!.reader().use {
                CmsCatalog(JsonParser.parseReader(it).asJsonObject)
            }

        private val PLAYABLE = setOf("movie", "episode", "live_channel")
        private val SEARCHABLE = setOf("movie", "series", "live_channel")
        private val METADATA_KEYS = mapOf(
            "movie" to "movieSpecificData",
            "series" to "seriesSpecificData",
            "season" to "seasonSpecificData",
            "episode" to "episodeSpecificData",
            "live_channel" to "liveChannelSpecificData"
        )
        private val IMAGE_KINDS = listOf("thumbnail", "backdrop", "epgThumbnail")
        private const val HOUR_MILLIS = 60 * 60 * 1000L

        private fun JsonObject.str(key: String): String =
            get(key)?.takeIf { it.isJsonPrimitive }?.asString ?: ""

        private fun JsonObject.ids(key: String): List<String> =
            getAsJsonArray(key)?.map { it.asString } ?: emptyList()

        private fun jsonArrayOf(elements: List<JsonElement>): JsonArray =
            JsonArray().apply { elements.forEach { add(it) } }
    }

    /** The catalog as one request sees it: URLs under baseUrl, live programs around nowMillis. */
    class View(private val catalog: CmsCatalog, private val baseUrl: String, private val nowMillis: Long) {

        fun video(id: String): JsonObject =
            catalog.videos[id] ?: throw CmsServer.NotFound("Unknown video: $id")

        /** The id of a video that has a stream (movie, episode, live channel). */
        fun playable(id: String): String {
            val type = video(id).str("type")
            if (type !in PLAYABLE) throw CmsServer.NotFound("No stream for $type $id")
            return id
        }

        fun category(id: String): JsonObject {
            val category = catalog.categories[id]?.deepCopy() ?: throw CmsServer.NotFound("Unknown category: $id")
            category.getAsJsonArray("playlists").forEach { playlist ->
                playlist.asJsonObject.add("videos", renderAll(playlist.asJsonObject.ids("videoIds")))
            }
            return category
        }

        fun recommendations(): JsonObject =
            JsonObject().apply { add("videos", renderAll(catalog.recommendations)) }

        fun search(text: String): JsonObject {
            val needle = text.trim().lowercase()
            val matches = catalog.videos.values.filter { video ->
                needle.isNotEmpty() && video.str("type") in SEARCHABLE &&
                    (video.str("title") + "\n" + video.str("description")).lowercase().contains(needle)
            }
            return JsonObject().apply {
                add("videos", renderAll(matches.map { it.str("id") }))
                if (matches.isEmpty()) addProperty("message", "No results found")
            }
        }

        fun videoDetails(id: String): JsonObject =
            JsonObject().apply { add("video", render(video(id))) }

        fun streamInfo(id: String): JsonObject {
            val video = video(playable(id))
            val language = video.str("language").ifEmpty { "en" }
            return JsonObject().apply {
                addProperty("videoId", id)
                add("streams", JsonObject().apply {
                    add("progressive", JsonObject().apply {
                        addProperty("url", "${baseUrl}media/$id.wav")
                        addProperty("format", "wav")
                        addProperty("quality", "auto")
                        addProperty("bitrate", CmsMedia.BITRATE)
                    })
                })
                add("subtitles", JsonArray())
                add("audioTracks", jsonArrayOf(listOf(JsonObject().apply {
                    addProperty("language", language)
                    addProperty("label", Locale(language).getDisplayLanguage(Locale.ENGLISH))
                    addProperty("isDefault", true)
                    addProperty("codec", "pcm_s16le")
                    addProperty("channels", 1)
                    addProperty("bitrate", CmsMedia.BITRATE)
                })))
                add("accessibility", JsonObject().apply {
                    addProperty("closedCaptions", video.ids("subtitles").isNotEmpty())
                    addProperty("audioDescription", false)
                    addProperty("signLanguage", false)
                    addProperty("transcripts", false)
                    addProperty("simplifiedText", false)
                })
                addProperty("defaultQuality", "auto")
                add("availableQualities", JsonArray().apply { add("auto") })
            }
        }

        private fun renderAll(ids: List<String>): JsonArray = jsonArrayOf(ids.map { render(video(it)) })

        /** A catalog video as a VideoResponse: images, and type-specific data with what it holds. */
        private fun render(video: JsonObject): JsonObject {
            val id = video.str("id")
            val type = video.str("type")
            val result = JsonObject()
            video.entrySet().filter { it.key !in setOf("metadata", "seasons", "episodes", "programs") }
                .forEach { result.add(it.key, it.value.deepCopy()) }
            result.add("images", JsonObject().apply {
                IMAGE_KINDS.forEach { kind ->
                    add(kind, JsonObject().apply {
                        addProperty("baseUrl", "${baseUrl}images/$kind/$id.png")
                        add("sizes", JsonArray())
                    })
                }
            })
            val metadata = video.getAsJsonObject("metadata")?.deepCopy() ?: JsonObject()
            when (type) {
                "series" -> {
                    val seasons = video.ids("seasons")
                    metadata.add("seasons", renderAll(seasons))
                    metadata.addProperty("totalSeasons", seasons.size)
                    metadata.addProperty("totalEpisodes", seasons.sumOf { video(it).ids("episodes").size })
                }
                "season" -> {
                    val episodes = video.ids("episodes")
                    metadata.add("episodes", renderAll(episodes))
                    metadata.addProperty("totalEpisodes", episodes.size)
                }
                "live_channel" -> metadata.add("programs", programs(video))
            }
            METADATA_KEYS[type]?.let { key -> result.add("typeSpecificMetadata", JsonObject().apply { add(key, metadata) }) }
            return result
        }

        /**
         * The channel's programs back to back, round and round, from midnight UTC of today until
         * 12 hours from now, so one of them is always on the air now.
         */
        private fun programs(channel: JsonObject): JsonArray {
            val programs = channel.getAsJsonArray("programs").map { it.asJsonObject }
            val channelNumber = channel.getAsJsonObject("metadata").get("channelNumber").asInt
            val iso = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
            var since = nowMillis - nowMillis % (24 * HOUR_MILLIS)
            val end = nowMillis + 12 * HOUR_MILLIS
            val result = JsonArray()
            var index = 0
            while (since < end) {
                val program = programs[index % programs.size]
                val till = since + program.get("minutes").asLong * 60_000
                result.add(JsonObject().apply {
                    addProperty("id", channelNumber * 10_000 + index)
                    addProperty("title", program.str("title"))
                    addProperty("description", program.str("description"))
                    addProperty("since", iso.format(since))
                    addProperty("till", iso.format(till))
                    addProperty("channelUuid", channel.str("id"))
                    addProperty("isLiveEvent", false)
                })
                since = till
                index++
            }
            return result
        }
    }
}
