/*
 * Describes a trailer by URL and duration; both fields are nullable.
 */
package tv.belsario.omni.cms.belsario

data class TrailerResponse(
    val url: String?,
    val duration: Int?
)
