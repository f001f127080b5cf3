/*
 * Pairs a required label with a color string; neither has a default.
 */
package tv.belsario.omni.cms.model

data class Badge(
    val label: String,
    val color: String
)
