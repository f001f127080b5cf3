package tv.belsario.omni.ui.pages.epg.internal

import org.json.JSONObject

/** Simple data class describing a program of a channel */
data class SimpleProgram(
    val id: String,
    val title: String,
    val description: String,
    val metadata: JSONObject,
    val location: String = "",
    val channelId : String
)
