/*
 * Holds three nullable flags for closed captions, audio description and sign language.
 */
package tv.belsario.omni.cms.belsario

data class AccessibilityOptionsResponse(val closedCaptions: Boolean?, val audioDescription: Boolean?, val signLanguage: Boolean?)
