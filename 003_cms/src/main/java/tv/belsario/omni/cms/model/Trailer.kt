/*
 * Holds a trailer address with an optional duration that stays null when not supplied.
 */
package tv.belsario.omni.cms.model

data class Trailer(
    val url: String,
    val duration: Long? = null
)
