/*
 * Holds a nullable rating and its nullable source, both required constructor arguments.
 */
package tv.belsario.omni.cms.belsario

data class ContentRatingResponse(val rating: String?, val ratingSource: String?)
