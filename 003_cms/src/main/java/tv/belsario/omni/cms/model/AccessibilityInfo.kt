/*
 * Holds five accessibility feature flags; any flag left unset defaults to false.
 */
package tv.belsario.omni.cms.model

data class AccessibilityInfo(
    val closedCaptions: Boolean = false,
    val audioDescription: Boolean = false,
    val signLanguage: Boolean = false,
    val transcripts: Boolean = false,
    val simplifiedText: Boolean = false
)
