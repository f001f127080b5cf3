package tv.belsario.omni.player.utils

import tv.belsario.omni.cms.model.StreamUrl

internal class PlayerUtils {
    /**
     * An "hls" entry wins even if its URL is empty; no match returns "".
     */
    companion object {
        // Prefers the HLS stream, otherwise the first stream with a non-empty URL.
        fun getStreamUrl(streams: Map<String, StreamUrl>): String = streams["hls"]?.url
            ?: streams.values.firstOrNull { it.url.isNotEmpty() }?.url ?: ""
    }
}
