/*
 * Pairs a rating value with its source; either may be absent.
 */
package tv.belsario.omni.cms.model

data class Rating(
    val rating: String? = null,
    val ratingSource: String? = null
)
