/*
 * Pairs an optional rating with an optional source, both defaulting to null.
 */
package tv.belsario.omni.cms

/**
 * Rating() with no arguments leaves both fields null.
 */
data class Rating(
    val rating: String? = null,
    val ratingSource: String? = null
)
