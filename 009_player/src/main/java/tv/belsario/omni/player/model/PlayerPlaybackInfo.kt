/*
 * Holds what the player needs to start one item: its id and address, display text and images,
 * whether it is live, a start position, and extra data.
 */
package tv.belsario.omni.player.model

import org.json.JSONObject

data class PlayerPlaybackInfo(
    val guid: String?,
    val url: String?,
    val title: String?,
    val programTitle: String?,
    val subtitle: String? = null,
    val description: String?,
    val posterUrl: String?,
    val verticalThumbnail: String? = null,
    val isLive: Boolean?,
    val startPositionMs: Long = 0,
    val customData: Map<String, String>? = null,
    val metadata: JSONObject = JSONObject()
) {
    /**
     * Prints only the id, address, titles, description, start position and poster; subtitle,
     * thumbnail, live flag, custom data and metadata are left out.
     */
    override fun toString(): String {
        return "guid='$guid', " +
                "url='$url', " +
                "programTitle='$programTitle', " +
                "title='$title', " +
                "description='$description', " +
                "startPositionMs = '$startPositionMs' " +
                "posterUrl='$posterUrl'"
    }
}
