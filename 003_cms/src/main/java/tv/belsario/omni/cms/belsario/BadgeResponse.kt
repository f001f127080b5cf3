/*
 * Holds an optional label and color, both defaulting to null when omitted.
 */
package tv.belsario.omni.cms.belsario

data class BadgeResponse(val label: String? = null, val color: String? = null)
