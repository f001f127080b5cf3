/*
 * Holds three accessibility flags for content, each false unless set.
 */
package tv.belsario.omni.cms.model

data class Accessibility(
    val closedCaptions: Boolean = false,
    val audioDescription: Boolean = false,
    val signLanguage: Boolean = false
)
