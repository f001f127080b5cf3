// Stand-in for the CMS server that 003_cms's Belsario adapter calls (no real one can be had here):
// a small HTTP server on 127.0.0.1 that answers every endpoint from the catalog data file
// cms/catalog.json, and serves the stream clips and placeholder images its answers point at.
// Run it on its own with `main` (port as the first argument, else an ephemeral one), or in-process:
// `val server = CmsServer().start()`, `server.baseUrl`, `server.stop()`.
package tv.belsario.stubs.cms

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

/**
 * Endpoints (the "cms.api.endpoints" urlPaths of config.json):
 * - GET categories/{id}: the category with its playlists and their videos
 * - GET search/recommendations: the recommended videos
 * - GET search?q={query}: movies, series and channels whose title or description holds the text
 * - GET videos/{id}: one video (movie, series with seasons and episodes, season, episode, channel
 *   with its programs around now)
 * - GET streams/{id}: stream info of a playable video, pointing at media/{id}.wav
 * - GET media/{id}.wav: a short PCM clip; GET images/{kind}/{id}.png: a solid-colour image
 * An unknown id gets 404 with {"error": "..."}.
 */
class CmsServer @JvmOverloads constructor(port: Int = 0) {

    private val gson = Gson()
    private val catalog = CmsCatalog.load()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)

    init {
        server.createContext("/") { exchange ->
            try {
                handle(exchange)
            } finally {
                exchange.close()
            }
        }
    }

    /** The root every URL of the server starts with, e.g. http://127.0.0.1:8089/ */
    val baseUrl: String
        get() = "http://127.0.0.1:${server.address.port}/"

    fun start(): CmsServer {
        server.start()
        return this
    }

    fun stop() {
        server.stop(0)
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.rawPath.trim('/').split('/').map { URLDecoder.decode(it, "UTF-8") }
        val query = parseQuery(exchange.requestURI.rawQuery)
        val view = CmsCatalog.View(catalog, baseUrl, System.currentTimeMillis())
        try {
            when {
                path.size == 2 && path[0] == "categories" -> sendJson(exchange, view.category(path[1]))
                path == listOf("search", "recommendations") -> sendJson(exchange, view.recommendations())
                path == listOf("search") -> sendJson(exchange, view.search(query["q"] ?: ""))
                path.size == 2 && path[0] == "videos" -> sendJson(exchange, view.videoDetails(path[1]))
                path.size == 2 && path[0] == "streams" -> sendJson(exchange, view.streamInfo(path[1]))
                path.size == 2 && path[0] == "media" && path[1].endsWith(".wav") ->
                    send(exchange, 200, "audio/wav", CmsMedia.wav(view.playable(path[1].removeSuffix(".wav"))))
                path.size == 3 && path[0] == "images" && path[2].endsWith(".png") -> {
                    val videoId = path[2].removeSuffix(".png")
                    view.video(videoId)
                    send(exchange, 200, "image/png", CmsMedia.png(path[1], videoId))
                }
                else -> throw NotFound("No such endpoint: ${exchange.requestURI}")
            }
        } catch (e: NotFound) {
            val error = JsonObject().apply { addProperty("error", e.message) }
            send(exchange, 404, "application/json", gson.toJson(error).toByteArray())
        }
        println("CmsServer: ${exchange.requestMethod} ${exchange.requestURI} -> ${exchange.responseCode}")
    }

    private fun parseQuery(rawQuery: String?): Map<String, String> =
        rawQuery?.split('&')?.filter { it.isNotEmpty() }?.associate { pair ->
            val name = pair.substringBefore('=')
            URLDecoder.decode(name, "UTF-8") to URLDecoder.decode(pair.substringAfter('=', ""), "UTF-8")
        } ?: emptyMap()

    private fun sendJson(exchange: HttpExchange, body: JsonElement) =
        send(exchange, 200, "application/json", gson.toJson(body).toByteArray())

    private fun send(exchange: HttpExchange, status: Int, contentType: String, body: ByteArray) {
        exchange.responseHeaders.set("Content-Type", contentType)
        exchange.sendResponseHeaders(status, body.size.toLong())
        exchange.responseBody.write(body)
    }

    /** An id or path the catalog doesn't hold: answered with 404 and the message. */
    class NotFound(message: String) : Exception(message)

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val server = CmsServer(args.firstOrNull()?.toInt() ?: 0).start()
            println("CMS stand-in serving ${server.baseUrl}")
        }
    }
}
